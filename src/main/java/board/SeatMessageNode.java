/*
 * Holds one message's text and frame count; onMessageEndShow, shaped as a scheduler callback, asks
 * the owning MessageBox to drop this node.
 */
package board;

import org.cocos2d.nodes.CCNode;

public class SeatMessageNode extends CCNode {

	private MessageBox	owner;
	public String		text;
	public int			displayFrames;

	public SeatMessageNode(MessageBox owner, String text, int displayFrames) {
		this.owner = owner;
		this.text = text;
		this.displayFrames = displayFrames;
	}

	public void onMessageEndShow(float dt) {
		owner.removeMessage(this);
	}

}

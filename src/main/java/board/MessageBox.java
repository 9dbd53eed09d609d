package board;

import codec.StringDecoder;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import java.util.Vector;

/**
 * The message bubbles of one seat: chat lines (kind 0) and board lines (kind 1). Each message
 * is a SeatMessageNode that removes itself after its display time; at most MAX_MESSAGES are shown,
 * the newest at the bottom.
 */
public class MessageBox extends CCNode {
	public static final int				MAX_MESSAGES	= 3;
	/** Display time of one message, in frames of 1/60 s. */
	public static final int				DISPLAY_FRAMES	= 240;
	public static final float			LINE_HEIGHT		= 16f;

	private Vector<SeatMessageNode>		messages		= new Vector<SeatMessageNode>();
	private int							align;
	private int							hintAlign;

	public MessageBox(CGPoint pos, int align, int hintAlign) {
		this.align = align;
		this.hintAlign = hintAlign;
		setPosition(pos);
	}

	public void addMessage(String text, int kind) {
		SeatMessageNode node = new SeatMessageNode(this, text, DISPLAY_FRAMES);
		// The kind is kept as user data so clearMessages can pick messages by kind.
		node.setUserData(Integer.valueOf(kind));
		CCLabel label = CCLabel.makeLabel(text, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
		// Bit 2 of the align puts the text to the left of the box position, as for seats on the
		// right side of the table.
		label.setAnchorPoint((align & 2) == 2 ? 1f : 0f, 0f);
		node.addChild(label);
		addChild(node);
		messages.add(node);
		// The oldest messages go first until at most MAX_MESSAGES remain.
		while (messages.size() > MAX_MESSAGES) {
			removeMessage(messages.get(0));
		}
		// 240 frames over 60 give a display time of 4 seconds.
		node.schedule("onMessageEndShow", node.displayFrames / 60f);
		layoutMessages();
		setVisible(true);
	}

	public void removeMessage(SeatMessageNode node) {
		// Only a node still in the list is removed, so a second removal of the same node does
		// nothing.
		if (messages.remove(node)) {
			node.unschedule("onMessageEndShow");
			removeChild(node, true);
			layoutMessages();
		}
	}

	public void clearMessages(int kind) {
		// The loop runs over a copy because removeMessage changes messages.
		for (SeatMessageNode node : new Vector<SeatMessageNode>(messages)) {
			if (((Integer) node.getUserData()).intValue() == kind) {
				removeMessage(node);
			}
		}
	}

	public void clearAll() {
		for (SeatMessageNode node : new Vector<SeatMessageNode>(messages)) {
			removeMessage(node);
		}
	}

	/** Stacks the messages upward (downward when the hint align is negative), oldest farthest. */
	private void layoutMessages() {
		float step = hintAlign < 0 ? -LINE_HEIGHT : LINE_HEIGHT;
		int count = messages.size();
		for (int i = 0; i < count; i++) {
			// Example: with three messages the oldest sits at 32, the middle one at 16 and the
			// newest at 0.
			messages.get(i).setPosition(0f, (count - 1 - i) * step);
		}
	}
}

package board;

import org.cocos2d.nodes.CCNode;

/**
 * The menu layer of one seat. It holds the seat's message box and win-order icon above the
 * seats, and which of the three player actions are open for the seat: first (view and add as
 * contact or friend), second (chat), third (kick, host only). BoardScreen.getPlayerMenuStatus
 * reads them.
 */
public class PlayerMenu extends CCNode {
	public PlayerSeatView	owner;
	public boolean			firstEnabled;
	public boolean			secondEnabled;
	public boolean			thirdEnabled;

	public PlayerMenu(PlayerSeatView owner) {
		this.owner = owner;
	}

	public void updateMenuItemStatus(boolean first, boolean second, boolean third) {
		firstEnabled = first;
		secondEnabled = second;
		thirdEnabled = third;
	}
}

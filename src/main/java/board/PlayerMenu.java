package board;

import app.ui.ButtonItem;

import java.util.Arrays;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import utils.CoordUtil;

/**
 * The menu layer of one seat. It holds the seat's message box and win-order icon above the
 * seats, and the seat's popup menu: a tap on the avatar shows the player's info and opens or closes it
 * (its avatarClicked tells the menu is open), in a row from the avatar toward the side
 * BoardScreen.getPlayerMenuAlign gives for the seat. Its items are the three player actions open
 * for the seat: first (add as contact, make friend), second (chat off), third (kick,
 * host only). BoardScreen.getPlayerMenuStatus reads them.
 */
public class PlayerMenu extends CCNode {
	static final String[]	WORDS	= { "Contact", "Friend", "Chat off", "Kick" };
	// the row's direction by align: 0 to the left, 1 to the right, 2 up, 3 down; -1 is up
	static final int[][]	SIDES	= { { -1, 0 }, { 1, 0 }, { 0, 1 }, { 0, -1 } };

	public PlayerSeatView	owner;
	public boolean			firstEnabled;
	public boolean			secondEnabled;
	public boolean			thirdEnabled;
	public final ButtonItem[] items = new ButtonItem[WORDS.length];

	public PlayerMenu(PlayerSeatView owner) {
		this.owner = owner;
		for (int i = 0; i < items.length; i++) {
			items[i] = new ButtonItem("player_menu_item.png", 1);
			items[i].setTitle(WORDS[i]);
			items[i].setClickTarget(this, "onItemClick");
			items[i].setTouchSwallow(true);
			items[i].setVisible(false);
			addChild(items[i], 30);
		}
	}

	public void updateMenuItemStatus(boolean first, boolean second, boolean third) {
		firstEnabled = first;
		secondEnabled = second;
		thirdEnabled = third;
		// An open menu is redrawn at once with the new flags.
		if (owner.avatarClicked) {
			show(true);
		}
	}

	/** Opens the menu with the items open for the seat, or closes it. */
	public void show(boolean open) {
		// The flag is cleared on every call, so closing always leaves it false.
		owner.avatarClicked = false;
		if (open) {
			owner.AvatarClickHandle();
		}
		final BoardScreen board = BoardScreen.getCurrentBoardScreen();
		final int align = board == null ? -1 : board.getPlayerMenuAlign(owner.seatPosition);
		// An align of -1, or no current board, lays the row out upward like align 2.
		final int[] side = SIDES[align < 0 ? 2 : align];
		// Items 0 and 1 share the first flag, so Contact and Friend show or hide together.
		final boolean[] shown = { firstEnabled, firstEnabled, secondEnabled, thirdEnabled };
		final CGPoint at = owner.getAvatarPos();
		for (int i = 0, n = 1; i < items.length; i++) {
			items[i].setVisible(open && shown[i]);
			if (open && shown[i]) {
				// n counts only the items shown, so the row has no gaps. Example: align 1 with
				// three items shown puts them 45, 90 and 135 points right of the avatar.
				CoordUtil.setPos(items[i], at.x + side[0] * 45 * n, at.y + side[1] * 45 * n++);
			}
		}
	}

	public void onItemClick(Object sender) {
		show(false);
		// The index of the item picks the action. Any index past 2 kicks, and so does -1 for a
		// sender that is not one of the items.
		switch (Arrays.asList(items).indexOf(sender)) {
		case 0:
			owner.onClickAddContact();
			break;
		case 1:
			owner.onClickMakeFriend();
			break;
		case 2:
			owner.onClickChat();
			break;
		default:
			owner.onClickKickUser();
		}
	}
}

package board;

import big.game.group.AmountFormatter;
import big.game.group.GameController;
import codec.StringDecoder;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;

import java.util.Vector;

/**
 * Lets the table host pick a new bet. The choices run from the minimum of the user's bet range
 * up to its maximum (raised by the same flag bits as a typed bet); picking one sends the change,
 * and the board applies it when the server answers with changeBet.
 */
public class ChangeBetLayer extends CCLayer {
	public static final int		TAG			= 3189820;
	private static final int[]	MULTIPLES	= { 1, 2, 5, 10, 20, 50, 100 };

	private BoardScreen			board;

	public ChangeBetLayer(BoardScreen board) {
		this.board = board;
	}

	/** The bets offered: multiples of the minimum within the allowed range, and the maximum. */
	private Vector<Integer> getBetChoices() {
		int[] range = GameController.getBetRange(GameController.userData.betLevel);
		int min = range[0];
		int max = range[1];
		// Only the highest set flag counts: 0x200 multiplies the maximum by ten, else 0x100 by
		// five, else 0x80 by two. Example: a range of 100 to 1000 with 0x100 set allows up to
		// 5000.
		if ((GameController.userData.flags & 0x200) > 0) {
			max *= 10;
		} else if ((GameController.userData.flags & 0x100) > 0) {
			max *= 5;
		} else if ((GameController.userData.flags & 0x80) > 0) {
			max *= 2;
		}
		Vector<Integer> choices = new Vector<Integer>();
		for (int m : MULTIPLES) {
			// A minimum of zero or less yields no multiples. Example: minimum 100 and maximum 1500
			// give 100, 200, 500 and 1000.
			if (min * m <= max && min * m > 0) {
				choices.add(min * m);
			}
		}
		// The maximum is always offered, even when it is not a multiple of the minimum. In the
		// example above, 1500 is added last.
		if (max > 0 && !choices.contains(max)) {
			choices.add(max);
		}
		return choices;
	}

	public void openChangeBetLayer() {
		Vector<Integer> choices = getBetChoices();
		// There is one slot more than the choices, for the close item that goes last.
		CCMenuItem[] items = new CCMenuItem[choices.size() + 1];
		String font = StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw=");
		for (int i = 0; i < choices.size(); i++) {
			CCMenuItemImage item = CCMenuItemImage.item("bet_item.png", "bet_item_selected.png", this, "onBetSelected");
			item.setUserData(choices.get(i));
			CCLabel label = CCLabel.makeLabel(AmountFormatter.convertMoney(choices.get(i)), font, 14);
			label.setPosition(item.getContentSize().width / 2, item.getContentSize().height / 2);
			item.addChild(label);
			// Rows run down from 60 points below the top, 32 points apart. The close item takes
			// the row after the last choice.
			item.setPosition(GameController.getWidth() / 2, GameController.getHeight() - 60 - i * 32);
			items[i] = item;
		}
		CCMenuItemImage close = CCMenuItemImage.item("bet_close.png", "bet_close_selected.png", this, "onClose");
		close.setPosition(GameController.getWidth() / 2, GameController.getHeight() - 60 - choices.size() * 32);
		items[choices.size()] = close;
		CCMenu menu = CCMenu.menu(items);
		menu.setPosition(0f, 0f);
		addChild(menu);
		// Any node already under TAG is removed first, so opening again leaves a single layer on
		// the board.
		board.removeChildByTag(TAG, true);
		board.addChild(this, 100, TAG);
	}

	public void onBetSelected(Object sender) {
		// The amount is the Integer stored on the item when it was built.
		int amount = ((Integer) ((CCMenuItem) sender).getUserData()).intValue();
		GameController.connection.sendChangeBet(amount);
		onClose(sender);
	}

	public void onClose(Object sender) {
		removeFromParentAndCleanup(true);
	}
}

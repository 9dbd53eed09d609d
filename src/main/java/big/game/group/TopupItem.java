/*
 * Builds a selectable top-up tile, and each of the three constructors gives a different layout.
 * The first shows a fixed label. The second picks its icon from the price and shows a value. The
 * third picks its icon and caption from keywords in a title. All three create a background panel
 * and a select frame that starts hidden; pressing tints the panel, ending a press shows the frame,
 * and UnSelected hides it. onBtnTopHelpClick sends request 106 with the top-up type and an id, and
 * for type 1 it takes that id from a TopupOption stored as the node's user data.
 */
package big.game.group;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import big.data.shop.topup.model.TopupOption;
import codec.StringDecoder;
import app.ui.ShopItem;
import utils.Logger;

public class TopupItem extends ShopItem {

	private CCSprite background;
	public CCSprite selectFrame;
	public int id;
	/**
	 * Only the four-argument constructor sets this, so it is null for tiles built by the other
	 * two.
	 */
	private String msisdn;
	/**
	 * The first constructor sets this to 3, the third takes it from its argument, and the second
	 * leaves it at the default 0. onBtnTopHelpClick branches on it.
	 */
	public int topupType;

	public TopupItem(int id, int price) {
		this.id = id;
		topupType = 3;

		background = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoGCl5KEQAP"));
		background.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		background.setAnchorPoint(CGPoint.ccp(0f, 0f));
		background.setPosition(CGPoint.ccp(0f, 0f));
		addChild(background);

		setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height));

		selectFrame = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoLCUsHFQsMPRIBQQRHFQAL"));
		selectFrame.setAnchorPoint(CGPoint.ccp(0f, 0f));
		selectFrame.setPosition(CGPoint.ccp(0f, 0f));
		selectFrame.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(selectFrame);
		selectFrame.setVisible(false);

		CCSprite icon = CCSprite.sprite(StringDecoder.getInstance().decode("AQMyDAwXABsLQhkAAg=="));
		icon.setAnchorPoint(CGPoint.ccp(0f, 1f));
		icon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		icon.setPosition(CGPoint.ccp(4f, (getContentSize().height - 9f)
				* GameController.uiScale));
		addChild(icon);

		// only measured to offset the label, never added
		CCSprite arrow = CCSprite
				.sprite(StringDecoder.getInstance().decode("HxQyAg0NDUEeAg4="));
		// Keeps only the right half of the arrow texture, so the width measured for the label
		// offset is half the full image.
		arrow.setTextureRect(CGRect.make(arrow.getContentSize().width / 2f,
				0f, arrow.getContentSize().width / 2f, arrow
						.getContentSize().height));
		arrow.setAnchorPoint(CGPoint.ccp(1f, 0f));
		arrow.setPosition(CGPoint.ccp(getContentSize().width * GameController.uiScale - 16f, 5f));
		arrow.setScaleX(GameController.displayScaleValue / GameController.baseScale);

		CCLabel label = CCLabel.makeLabel(StringDecoder.getInstance().decode("IQAOAAAOBgQ="),
				StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
				11);
		label.setAnchorPoint(CGPoint.ccp(1f, 0f));
		// The right-bottom anchor puts the label's base on the tile's top edge. It ends left of
		// the arrow's scaled width plus a 15-unit margin.
		label.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale - arrow.getContentSize().width
				* GameController.uiScale - 15f, getContentSize().height
				* GameController.uiScale));
		label.setColor(ccColor3B.ccc3(255, 255, 255));
		addChild(label);
	}

	public TopupItem(int id, int price, int value, String msisdn) {
		this.id = id;
		this.msisdn = msisdn;

		background = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoGCl5KEQAP"));
		background.setAnchorPoint(CGPoint.ccp(0f, 0f));
		background.setPosition(CGPoint.ccp(0f, 0f));
		background.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(background);

		setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height));

		selectFrame = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoLCUsHFQsMPRIBQQRHFQAL"));
		selectFrame.setAnchorPoint(CGPoint.ccp(0f, 0f));
		selectFrame.setPosition(CGPoint.ccp(0f, 0f));
		addChild(selectFrame);
		selectFrame.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		selectFrame.setVisible(false);

		int iconCell = 0;
		// Only a price of 10 or 15 gets a sheet cell, 2 or 1; any other price falls back to the
		// standalone icon.
		switch (price) {
		case 10:
			iconCell = 2;
			break;
		case 15:
			iconCell = 1;
			break;
		default:
			iconCell = 0;
			break;
		}

		CCSprite topIcon;
		if (iconCell == 0) {
			topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("Ew4dEBI+DQoIDRwCEQAUDwk="));
		} else {
			// pick the cell from a 4 x 2 sprite sheet
			topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("Ew4dEBI+GR0BGgAKAFwXTx4GBQ=="));
			int rows = 2, cols = 4;
			float width = topIcon.getContentSize().width / cols;
			float height = topIcon.getContentSize().height / rows;
			// Cells count from 1 along each row. Cell 1 is column 0 of row 0, cell 2 is column 1,
			// and cell 5 wraps to column 0 of row 1.
			int col = (iconCell - 1) % cols;
			int row = (iconCell - 1) / cols;
			topIcon.setTextureRect(CGRect.make(width * col, height * row,
					width, height));
		}

		topIcon.setAnchorPoint(CGPoint.ccp(0, 1));
		topIcon.setPosition(CGPoint.ccp(0f, getContentSize().height
				* GameController.uiScale));
		topIcon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(topIcon);

		CCSprite arrow = CCSprite
				.sprite(StringDecoder.getInstance().decode("HxQyAg0NDUEeAg4="));
		arrow.setTextureRect(CGRect.make(arrow.getContentSize().width / 2f,
				0f, arrow.getContentSize().width / 2f, arrow
						.getContentSize().height));
		arrow.setAnchorPoint(CGPoint.ccp(1f, 0));
		arrow.setPosition(CGPoint.ccp(getContentSize().width * GameController.uiScale - 16f, 5f));
		arrow.setScaleX(GameController.displayScaleValue / GameController.baseScale);
		addChild(arrow);
		
		
		CCLabel valueLabel = CCLabel.makeLabel("" + value,
				StringDecoder.getInstance().decode("JhMEBA5MKwACCCQ6"),
				14);
		valueLabel.setAnchorPoint(CGPoint.ccp(1f, 0f));
		// With its right-bottom anchor, the value ends left of the arrow and a 15-unit margin, 2
		// units up, and it is drawn in black.
		valueLabel.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale - arrow.getContentSize().width
				* GameController.uiScale - 15f, 2));
		valueLabel.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(valueLabel);
	}

	public TopupItem(int id, int topupType, String title) {
		this.id = id;
		this.topupType = topupType;
		background = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoGCl5KEQAP"));
		background.setAnchorPoint(CGPoint.ccp(0f, 0f));
		background.setPosition(CGPoint.ccp(0f, 0f));
		background.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);

		selectFrame = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoLCUsHFQsMPRIBQQRHFQAL"));
		selectFrame.setAnchorPoint(CGPoint.ccp(0f, 0f));
		selectFrame.setPosition(CGPoint.ccp(0f, 0f));
		selectFrame.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(selectFrame);
		selectFrame.setVisible(false);

		addChild(background);
		// The unscaled background size becomes the tile size, and every later position is derived
		// from it.
		setContentSize(background.getContentSize());

		// Matching runs on the upper-cased title, so keyword checks ignore case; the first match
		// wins, and titles matching nothing keep iconCell 0 with an empty label.
		String text = title.toUpperCase();
		int iconCell = 0;
		String caption = "";
		if (text.contains(StringDecoder.getInstance().decode("Ki4vLCQuJyo="))) {
			iconCell = 3;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFLw4LBggDBws=");
		} else if (text.contains(StringDecoder.getInstance().decode("MSgoMTYkJQ=="))) {
			iconCell = 4;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFNAgMGxoJBQ==");
		} else if (text.contains(StringDecoder.getInstance().decode("MSgjJDIpJiEr"))) {
			iconCell = 5;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFNAgHDh4EBgAA");
		} else if (text.contains(StringDecoder.getInstance().decode("MSIiLCw="))) {
			iconCell = 6;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFNAIGBgA=");
		} else if (text.contains(StringDecoder.getInstance().decode("ITE5RSUgPSo="))) {
			iconCell = 7;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFJQAdCg==");
		} else if (text.contains(StringDecoder.getInstance().decode("KiQqJA=="))) {
			iconCell = 8;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFLwQODg==");
		} else if (text.contains(StringDecoder.getInstance().decode("ICgrMSEuLSo="))) {
			// This keyword reuses cell 8, the same icon as the branch before it, with its own
			// caption.
			iconCell = 8;
			caption = StringDecoder.getInstance().decode("Mwnhu5ZFJQgPGw0DDQs=");
		}

		CCSprite topIcon = null;
		if (iconCell == 0) {
			topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("Ew4dEBI+DQoIDRwCEQAUDwk="));
		} else {
			// pick the cell from a 4 x 2 sprite sheet
			topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("Ew4dEBI+GR0BGgAKAFwXTx4GBQ=="));
			int rows = 2, cols = 4;
			float width = topIcon.getContentSize().width / cols;
			float height = topIcon.getContentSize().height / rows;
			int col = (iconCell - 1) % cols;
			int row = (iconCell - 1) / cols;
			topIcon.setTextureRect(CGRect.make(width * col, height * row,
					width, height));
		}
		topIcon.setAnchorPoint(CGPoint.ccp(0f, 1f));
		// Hangs the icon from its top-left corner, 6 units in and 22 units below the top edge,
		// scaled.
		topIcon.setPosition(CGPoint.ccp(6, (getContentSize().height - 22)
				* GameController.uiScale));
		topIcon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(topIcon);

		int start = 0, end = 0;
		// The scan runs over the original title and overwrites on each bracket, so both indices
		// end at the last '(' and the last ')'. For example, "a(b)c(d)" gives start 5 and end 7.
		// If the last ')' comes before the last '(', start is not below end and the block below is
		// skipped.
		if (title.contains("(") && title.contains(")")) {
			char[] chars = title.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '(')
					start = i;
				if (chars[i] == ')')
					end = i;
			}
		}
		if (start < end) {
			// The substring is computed but its result is not kept, so the label still shows
			// caption.
			title.substring(start + 1, end);
		}
		CCLabel label = CCLabel.makeLabel(caption,
				StringDecoder.getInstance().decode("NQ4PChYORC0BAA0="),
				12);
		label.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		// Centres the caption on the scaled width less 15 units and sets its base on the tile's
		// top edge.
		label.setPosition(CGPoint.ccp((getContentSize().width
				* GameController.uiScale - 15)
				/ 2f, getContentSize().height * GameController.uiScale));
		label.setColor(ccColor3B.ccc3(255, 255, 255));
		addChild(label);
	}

	@Override
	public void onBeginSelect() {
		super.onBeginSelect();
		background.setColor(ccColor3B.ccc3(190, 255, 190));
	}

	public void onBtnTopHelpClick(Object sender) {
		// Type 0 and any type other than 1 both cast this.id to short, which keeps only the low 16
		// bits: an id of 70000 becomes 4464.
		short type = 0;
		if (topupType == 0) {
			type = (short) this.id;
		} else if (topupType == 1) {
			// This branch needs the user data to be a TopupOption. Any other object throws
			// ClassCastException, and null throws NullPointerException.
			type = ((TopupOption) getUserData()).id;
		} else {
			type = (short) this.id;
		}
		// topupType is cast to byte, so a value above 127 wraps to a negative number.
		GameController.c_request(null, 106,
				true, new Object[] { (byte) this.topupType, type });
	}

	@Override
	public void onEndSelect() {
		super.onEndSelect();
		background.setColor(ccColor3B.ccc3(255, 255, 255));
		// The frame stays visible after the press ends and is hidden only by UnSelected.
		selectFrame.setVisible(true);
	}

	@Override
	public void resetState() {
		background.setColor(ccColor3B.ccc3(255, 255, 255));
	}

	public int getId() {
		return id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public int getTopupType() {
		return topupType;
	}

	public void setTopupType(int topupType) {
		this.topupType = topupType;
	}

	@Override
	public void UnSelected() {
		Logger.Log(StringDecoder.getInstance().decode("Mg8+AA4EChsLCEkMAnoLERsYMQQFSxcdAAo="));
		// cleanup stops actions and scheduled callbacks on the frame before it is hidden.
		selectFrame.cleanup();
		selectFrame.setVisible(false);
	}

	public void setSelectImage() {
		selectFrame.setVisible(true);
	}

}

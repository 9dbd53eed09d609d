/*
 * Builds a selectable slot tile whose top and bottom icons are one of five variants chosen by
 * index, with a caption row holding the number and an arrow. A highlight sprite over the
 * background starts hidden. Ending a press or calling setSelectImage shows it, and UnSelected
 * hides it again. The background is tinted green only while a press is in progress. number,
 * timestamp and index are public, and timestamp is only stored here.
 */
package big.game.group;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import codec.StringDecoder;
import app.ui.ShopItem;
import utils.Logger;

public class SlotItem extends ShopItem {

	private CCSprite background;
	public int number;
	public long timestamp;
	public CCSprite highlight;
	public int index;

	public SlotItem(int index, int number, long timestamp) {
		this.number = number;
		this.timestamp = timestamp;
		this.index = index;
		background = CCSprite.sprite(StringDecoder.getInstance().decode("ChQMBg0IBzAHGAwDOkwDTx4GBQ=="));
		background.setAnchorPoint(CGPoint.ccp(0f, 0));
		background.setPosition(CGPoint.ccp(3f, 0));
		addChild(background);

		highlight = CCSprite.sprite(StringDecoder.getInstance().decode("ChQMBg0IBzAHGAwDOl0BDQsLFk8ZQBM="));
		highlight.setAnchorPoint(CGPoint.ccp(0f, 0));
		highlight.setPosition(CGPoint.ccp(3f, 0));
		addChild(highlight);
		// Starts hidden so that only a finished selection or setSelectImage marks the slot.
		highlight.setVisible(false);
		
		setContentSize(CGSize.make(background.getContentSize().width, background
				.getContentSize().height));

		// (index % 5) + 1 maps a non-negative index onto variants 1 to 5: index 0 gives 1, 4 gives
		// 5 and 7 gives 3. Java's remainder keeps the sign, so a negative index gives values from
		// -3 to 1.
		CCSprite topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("AA4BAT0RCAwFMw==") + ((index%5)+1)
				+ StringDecoder.getInstance().decode("SREDAg=="));
		topIcon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		topIcon.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		topIcon.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale / 2f,
				getContentSize().height * GameController.uiScale / 2f));
		addChild(topIcon);

		CCSprite bottomIcon = CCSprite.sprite(StringDecoder.getInstance().decode("BA4ECz0=") + ((index%5)+1)
				+ StringDecoder.getInstance().decode("SREDAg=="));
		bottomIcon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		bottomIcon.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		bottomIcon.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale / 2f,
				(getContentSize().height - 50) * GameController.uiScale));
		addChild(bottomIcon);

		CCLabel numberLabel = CCLabel.makeLabel(StringDecoder.getInstance().decode("IAjCjF8=") + number,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 11);
		numberLabel.setAnchorPoint(CGPoint.ccp(0f, 0));
		numberLabel.setColor(ccColor3B.ccc3(255, 255, 255));

		CCSprite arrow = CCSprite.sprite(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="));
		arrow.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		arrow.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		arrow.setAnchorPoint(CGPoint.ccp(0f, 0));

		CCNode labelRow = CCNode.node();
		// Sized to hold the label, a 5-unit gap and the arrow side by side, and twice the label's
		// height. The centre-bottom anchor then puts the row at the tile's horizontal centre, 7
		// units up.
		labelRow.setContentSize(CGSize.make(
				numberLabel.getContentSize().width
						+ arrow.getContentSize().width + 5f,
				numberLabel.getContentSize().height * 2));

		labelRow.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		labelRow.addChild(numberLabel);
		labelRow.addChild(arrow);
		labelRow.setPosition(getContentSize().width / 2f
				* GameController.uiScale, 7f);

		numberLabel.setPosition(CGPoint.ccp(4, 0));
		// Both children are placed after joining the row, so these coordinates are relative to the
		// row. The arrow starts after the label's width plus the 5-unit gap, scaled, and sits 2
		// units higher than the label.
		arrow.setPosition(CGPoint.ccp(numberLabel.getPosition().x
				+ (numberLabel.getContentSize().width + 5)
				* GameController.uiScale, numberLabel.getPosition().y + 2));

		addChild(labelRow);
	}

	@Override
	public void cancelMove() {
		super.cancelMove();
		Logger.Log(StringDecoder.getInstance().decode("BAADBgcNJAAYCUkMAmMRAC0HCw86SxgMBho="));
	}

	@Override
	public void onBeginSelect() {
		super.onBeginSelect();
		background.setColor(ccColor3B.ccc3(190, 255, 190));
	}

	@Override
	public void onEndSelect() {
		super.onEndSelect();
		background.setColor(ccColor3B.ccc3(255, 255, 255));
		// Ending a press clears the tint and also shows the highlight, so a tapped slot stays
		// marked until UnSelected runs.
		highlight.setVisible(true);
	}

	@Override
	public void resetState() {
		background.setColor(ccColor3B.ccc3(255, 255, 255));
	}
	
	@Override
	public void UnSelected() {
		Logger.Log(StringDecoder.getInstance().decode("Mg8+AA4EChsLCEkMAmMRAC0HCw86SxgMBho="));
		// In cocos2d, cleanup stops running actions and scheduled callbacks on the highlight
		// before it is hidden.
		highlight.cleanup();
		highlight.setVisible(false);
	}

	public void setSelectImage() {
		highlight.setVisible(true);
	}
}

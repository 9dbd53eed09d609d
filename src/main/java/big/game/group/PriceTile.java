/*
 * Builds one shop tile: a background panel, an icon, a bonus amount, a price shown as the given
 * integer divided by 100 with a dollar sign, and a help button. The constructor does all the
 * layout once. It stretches sprites horizontally by the GameController scale ratio and places each
 * child from the tile's content size, so that size is set before any child is placed. Afterwards
 * the select callbacks only tint the background, and the help click shows the stored help text as
 * a notification on the current screen.
 */
package big.game.group;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import codec.StringDecoder;
import app.ui.ButtonItem;
import app.ui.ShopItem;

public class PriceTile extends ShopItem {

	private CCSprite background;
	public String title;
	private String priceText;
	private String bonusText;
	private String helpText;
	private String label;

	public PriceTile(String title, String label, String helpText, int price,
			int bonus) {
		this.title = title;
		this.label = label;
		this.helpText = helpText;
		// The division is done in float, so a price of 250 shows as 2.5$ and a price of 1000 shows
		// as 10.0$, because a float's string form always keeps at least one decimal.
		priceText = ((float) price / 100f) + "$";
		bonusText = bonus + "";

		background = CCSprite.sprite(StringDecoder.getInstance().decode("Dw4fOhIABwoCMxoGCl5KEQAP"));
		background.setAnchorPoint(CGPoint.ccp(0f, 0f));
		background.setPosition(CGPoint.ccp(8f, 15f));
		background.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		background.setScaleY(1.15f);
		addChild(background);
		// The height is the unscaled background height plus 40 units, which leaves room for the
		// icon and the bonus label above the panel.
		setContentSize(CGSize.make(background.getContentSize().width,
				background.getContentSize().height + 40f));

		CCSprite topIcon = CCSprite.sprite(StringDecoder.getInstance().decode("Ew4dEBI+DQoIDRwCEQAUDwk="));
		topIcon.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		// Centres the icon on the scaled width, one unit to the right, and 16 units above the
		// scaled mid-height.
		topIcon.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale / 2f + 1f,
				(getContentSize().height / 2f + 16)
						* GameController.uiScale));
		topIcon.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		addChild(topIcon);

		// only measured to offset the bonus label, never added
		CCSprite arrow = CCSprite
				.sprite(StringDecoder.getInstance().decode("ChIyDAwHBjAcGQsXS14KBg=="));
		arrow.setAnchorPoint(CGPoint.ccp(1f, 0));
		arrow.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale);
		arrow.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale - 6f, 5f));
		
		CCLabel bonusLabel = CCLabel.makeLabel("+" + bonusText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="),
				12);
		bonusLabel.setAnchorPoint(CGPoint.ccp(1f, 0f));
		// With its right-bottom anchor, the bonus label ends one scaled arrow width in from the
		// right edge and sits 25 units below the scaled top.
		bonusLabel.setPosition(CGPoint.ccp(getContentSize().width
				* GameController.uiScale - arrow.getContentSize().width
				* GameController.uiScale, getContentSize().height * GameController.uiScale - 25));
		bonusLabel.setColor(ccColor3B.ccc3(255, 255, 255));
		addChild(bonusLabel);

		CCLabel priceLabel = CCLabel.makeLabel(priceText,
				StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 13);
		priceLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
		priceLabel.setPosition(CGPoint.ccp(getContentSize().width
				/ 2f * GameController.uiScale, 0));
		priceLabel.setColor(ccColor3B.ccc3(255, 247, 150));
		addChild(priceLabel);

		ButtonItem btnTopHelp = new ButtonItem(StringDecoder.getInstance().decode("Ew4dEBI+AQoCHEceC0k="),
				1);
		btnTopHelp.setClickTarget(this, StringDecoder.getInstance().decode("CA8vEQw1Bh8mCQUeJkINAgU="));
		btnTopHelp.setTouchSwallow(true);
		btnTopHelp.setAnchorPoint(CGPoint.ccp(0, 0f));
		btnTopHelp.setPosition(CGPoint.ccp(13, 20));
		btnTopHelp.setScaleX(GameController.displayScaleValue
				/ GameController.baseScale * 0.85f);
		btnTopHelp.setScaleY(0.85f);
		addChild(btnTopHelp);
	}

	@Override
	public void onBeginSelect() {
		super.onBeginSelect();
		// Pressing tints the panel green; both onEndSelect and resetState return it to white.
		background.setColor(ccColor3B.ccc3(190, 255, 190));
	}

	public void onBtnTopHelpClick(Object sender) {
		GameController.showCNotifyMessage(-1, helpText,
				GameController.currentScreen);
	}

	@Override
	public void onEndSelect() {
		super.onEndSelect();
		background.setColor(ccColor3B.ccc3(255, 255, 255));
	}

	@Override
	public void resetState() {
		background.setColor(ccColor3B.ccc3(255, 255, 255));
	}

}

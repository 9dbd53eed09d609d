package big.game.group;

import codec.StringDecoder;
import app.ui.ListItem;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * One leaderboard row: a shared background sprite with seven labels positioned relative to its
 * size.
 */
public class RankRow extends ListItem {
    int rank;
    String name;
    String tag;
    String subtitle;
    long amountOne;
    long amountTwo;
    long amountThree;
    /**
     * Kept as a field so the selection callbacks can recolor it.
     */
    CCSprite background;

    public RankRow(int ranknumber, String name_i, String tag_i, String subtitle2, long a1, long a2, long a3) {
        rank = ranknumber;
        name = name_i;
        tag = tag_i;
        subtitle = subtitle2;
        amountOne = a1;
        amountTwo = a2;
        amountThree = a3;
        background = CCSprite.sprite(StringDecoder.getInstance().decode("BRkFOgAGNgYaCQQxEU8NGQcdTBEHSQ=="));
        // Uses only the right half of the texture, e.g. a 200-wide image gives the rect x 100,
        // width 100.
        background.setTextureRect(CGRect.make(background.getContentSize().width / 2.0f, 0.0f,
                background.getContentSize().width / 2.0f, background.getContentSize().height));
        // The content size is widened by the same 1.7 as the scale, so layout math below uses the
        // stretched width.
        background.setContentSize(CGSize.make(background.getContentSize().width * 1.7f,
                background.getContentSize().height));
        background.setScaleX(1.7f);
        background.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        // The background starts 72 units right, scaled, leaving room on the left.
        background.setPosition(CGPoint.ccp(72.0f * GameController.uiScale, 0.0f));
        addChild(background);
        CCLabel rankt = CCLabel.makeLabel("#" + ranknumber, 40.0f, 20.0f, CCLabel.TextAlignment.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        rankt.setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
        rankt.setPosition(CGPoint.ccp(80.0f * GameController.uiScale,
                (background.getContentSize().height * GameController.uiScale) / 2.0f));
        rankt.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(rankt);
        CCLabel namet = CCLabel.makeLabel(name_i, 55.0f, 20.0f, CCLabel.TextAlignment.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        namet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        // Label x positions are fractions of the background width, e.g. width 340 gives the name
        // at 340*2/6 ≈ 113 before uiScale.
        namet.setPosition(CGPoint.ccp((background.getContentSize().width * 2.0f) / 6.0f * GameController.uiScale,
                (background.getContentSize().height * GameController.uiScale) / 2.0f));
        namet.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(namet);
        CCLabel tagt = CCLabel.makeLabel(new StringBuilder(String.valueOf(tag_i)).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        tagt.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        tagt.setPosition(CGPoint.ccp((((background.getContentSize().width * 5.0f) / 10.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        tagt.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(tagt);
        CCLabel subtitlet = CCLabel.makeLabel(subtitle, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        subtitlet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        subtitlet.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 9.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        subtitlet.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(subtitlet);
        CCLabel amounttoth = CCLabel.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a1, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amounttoth.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amounttoth.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 8.0f) + 30.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amounttoth.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amounttoth);
        CCLabel amounttwot = CCLabel.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a2, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amounttwot.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amounttwot.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 7.0f) + 40.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amounttwot.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amounttwot);
        CCLabel amountthreet = CCLabel.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a3, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amountthreet.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amountthreet.setPosition(CGPoint.ccp((background.getContentSize().width + 30.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amountthreet.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amountthreet);
        // The row's size is the stretched background, without the 72-unit left offset.
        setContentSize(background.getContentSize());
    }

    @Override
    public void cancelMove() {
        super.cancelMove();
    }

    @Override
    public void onBeginSelect() {
        super.onBeginSelect();
        // A light green tint marks selection; end of selection and reset both restore white.
        background.setColor(ccColor3B.ccc3(190, 255, 190));
    }

    @Override
    public void onEndSelect() {
        super.onEndSelect();
        background.setColor(ccColor3B.ccc3(255, 255, 255));
    }

    @Override
    public void resetState() {
        super.resetState();
        background.setColor(ccColor3B.ccc3(255, 255, 255));
    }
}

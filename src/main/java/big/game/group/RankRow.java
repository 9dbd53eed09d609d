/*
 * Builds one row of a ranked list: a cropped, horizontally stretched background sprite carrying
 * seven white labels, namely the rank prefixed with '#', the name, tag, subtitle and three
 * formatted amounts. Label x positions are fractions of the background's content width plus fixed
 * offsets, scaled by GameController.uiScale, and every label is vertically centred on the
 * background's height. The row takes its content size from the background. The selection callbacks
 * tint that background green while pressed and back to white on end or reset.
 */
package big.game.group;

import codec.StringDecoder;
import app.ui.ListItem;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class RankRow extends ListItem {
    /**
     * The constructor stores its arguments here, but the labels are built from them only once, so
     * changing a field later does not change the displayed text.
     */
    int rank;
    String name;
    String tag;
    String subtitle;
    long amountOne;
    long amountTwo;
    long amountThree;
    /**
     * Held as a field so that the selection callbacks can recolour it after construction.
     */
    CCSprite background;

    public RankRow(int ranknumber, String nameText, String tagText, String subtitleText, long a1, long a2, long a3) {
        rank = ranknumber;
        name = nameText;
        tag = tagText;
        subtitle = subtitleText;
        amountOne = a1;
        amountTwo = a2;
        amountThree = a3;
        // The texture rect starts at half the width and spans half the width at full height,
        // keeping only the right half. For example, a 400x60 texture gives a 200x60 region, which
        // also becomes the sprite's content size.
        background = CCSprite.sprite(StringDecoder.getInstance().decode("BRkFOgAGNgYaCQQxEU8NGQcdTBEHSQ=="));
        background.setTextureRect(CGRect.make(background.getContentSize().width / 2.0f, 0.0f,
                background.getContentSize().width / 2.0f, background.getContentSize().height));
        // The content width is multiplied by 1.7, and setScaleX 1.7 stretches the drawing to
        // match. The 200-wide region thus becomes 340 wide, and every label position and the row
        // size below use that width.
        background.setContentSize(CGSize.make(background.getContentSize().width * 1.7f,
                background.getContentSize().height));
        background.setScaleX(1.7f);
        // Anchored bottom-left and shifted 72 scaled units to the right.
        background.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
        background.setPosition(CGPoint.ccp(72.0f * GameController.uiScale, 0.0f));
        addChild(background);
        // The rank label is left-anchored at 80·uiScale, 8 scaled units inside the background's
        // left edge, while all other labels are centre-anchored.
        CCLabel rankLabel = CCLabel.makeLabel("#" + ranknumber, 40.0f, 20.0f, CCLabel.TextAlignment.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        rankLabel.setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
        rankLabel.setPosition(CGPoint.ccp(80.0f * GameController.uiScale,
                (background.getContentSize().height * GameController.uiScale) / 2.0f));
        rankLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(rankLabel);
        CCLabel nameLabel = CCLabel.makeLabel(nameText, 55.0f, 20.0f, CCLabel.TextAlignment.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        nameLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        // With a 340-wide background and uiScale 1, the x positions work out as follows: name
        // 340·2/6 ≈ 113.3, tag 340·5/10−20 = 150, subtitle 340·6/9−20 ≈ 206.7, and the amounts
        // 340·6/8+30 = 285, 340·6/7+40 ≈ 331.4 and 340+30 = 370.
        nameLabel.setPosition(CGPoint.ccp((background.getContentSize().width * 2.0f) / 6.0f * GameController.uiScale,
                (background.getContentSize().height * GameController.uiScale) / 2.0f));
        nameLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(nameLabel);
        // String.valueOf turns a null tag into the text "null" instead of failing.
        CCLabel tagLabel = CCLabel.makeLabel(String.valueOf(tagText),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        tagLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        tagLabel.setPosition(CGPoint.ccp((((background.getContentSize().width * 5.0f) / 10.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        tagLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(tagLabel);
        CCLabel subtitleLabel = CCLabel.makeLabel(subtitle, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        subtitleLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        subtitleLabel.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 9.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        subtitleLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(subtitleLabel);
        // All three amounts go through getDisplayAmountOnGame with '.' as the separator argument,
        // unlike the getDisplayAmount used for invites.
        CCLabel amountOneLabel = CCLabel.makeLabel(AmountFormatter.getDisplayAmountOnGame(a1, '.'),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amountOneLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amountOneLabel.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 8.0f) + 30.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amountOneLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amountOneLabel);
        CCLabel amountTwoLabel = CCLabel.makeLabel(AmountFormatter.getDisplayAmountOnGame(a2, '.'),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amountTwoLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amountTwoLabel.setPosition(CGPoint.ccp((((background.getContentSize().width * 6.0f) / 7.0f) + 40.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amountTwoLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amountTwoLabel);
        CCLabel amountThreeLabel = CCLabel.makeLabel(AmountFormatter.getDisplayAmountOnGame(a3, '.'),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amountThreeLabel.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
        amountThreeLabel.setPosition(CGPoint.ccp((background.getContentSize().width + 30.0f) * GameController.uiScale,
                (background.getContentSize().height / 2.0f) * GameController.uiScale));
        amountThreeLabel.setColor(ccColor3B.ccc3(255, 255, 255));
        addChild(amountThreeLabel);
        // The row's content size is the background's stretched size, e.g. 340x60 in the example
        // above.
        setContentSize(background.getContentSize());
    }

    @Override
    public void cancelMove() {
        super.cancelMove();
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
    }

    @Override
    public void resetState() {
        super.resetState();
        background.setColor(ccColor3B.ccc3(255, 255, 255));
    }
}

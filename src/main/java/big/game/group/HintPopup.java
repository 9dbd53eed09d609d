/*
 * A layer holding a bubble sprite and two labels centred on its origin, with the title 10 units
 * above and the text 10 below. showHintPopup puts it on GameController.rootLayer at z-order 100
 * under a fixed tag. It first removes any node with that tag, so only one hint shows at a time. A
 * three-second delay then calls closeHint.
 */
package big.game.group;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * A small hint bubble with a title and a text, shown at a point of the root layer for 3 seconds.
 */
public class HintPopup extends CCLayer {
    public static final int TAG = 12942071;

    public HintPopup(String title, String text) {
        super();
        addChild(CCSprite.sprite("hint_bubble.png"));
        CCLabel titleLabel = CCLabel.makeLabel(title, "Arial", 13.0f);
        titleLabel.setPosition(CGPoint.ccp(0.0f, 10.0f));
        addChild(titleLabel);
        CCLabel textLabel = CCLabel.makeLabel(text, "Arial", 12.0f);
        textLabel.setPosition(CGPoint.ccp(0.0f, -10.0f));
        addChild(textLabel);
    }

    public void showHintPopup(CGPoint point) {
        GameController.rootLayer.removeChildByTag(TAG, true);
        setPosition(point);
        GameController.rootLayer.addChild(this, 100, TAG);
        // CCCallFunc looks up closeHint by its name, so renaming that method stops the hint from
        // closing.
        runAction(CCSequence.actions(CCDelayTime.action(3.0f), CCCallFunc.action(this, "closeHint")));
    }

    public void closeHint() {
        removeFromParentAndCleanup(true);
    }
}

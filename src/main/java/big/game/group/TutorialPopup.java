/*
 * Builds a message box with no text whose body is the image tutorial_<page>.png, 20 units above
 * the screen centre; showPopup adds the image after onActivate and before the box is shown.
 */
package big.game.group;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Shows page n of the tutorial in a message box.
 */
public class TutorialPopup extends NotifyBox {
    private final int page;

    public TutorialPopup(int page) {
        super(-1, "", null);
        this.page = page;
    }

    @Override
    public void showPopup(RootLayer root) {
        onActivate();
        CCSprite image = CCSprite.sprite("tutorial_" + page + ".png");
        image.setPosition(CGPoint.ccp(GameController.getWidth() / 2, GameController.getHeight() / 2 + 20));
        addChild(image);
        super.showPopup(root);
    }
}

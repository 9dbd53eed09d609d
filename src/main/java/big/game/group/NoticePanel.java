/*
 * A layer singleton that rebuilds its content on every getInstance, so each showing carries the
 * current notice text. Closing its popup records that the notice has been seen.
 */
package big.game.group;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

/**
 * The notice panel a board shows in an InvitePopup: the server's notice text
 * (GameController.noticeText).
 */
public class NoticePanel extends CCLayer implements PanelCallback {
    private static NoticePanel instance;

    public static NoticePanel getInstance() {
        if (instance == null) {
            instance = new NoticePanel();
        }
        // Refreshing on each fetch, not only on creation, picks up notice text that changed since
        // the last showing.
        instance.refresh();
        return instance;
    }

    private void refresh() {
        // Clearing first keeps old labels from stacking.
        removeAllChildren(true);
        setContentSize(300.0f, 160.0f);
        CCLabel label = CCLabel.makeLabel(GameController.noticeText == null ? "" : GameController.noticeText, "Arial", 13.0f);
        label.setPosition(CGPoint.ccp(150.0f, 80.0f));
        addChild(label);
    }

    public void onPopupPanelClosed(Object caller) {
        GameController.noticeShown = true;
    }
}

package big.game.group;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;

import app.ui.InvitePopup;

/**
 * The cash and top-up panel, the reply to 5: of the tabs the reply carries (a title and a text
 * each) it shows the one chosen before the request, in a popup over the current screen. Closing
 * the popup removes it.
 */
public class ActiveTabManager extends CCLayer {
    /**
     * One panel shared until clearInstance drops it.
     */
    private static ActiveTabManager instance;
    public int activeTab;
    private final CCLabel textLabel;

    public ActiveTabManager() {
        setContentSize(300 * GameController.layoutScale, 100 * GameController.layoutScale);
        textLabel = CCLabel.makeLabel("", "Arial", 14.0f);
        textLabel.setPosition(CGPoint.ccp(150 * GameController.layoutScale, 50 * GameController.layoutScale));
        addChild(textLabel);
    }

    public static ActiveTabManager getInstance() {
        if (instance == null) {
            instance = new ActiveTabManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setActiveTab(int tab) {
        activeTab = tab;
    }

    /** Shows the chosen tab of the reply, opening the popup unless it shows already. */
    public void showTab(String[] titles, String[] texts) {
        // activeTab must be set before the reply comes and index both arrays.
        textLabel.setString(texts[activeTab]);
        // A running panel already sits in a popup, so no second popup is made.
        if (!isRunning()) {
            InvitePopup popup = new InvitePopup();
            popup.setPanel(this);
            popup.setClosedBoxTarget(this, "onPopupClosed");
            // The title line below casts the parent to InvitePopup, so the panel must sit directly
            // in the popup.
            popup.showPopup(GameController.rootLayer);
        }
        ((InvitePopup) getParent()).setTitle(titles[activeTab]);
    }

    /** The popup's close box: the panel leaves with it. */
    public void onPopupClosed(Object popup) {
        // The instance is kept, so the next showTab puts the same panel into a new popup.
        removeFromParentAndCleanup(true);
    }
}

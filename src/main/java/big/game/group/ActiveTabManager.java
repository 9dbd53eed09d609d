package big.game.group;

import org.cocos2d.layers.CCLayer;

/**
 * The cash and top-up panel's tabs: the tab chosen before request 5 is the one its reply shows.
 */
public class ActiveTabManager extends CCLayer {
    private static ActiveTabManager instance;
    public int activeTab;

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
}

package big.game.group;

/**
 * A popup layer; while it runs on the root layer, hot events wait.
 */
public class PopupLayer extends org.cocos2d.layers.CCLayer {
    private static PopupLayer instance;

    /**
     * One shared layer, made on first use; nothing here clears it.
     */
    public static PopupLayer getInstance() {
        if (instance == null) {
            instance = new PopupLayer();
        }
        return instance;
    }
}

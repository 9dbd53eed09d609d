package big.game.group;

/**
 * A dialog layer; while it runs on the root layer, hot events wait.
 */
public class DialogLayer extends org.cocos2d.layers.CCLayer {
    private static DialogLayer instance;

    /**
     * Created on first use and shared after that; nothing here drops it.
     */
    public static DialogLayer getInstance() {
        if (instance == null) {
            instance = new DialogLayer();
        }
        return instance;
    }
}

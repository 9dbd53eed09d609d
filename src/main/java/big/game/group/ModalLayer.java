package big.game.group;

/**
 * A modal layer; while it runs on the root layer, hot events wait.
 */
public class ModalLayer extends org.cocos2d.layers.CCLayer {
    private static ModalLayer instance;

    /**
     * One shared layer, made on first use; nothing here clears it.
     */
    public static ModalLayer getInstance() {
        if (instance == null) {
            instance = new ModalLayer();
        }
        return instance;
    }
}

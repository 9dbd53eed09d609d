package big.game.group;

import org.cocos2d.layers.CCLayer;

/**
 * The single layer of the running scene (GameController.rootLayer): screens, the title bar and
 * every popup hang under it.
 */
public class RootLayer extends CCLayer {
    /**
     * Adds nothing to CCLayer. It gives popups a distinct type to be shown on.
     */
    public RootLayer() {
        super();
    }
}

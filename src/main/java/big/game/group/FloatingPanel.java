package big.game.group;

import org.cocos2d.layers.CCLayer;

/**
 * A panel that floats over the screens (GameController.floatingPanel).
 */
public class FloatingPanel extends CCLayer {
}

package utils;

import big.game.group.GameController;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Converts between the device's coordinates and the 480x320 design coordinates the layout uses.
 */
public class CoordUtil {
    /**
     * A raw touch point (origin top left) in design coordinates (origin bottom left): the
     * inverse of GameController.convertToSDCoor.
     */
    public static CGPoint convertToRealCoor(final float x, final float y) {
        // convertToGL flips y so the origin is bottom left; dividing by uiScale turns device
        // pixels into design units, so with uiScale 2 a GL point (960, 640) becomes (480, 320).
        final CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(x, y));
        return CGPoint.ccp(point.x / GameController.uiScale, point.y / GameController.uiScale);
    }

    /**
     * Places node at a design point.
     */
    public static void setPos(final CCNode node, final float x, final float y) {
        node.setPosition(GameController.convertToSDCoor(CGPoint.ccp(x, y)));
    }

    /**
     * Same as the float version, taking the design point as a CGPoint.
     */
    public static void setPos(final CCNode node, final CGPoint point) {
        setPos(node, point.x, point.y);
    }
}

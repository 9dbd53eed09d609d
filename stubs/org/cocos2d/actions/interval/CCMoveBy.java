// Stand-in for the cocos2d-android engine (draws nothing): moves a node by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
    private final CGPoint by;

    protected CCMoveBy(float duration, CGPoint offset) {
        super(duration, offset);
        by = CGPoint.ccp(offset.x, offset.y);
    }

    public static CCMoveBy action(float duration, CGPoint offset) {
        return new CCMoveBy(duration, offset);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        delta = CGPoint.ccp(by.x, by.y);
    }

    public CCMoveBy reverse() {
        return new CCMoveBy(duration, CGPoint.ccp(-by.x, -by.y));
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): moves a node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint endPosition;
    protected CGPoint startPosition;
    protected CGPoint delta;

    protected CCMoveTo(float duration, CGPoint position) {
        super(duration);
        endPosition = CGPoint.ccp(position.x, position.y);
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        startPosition = aTarget.getPosition();
        delta = CGPoint.ccp(endPosition.x - startPosition.x, endPosition.y - startPosition.y);
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): turns a node by an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    private final float angle;
    private float startAngle;

    protected CCRotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    public static CCRotateBy action(float duration, float angle) {
        return new CCRotateBy(duration, angle);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        startAngle = aTarget.getRotation();
    }

    @Override
    public void update(float t) {
        target.setRotation(startAngle + angle * t);
    }
}

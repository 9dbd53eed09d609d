// Stand-in for the cocos2d-android engine (draws nothing): scales a node to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    private final float endScale;
    private float startScaleX;
    private float startScaleY;

    protected CCScaleTo(float duration, float scale) {
        super(duration);
        endScale = scale;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        startScaleX = aTarget.getScaleX();
        startScaleY = aTarget.getScaleY();
    }

    @Override
    public void update(float t) {
        target.setScaleX(startScaleX + (endScale - startScaleX) * t);
        target.setScaleY(startScaleY + (endScale - startScaleY) * t);
    }
}

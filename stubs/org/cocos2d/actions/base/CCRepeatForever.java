// Stand-in for the cocos2d-android engine (draws nothing): repeats an action until it is stopped.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    protected CCRepeatForever(CCIntervalAction action) {
        other = action;
    }

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        other.startWithTarget(aTarget);
    }

    @Override
    public void step(float dt) {
        other.step(dt);
        if (other.isDone() && target != null) {
            float rest = other.getElapsed() - other.getDuration();
            other.startWithTarget(target);
            other.step(0);
            other.step(rest);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}

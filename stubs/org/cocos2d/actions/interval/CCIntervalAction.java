// Stand-in for the cocos2d-android engine (draws nothing): an action that runs over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;
    private boolean firstTick;

    protected CCIntervalAction(float duration) {
        this.duration = duration;
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
        } else {
            elapsed += dt;
        }
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }
}

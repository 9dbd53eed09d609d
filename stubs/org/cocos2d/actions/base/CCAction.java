// Stand-in for the cocos2d-android engine (draws nothing): an action a node runs on the director's clock.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    private int tag = -1;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void startWithTarget(CCNode aTarget) {
        target = aTarget;
    }

    public void stop() {
        target = null;
    }

    public abstract boolean isDone();

    /** Advances the action by dt seconds. */
    public abstract void step(float dt);

    /** Applies the action at time t, from 0 (start) to 1 (end). */
    public void update(float t) {
    }
}

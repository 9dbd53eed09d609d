// Stand-in for the cocos2d-android engine (draws nothing): an action done as soon as it starts.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction {
    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void step(float dt) {
        update(1);
    }
}

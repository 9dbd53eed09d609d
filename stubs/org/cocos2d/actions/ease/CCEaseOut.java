// Stand-in for the cocos2d-android engine (draws nothing): runs an action fast first, slowing towards its end.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseOut extends CCIntervalAction {
    private final CCIntervalAction other;
    private final float rate;

    protected CCEaseOut(CCIntervalAction action, float rate) {
        super(action.getDuration());
        other = action;
        this.rate = rate;
    }

    public static CCEaseOut action(CCIntervalAction action, float rate) {
        return new CCEaseOut(action, rate);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        other.startWithTarget(aTarget);
    }

    @Override
    public void update(float t) {
        other.update((float) Math.pow(t, 1 / rate));
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }
}

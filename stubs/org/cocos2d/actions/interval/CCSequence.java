// Stand-in for the cocos2d-android engine (draws nothing): runs actions one after the other.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int started;
    private int finished;

    protected CCSequence(CCFiniteTimeAction[] actions) {
        super(0);
        this.actions = actions;
        for (CCFiniteTimeAction action : actions) {
            duration += action.getDuration();
        }
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new CCSequence(all);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        started = 0;
        finished = 0;
    }

    /** Starts, advances and ends the actions up to time t; at t = 1 all have ended. */
    @Override
    public void update(float t) {
        float now = t * duration;
        float start = 0;
        for (int i = 0; i < actions.length && target != null; start += actions[i++].getDuration()) {
            CCFiniteTimeAction action = actions[i];
            if (i < finished) {
                continue;
            }
            if (now < start && t < 1) {
                return;
            }
            if (i >= started) {
                started = i + 1;
                action.startWithTarget(target);
            }
            if (now >= start + action.getDuration() || t >= 1) {
                action.update(1);
                action.stop();
                finished = i + 1;
            } else {
                action.update((now - start) / action.getDuration());
                return;
            }
        }
    }
}

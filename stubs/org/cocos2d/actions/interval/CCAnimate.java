// Stand-in for the cocos2d-android engine (draws nothing): shows the frames of an animation on a sprite in turn.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;

    /**
     * restoreOriginalFrame is ignored here, unlike cocos2d, which puts the sprite's earlier frame
     * back on stop.
     */
    protected CCAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
        super(duration);
        this.animation = animation;
    }

    public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
        return new CCAnimate(duration, animation, restoreOriginalFrame);
    }

    @Override
    public void update(float t) {
        List<CCSpriteFrame> frames = animation.frames();
        if (target instanceof CCSprite && !frames.isEmpty()) {
            ((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
        }
    }
}

/*
 * A screen transition whose effect fades the new screen in over the given duration, once
 * ScreenTransition.execute has added it to the root layer.
 */
package transition;

import big.game.group.GameScreen;

import org.cocos2d.actions.interval.CCFadeIn;

/**
 * Fades the new screen in.
 */
public class FadeTransition extends ScreenTransition {
    public FadeTransition(final float duration, final GameScreen target, final boolean quiet) {
        super(duration, target, quiet);
    }

    @Override
    protected void runEffect() {
        this.target.runAction(CCFadeIn.action(this.duration));
    }
}

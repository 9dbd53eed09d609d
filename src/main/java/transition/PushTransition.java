/*
 * A screen transition whose effect moves the new screen in from the right edge to the origin over
 * the given duration.
 */
package transition;

import big.game.group.GameController;
import big.game.group.GameScreen;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.types.CGPoint;

/**
 * Pushes the new screen in from the right edge.
 */
public class PushTransition extends ScreenTransition {
    public PushTransition(final float duration, final GameScreen target, final boolean quiet) {
        super(duration, target, quiet);
    }

    @Override
    protected void runEffect() {
        // Starts one screen width to the right, x = 480 on a 480-wide screen, so the screen begins
        // fully off view.
        this.target.setPosition(GameController.getWidth(), 0.0f);
        this.target.runAction(CCMoveTo.action(this.duration, CGPoint.ccp(0.0f, 0.0f)));
    }
}

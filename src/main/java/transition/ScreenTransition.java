package transition;

import big.game.group.GameController;
import big.game.group.GameScreen;

/**
 * Puts a screen in place of the current one. The kinds differ only in the effect they run on the
 * new screen, which nothing draws.
 */
public abstract class ScreenTransition {
    protected final float duration;
    protected final GameScreen target;
    // the same flag as setScreen's: when set the new screen is put in place without onActivate
    protected final boolean quiet;

    protected ScreenTransition(final float duration, final GameScreen target, final boolean quiet) {
        this.duration = duration;
        this.target = target;
        this.quiet = quiet;
    }

    /**
     * The effect run on the new screen once it is in place.
     */
    protected abstract void runEffect();

    public void execute() {
        final GameScreen previous = GameController.currentScreen;
        // Recorded before currentScreen is overwritten, so the old screen stays reachable.
        GameController.previousScreen = previous;
        GameController.currentScreen = this.target;
        if (previous != null) {
            previous.closing = false;
            // Removed without cleanup, so the old screen keeps its actions and can be shown again.
            GameController.rootLayer.removeChild(previous, false);
        }
        this.target.closing = false;
        GameController.rootLayer.addChild(this.target);
        // The effect starts before onActivate, so onActivate finds the screen already in the layer
        // and moving.
        this.runEffect();
        if (!this.quiet) {
            this.target.onActivate();
        }
        // Without a title panel the title text and buttons are left alone.
        if (GameController.titlePanel != null) {
            GameController.addTitleText(GameController.currentScreen);
            GameController.updateTitlePanelButtonVisible();
        }
    }
}

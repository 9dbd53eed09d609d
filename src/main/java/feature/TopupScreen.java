package feature;

import java.util.Vector;

import big.game.group.GameController;
import big.game.group.GameScreen;

/**
 * The top-up screen: the ways to buy money. It returns to the screen it was opened from.
 */
public class TopupScreen extends GameScreen {
    private static TopupScreen instance;
    // the screen the top-up was opened from
    public GameScreen parentScreen;
    // the top-up options shown
    public final Vector items = new Vector();

    public static TopupScreen getInstance() {
        if (instance == null) {
            instance = new TopupScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setParentB1(final GameScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void backToPreviousScreen() {
        if (this.parentScreen != null && this.parentScreen != this) {
            GameController.setScreen(this.parentScreen, 2);
        }
        else {
            super.backToPreviousScreen();
        }
    }
}

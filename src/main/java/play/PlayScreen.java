package play;

import big.game.group.GameScreen;

/**
 * The in-game screen; while it is shown the title bar offers its in-game button.
 */
public class PlayScreen extends GameScreen {
    private static PlayScreen instance;

    /**
     * Created on first use; clearInstance drops it so the next call builds a new screen.
     */
    public static PlayScreen getInstance() {
        if (instance == null) {
            instance = new PlayScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

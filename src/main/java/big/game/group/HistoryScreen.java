package big.game.group;

/**
 * The game-history screen; logout drops the instance.
 */
public class HistoryScreen extends GameScreen {
    private static HistoryScreen instance;

    public static HistoryScreen getInstance() {
        if (instance == null) {
            instance = new HistoryScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

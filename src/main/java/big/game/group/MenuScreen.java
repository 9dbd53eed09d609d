package big.game.group;

/**
 * The main menu screen (the lobby's icon grid opens it); the title bar shows the logo on it.
 */
public class MenuScreen extends GameScreen {
    private static MenuScreen instance;

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh screen.
     */
    public static void clearInstance() {
        instance = null;
    }
}

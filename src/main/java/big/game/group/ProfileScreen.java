package big.game.group;

/**
 * The profile screen; logout drops the instance.
 */
public class ProfileScreen extends GameScreen {
    private static ProfileScreen instance;

    public static ProfileScreen getInstance() {
        if (instance == null) {
            instance = new ProfileScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

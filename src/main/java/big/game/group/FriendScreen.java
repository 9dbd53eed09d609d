package big.game.group;

/**
 * The friend-list screen; logout drops the instance.
 */
public class FriendScreen extends GameScreen {
    private static FriendScreen instance;

    public static FriendScreen getInstance() {
        if (instance == null) {
            instance = new FriendScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

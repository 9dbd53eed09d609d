package big.game.group;

/**
 * The mail screen; logout drops the instance.
 */
public class MailScreen extends GameScreen {
    private static MailScreen instance;

    public static MailScreen getInstance() {
        if (instance == null) {
            instance = new MailScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

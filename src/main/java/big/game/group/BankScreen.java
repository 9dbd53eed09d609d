package big.game.group;

/**
 * The bank screen; logout drops the instance.
 */
public class BankScreen extends GameScreen {
    private static BankScreen instance;

    public static BankScreen getInstance() {
        if (instance == null) {
            instance = new BankScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

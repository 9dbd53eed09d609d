package big.game.group;

/**
 * The bank screen, which nothing opens: logout calls clearInstance,
 * and there is no instance to drop.
 */
public class BankScreen extends GameScreen {
    /**
     * Does nothing; it exists only for the logout call.
     */
    public static void clearInstance() {
    }
}

package big.game.group;

/**
 * The mail screen, which nothing opens: logout calls clearInstance,
 * and there is no instance to drop.
 */
public class MailScreen extends GameScreen {
    /**
     * There is nothing to reset; the method exists so logout can call it like the other screens'
     * clearInstance.
     */
    public static void clearInstance() {
    }
}

package big.game.group;

/**
 * The profile screen, which nothing opens: logout calls clearInstance,
 * and there is no instance to drop.
 */
public class ProfileScreen extends GameScreen {
    /**
     * This is empty, so logout can call it like the other screens' clearInstance.
     */
    public static void clearInstance() {
    }
}

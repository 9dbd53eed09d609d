package big.game.group;

/**
 * The mini-game box opened from the lobby and the boards (request 195 fills it).
 */
public class MiniGamePanel extends NotifyBox {
    private static MiniGamePanel instance;

    public static MiniGamePanel getInstance() {
        if (instance == null) {
            instance = new MiniGamePanel();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private MiniGamePanel() {
        super(-1, "", null);
    }
}

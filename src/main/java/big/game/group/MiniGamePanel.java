package big.game.group;

/**
 * The mini-game box that the lobby and the boards open as they send request 195.
 */
public class MiniGamePanel extends NotifyBox {
    private static MiniGamePanel instance;

    public static MiniGamePanel getInstance() {
        if (instance == null) {
            instance = new MiniGamePanel();
        }
        return instance;
    }

    private MiniGamePanel() {
        super(-1, "", null);
    }
}

package big.game.group;

/**
 * The mini-game box that the lobby and the boards open as they send request 195. Its label
 * shows each phase the server sends: the seconds of a countdown, then the dice of the result.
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

    /** Phases 5 and 6 are the result (side 1 is the first marker, any other the second); the others count down. */
    public void showPhase(byte phase, long seconds, byte side, int[] dice) {
        // Phases 5 and 6 show the dice and their sum, e.g. dice {3, 4, 5} show "3 + 4 + 5 = 12"
        // and then the side's marker. seconds is not used in these phases.
        if (phase == 5 || phase == 6) {
            int total = 0;
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < dice.length; i++) {
                total += dice[i];
                shown.append(i == 0 ? "" : " + ").append(dice[i]);
            }
            text = shown.append(" = ").append(total).append(' ')
                    .append(side == 1 ? GameStrings.miniGameSide1 : GameStrings.miniGameSide2).toString();
        } else {
            text = GameStrings.miniGameCountdown + " " + seconds;
        }
        // The label exists only after onActivate has built it. Until then the text is kept, and
        // onActivate uses it when it makes the label.
        if (label != null) {
            label.setString(text);
        }
    }
}

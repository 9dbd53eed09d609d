package big.game.group;

/**
 * Asks for a new password: the text typed in the input overlay is sent with request 157.
 */
public class ChangePassPanel extends ActiveAccountPanel {

    /**
     * A null or empty text falls back to the standard change-password title.
     */
    public ChangePassPanel(boolean required, String text, GameScreen owner) {
        super(required, text == null || text.length() == 0 ? GameStrings.changePasswordTitle : text, owner);
    }

    @Override
    protected int inputKind() {
        return 0;
    }

    @Override
    public void setText(String password) {
        // With fewer than 4 characters only a notice shows, and the panel stays open so another
        // password can be typed.
        if (password.length() < 4) {
            GameController.showCNotifyMessage(-1, GameStrings.passwordTooShortMsg, owner);
        } else {
            closeNotifyBox();
            GameController.c_request(owner, 157, true, new Object[] { password });
        }
    }
}

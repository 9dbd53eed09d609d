package big.game.group;

/**
 * Asks for the phone number that activates the account: OK opens the input overlay, and the
 * number typed there is sent with request 40. With required set the box has no way to cancel.
 * The box stays until a valid entry is sent.
 */
public class ActiveAccountPanel extends NotifyBox implements TextInput {
    protected final boolean required;

    public ActiveAccountPanel(boolean required, String text, GameScreen owner) {
        // A null or empty text falls back to GameStrings.phoneRequired.
        super(3, text == null || text.length() == 0 ? GameStrings.phoneRequired : text, owner);
        this.required = required;
    }

    public void openActiveAccount() {
        onActivate();
        if (required) {
            // Done before the box opens, so a required box never shows the child with tag 2.
            removeChildByTag(2, true);
        }
        openNotifyBox();
    }

    @Override
    public void onOkClicked(Object sender) {
        GameController.showTextEdit(GameController.currentScreen, this, inputKind());
    }

    @Override
    public void onCancelClicked(Object sender) {
        // A required box ignores cancel and stays open.
        if (!required) {
            closeNotifyBox();
        }
    }

    protected int inputKind() {
        // Passed to showTextEdit; a subclass can override it for another input kind.
        return 2;
    }

    public boolean isEmoParse() {
        return false;
    }

    /** Receives the typed phone number. */
    public void setText(String phone) {
        // Trimmed first, so spaces round the number do not fail the check.
        phone = phone.trim();
        if (!AmountFormatter.isPhoneNumber(phone)) {
            GameController.showCNotifyMessage(-1, GameStrings.invalidPhone, owner);
        } else {
            // Closed only for a valid number; an invalid one leaves the box open for another try.
            closeNotifyBox();
            GameController.c_request(owner, 40, true, new Object[] { phone });
        }
    }
}

package big.game.group;

import org.cocos2d.layers.CCLayer;

/**
 * Base of every screen. GameController.setScreen shows one at a time; the title bar's buttons
 * and the text-input overlay call back into the current one.
 */
public class GameScreen extends CCLayer {
    // set while a transition runs; blocks ticks and requests
    public boolean closing;
    // the text-input overlay is open
    public boolean textEditing;
    public String title = "";
    // screen kind, e.g. 5 for the lobby
    public int screenType;
    public int modeCount;
    // the input mode given to the last showMessageInput; messageBoxInputExecute switches on it
    public int inputMode;
    public boolean initialized;
    // requests queued for this screen (PendingRequest)
    public java.util.Vector<PendingRequest> pendingRequests = new java.util.Vector<PendingRequest>();
    public boolean chatPending;

    public GameScreen() {
        super();
    }

    public float getWidth() {
        return GameController.getWidth();
    }

    public float getHeight() {
        return GameController.getHeight();
    }

    @Override
    public void onEnter() {
        // Entering any screen makes the title bar visible again, if there is one.
        super.onEnter();
        if (GameController.titlePanel != null) {
            GameController.titlePanel.setVisible(true);
        }
    }

    /** Called each time the screen is shown; a screen refreshes its content here. */
    public void onActivate() {
    }

    public void onTick(long ms) {
    }

    public void onMenuButtonClicked(Object sender) {
    }

    public void onBackClicked(Object sender) {
        backToPreviousScreen();
    }

    /** Goes back to the screen shown before this one. */
    public void backToPreviousScreen() {
        // Does nothing when there is no previous screen or when the previous screen is this one.
        if (GameController.previousScreen != null && GameController.previousScreen != this) {
            GameController.setScreen(GameController.previousScreen, 2);
        }
    }

    /** Receives the text typed into the input overlay opened by showMessageInput. */
    public void messageBoxInputExecute(String text) {
    }

    /**
     * Opens the text-input overlay. kind 2 asks for a number, any other kind for text; mode comes
     * back as inputMode when the text reaches messageBoxInputExecute. The text and length limit
     * set on GameController.chatTextEdit beforehand stay.
     */
    public void showMessageInput(int kind, String title, int mode) {
        // Stored before the overlay opens, because the text comes back later with only this mode
        // to tell what it is for.
        inputMode = mode;
        ChatTextEdit edit = GameController.chatTextEdit;
        // With no TextInput, the text returns to this screen's messageBoxInputExecute; setData
        // also drops any chat target.
        edit.setData(this, kind, null);
        // Single line and no emoticons by default; the five-argument overload turns the bar on
        // afterwards.
        edit.setIsMutiline(false);
        edit.getTVLabel().setText(title);
        edit.showEmotionBar(false);
        edit.onActive();
        // ChatTextEdit.close sets this back to false.
        textEditing = true;
    }

    public void showMessageInput(int kind, String title, int mode, int maxLength, boolean emotions) {
        // The limit goes in before because showMessageInput keeps it, and the emotion bar comes
        // after because showMessageInput hides it.
        GameController.chatTextEdit.setMaxLength(maxLength);
        showMessageInput(kind, title, mode);
        GameController.chatTextEdit.showEmotionBar(emotions);
    }
}

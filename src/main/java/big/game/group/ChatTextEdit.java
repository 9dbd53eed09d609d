package big.game.group;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text-input overlay, an Android view over the game. When the user confirms, the text goes
 * to the TextInput it was opened for, a chat opened for a player to the lobby's chat send (its
 * input mode 3), or else to the screen's messageBoxInputExecute. The text stays in the box until
 * a caller clears it with setText("").
 */
public class ChatTextEdit extends LinearLayout {
    private final TextView label;
    private final EditText edit;
    private final LinearLayout emotionBar;
    private GameScreen screen;
    private TextInput textInput;
    // the player a chat opened through setData3 is addressed to
    public int targetId = -1;

    public ChatTextEdit(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextView(context);
        addView(label);
        edit = new EditText(context);
        // The keyboard's action key confirms the same way as OK; returning true consumes the
        // action.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            onDone();
            return true;
        });
        addView(edit);
        emotionBar = new LinearLayout(context);
        // Each emoticon gets a button, and a tap appends the emoticon at the end of the text.
        for (final String emoticon : GameController.emoticons) {
            Button button = new Button(context);
            button.setText(emoticon);
            button.setOnClickListener(v -> edit.append(emoticon));
            emotionBar.addView(button);
        }
        addView(emotionBar);
        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> onDone());
        buttons.addView(ok);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> close());
        buttons.addView(cancel);
        addView(buttons);
        // The overlay stays hidden until onActive shows it.
        setVisibility(View.GONE);
    }

    /**
     * Resets targetId, so a chat target from an earlier setData3 never carries over. Kind 2 gives
     * a numeric keyboard and any other kind gives text.
     */
    public void setData(GameScreen screen, TextInput textInput, int kind) {
        this.screen = screen;
        this.textInput = textInput;
        this.targetId = -1;
        edit.setInputType(kind == 2 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Does the same as the other setData, with the last two arguments swapped.
     */
    public void setData(GameScreen screen, int kind, TextInput textInput) {
        setData(screen, textInput, kind);
    }

    /**
     * The target is set after setData because setData resets it to -1.
     */
    public void setData3(GameScreen screen, int targetId, String targetName, TextInput textInput) {
        setData(screen, textInput, 0);
        this.targetId = targetId;
    }

    public void setIsMutiline(boolean multiline) {
        edit.setSingleLine(!multiline);
    }

    public TextView getTVLabel() {
        return label;
    }

    public void showEmotionBar(boolean show) {
        emotionBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        edit.setText(text);
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * Replaces every filter on the box; a limit of 0 or less leaves no length limit.
     */
    public void setMaxLength(int maxLength) {
        edit.setFilters(maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : new InputFilter[0]);
    }

    public void onActive() {
        setVisibility(View.VISIBLE);
        // bringToFront keeps the overlay above views that were added after it.
        bringToFront();
        edit.requestFocus();
    }

    /** Hands the typed text on and closes the overlay. */
    public void onDone() {
        String text = getText();
        // The text is read first and the overlay closes before the text is handed on. A handler
        // that reopens the overlay leaves it visible, and the screen's textEditing flag is already
        // reset when the handler runs.
        close();
        // Only one receiver gets the text: a TextInput comes before a chat target, and a chat
        // target comes before the screen.
        if (textInput != null) {
            textInput.setText(text);
        } else if (targetId >= 0) {
            LobbyScreen.getInstance().inputMode = 3;
            LobbyScreen.getInstance().messageBoxInputExecute(text);
        } else if (screen != null) {
            screen.messageBoxInputExecute(text);
        }
    }

    /**
     * The typed text stays in the box; only the owning screen's textEditing flag is reset.
     */
    public void close() {
        setVisibility(View.GONE);
        if (screen != null) {
            screen.textEditing = false;
        }
    }
}

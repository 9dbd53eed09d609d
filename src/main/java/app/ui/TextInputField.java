package app.ui;

import big.game.group.GameController;
import big.game.group.TextInput;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * One-line edit box. It shows its text (stars for the password type 65536) or, while empty, the
 * hint; a tap opens the game's text input on it.
 */
public class TextInputField extends ButtonItem implements TextInput {
    /**
     * A bit flag, tested with &, so other type bits can share textType with it.
     */
    public static final int PASSWORD = 65536;
    String text = "", hint = "";
    int limit, textType;
    CCLabel label;

    public TextInputField(String font) {
        // Without a background image the field is a bare 150 by 28.
        setContentSize(150, 28);
        addLabel(font);
    }

    public TextInputField(String font, String background) {
        super(background, 0, 1, 1);
        addLabel(font);
    }

    void addLabel(String font) {
        this.label = CCLabel.makeLabel("", font, 13);
        this.label.setAnchorPoint(CGPoint.ccp(0, 0.5f));
        // Left-anchored 5 in and centred in height on the size set before, so the size must come
        // first.
        this.label.setPosition(5, getContentSize().height / 2);
        addChild(this.label, 1);
    }

    public void setHintText(String hint) {
        this.hint = hint;
        show();
    }

    /** The longest text kept; 0 keeps any length. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTextType(int type) {
        this.textType = type;
        show();
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        if (text == null)
            text = "";
        // A limit of 0 or below keeps all the text; "abcdef" with limit 4 becomes "abcd".
        if (this.limit > 0 && text.length() > this.limit)
            text = text.substring(0, this.limit);
        this.text = text;
        show();
    }

    public void clearText() {
        setText("");
    }

    public boolean isEmoParse() {
        return false;
    }

    void show() {
        // Empty text shows the hint in grey whatever the type, so a password hint is never
        // starred.
        if (this.text.length() == 0) {
            this.label.setString(this.hint);
            this.label.setColor(ccColor3B.ccc3(150, 150, 150));
            return;
        }
        // One star per char: "abc" shows "***".
        this.label.setString((this.textType & PASSWORD) != 0 ? "*".repeat(this.text.length()) : this.text);
        this.label.setColor(ccColor3B.ccc3(255, 255, 255));
    }

    /** Opens the input with this field's text and limit; the phone type (3) asks for digits. */
    @Override
    protected void activate() {
        // Limit and text go in before showTextEdit, so the input opens holding them.
        GameController.chatTextEdit.setMaxLength(this.limit);
        GameController.chatTextEdit.setText(this.text);
        // Type 3 is compared whole, not tested as a flag.
        GameController.showTextEdit(GameController.currentScreen, this, this.textType == 3 ? 2 : 0);
        super.activate();
    }
}

package widget;

import app.ui.TextInputField;

/**
 * Edit box whose text may hold several lines; the game's text input opens multi-line for it.
 */
public class MultiLineInput extends TextInputField {
    /**
     * Built exactly like TextInputField; only the subclass type sets it apart.
     */
    public MultiLineInput(String font, String background) {
        super(font, background);
    }
}

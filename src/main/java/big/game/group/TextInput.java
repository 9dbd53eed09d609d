package big.game.group;

/**
 * A text field that takes its text from the input overlay (ChatTextEdit).
 */
public interface TextInput {
    boolean isEmoParse();

    /**
     * Gets the text the overlay hands over.
     */
    void setText(String text);
}

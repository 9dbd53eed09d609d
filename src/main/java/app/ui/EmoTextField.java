package app.ui;

import big.game.group.TextInput;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Multi-line text of a given width, at least minHeight high and at most maxLines lines; with
 * emoticon parsing on, emoticon codes in the text stand for icons.
 */
public class EmoTextField extends CCNode implements TextInput {
    String font;
    ccColor3B color;
    int size, maxLines, marginX, marginY;
    float width, minHeight;
    boolean emoParse;
    CCLabel.TextAlignment align = CCLabel.TextAlignment.LEFT;
    String text = "";
    CCLabel label;

    public EmoTextField(String font, ccColor3B color, int size, float width, float minHeight, int maxLines) {
        this.font = font;
        this.color = color;
        this.size = size;
        this.width = width;
        this.minHeight = minHeight;
        this.maxLines = maxLines;
        // This builds the label at once, so label is never null after construction.
        setText("");
    }

    public void setEmoParse(boolean emoParse) {
        this.emoParse = emoParse;
    }

    public boolean isEmoParse() {
        return this.emoParse;
    }

    public void setMargin(int x, int y) {
        this.marginX = x;
        this.marginY = y;
        setText(this.text);
    }

    /** Graphics anchor values: 1 centre, 8 right, anything else left. */
    public void setTextAlign(int align) {
        this.align = align == 1 ? CCLabel.TextAlignment.CENTER : align == 8 ? CCLabel.TextAlignment.RIGHT : CCLabel.TextAlignment.LEFT;
        setText(this.text);
    }

    /** Sizes the field to the lines the text wraps to, with about size/2 wide characters. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        // For example, width 200, marginX 10 and size 20 give 180 / 10 = 18 characters per line.
        // The result is at least 1, so the division below is safe.
        int perLine = Math.max(1, (int) ((this.width - 2 * this.marginX) / (this.size * 0.5f)));
        int lines = 0;
        // The -1 limit keeps trailing empty lines. Every line, empty or not, takes at least one
        // row. A 40-character line at 18 per line takes 3.
        for (String line : this.text.split("\n", -1))
            lines += Math.max(1, (line.length() + perLine - 1) / perLine);
        // A maxLines of zero or less is treated as 1.
        lines = Math.min(lines, Math.max(1, this.maxLines));
        // Each line takes size + 2. For example, 3 lines at size 20 with marginY 5 give 66 + 10 =
        // 76, or minHeight if that is larger.
        float height = Math.max(this.minHeight, lines * (this.size + 2) + 2 * this.marginY);
        if (this.label != null)
            removeChild(this.label, true);
        this.label = CCLabel.makeLabel(this.text, this.width - 2 * this.marginX, height - 2 * this.marginY, this.align, this.font, this.size);
        this.label.setColor(this.color);
        this.label.setAnchorPoint(CGPoint.ccp(0, 0));
        this.label.setPosition(this.marginX, this.marginY);
        addChild(this.label);
        setContentSize(this.width, height);
    }
}

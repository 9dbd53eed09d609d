// Stand-in for the cocos2d-android engine (draws nothing): a text label, sized by an approximate font measure.
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    public enum TextAlignment { LEFT, CENTER, RIGHT }

    private CharSequence string_ = "";
    private final float fontSize_;
    /** Fixed size given at creation, or null to size the label from its text. */
    private final CGSize dimensions_;

    /**
     * The font name and alignment are ignored here, while cocos2d renders the text with them.
     */
    protected CCLabel(CharSequence string, CGSize dimensions, TextAlignment alignment, String fontName, float fontSize) {
        fontSize_ = fontSize;
        dimensions_ = dimensions;
        setString(string);
    }

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        return new CCLabel(string, null, TextAlignment.CENTER, fontName, fontSize);
    }

    public static CCLabel makeLabel(String string, float width, float height, TextAlignment alignment,
            String fontName, float fontSize) {
        return new CCLabel(string, CGSize.make(width, height), alignment, fontName, fontSize);
    }

    /** Approximate width of a text: each character is 0.6 of the font size wide. */
    private static float textWidth(CharSequence text, float fontSize) {
        return 0.6f * fontSize * text.length();
    }

    /** Cuts the text and ends it with "..." when it is wider than maxWidth. */
    public static String adaptTextByWidth(String text, float maxWidth, String fontName, int fontSize) {
        if (text == null || textWidth(text, fontSize) <= maxWidth) {
            return text;
        }
        String cut = text;
        while (cut.length() > 0 && textWidth(cut + "...", fontSize) > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    public void setString(CharSequence string) {
        string_ = string == null ? "" : string;
        CGSize size = dimensions_ != null ? dimensions_
                : CGSize.make(textWidth(string_, fontSize_), fontSize_ * 1.2f);
        setTextureRect(CGRect.make(0, 0, size.width, size.height));
    }

    public String getString() {
        return string_.toString();
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): a label drawn from a character map, one fixed-size cell per character.
package org.cocos2d.nodes;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCLabelAtlas extends CCNode implements CCRGBAProtocol {
    private final int itemWidth_;
    private final int itemHeight_;
    private CharSequence string_ = "";
    private ccColor3B color_ = ccColor3B.ccc3(255, 255, 255);

    /**
     * The charMapFile and startChar arguments are ignored, so no character map is loaded, whereas
     * cocos2d's atlas node loads the map as a texture.
     */
    protected CCLabelAtlas(CharSequence string, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        itemWidth_ = itemWidth;
        itemHeight_ = itemHeight;
        setString(string);
    }

    public static CCLabelAtlas label(CharSequence string, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        return new CCLabelAtlas(string, charMapFile, itemWidth, itemHeight, startChar);
    }

    public void setString(CharSequence string) {
        string_ = string == null ? "" : string;
        setContentSize(itemWidth_ * string_.length(), itemHeight_);
    }

    public String getString() {
        return string_.toString();
    }

    public void setColor(ccColor3B color) {
        color_ = ccColor3B.ccc3(color.r, color.g, color.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color_.r, color_.g, color_.b);
    }

    public void setOpacity(int opacity) {
    }
}

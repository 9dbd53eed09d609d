// Stand-in for the cocos2d-android engine (draws nothing): a layer filled with a colour.
package org.cocos2d.layers;

import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer implements CCRGBAProtocol {
    private ccColor3B color_;

    protected CCColorLayer(ccColor4B color) {
        color_ = ccColor3B.ccc3(color.r, color.g, color.b);
    }

    protected CCColorLayer(ccColor4B color, float width, float height) {
        this(color);
        setContentSize(width, height);
    }

    public void setColor(ccColor3B color) {
        color_ = ccColor3B.ccc3(color.r, color.g, color.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color_.r, color_.g, color_.b);
    }

    /**
     * Opacity is dropped here, unlike cocos2d, which keeps it, so fades on this layer change
     * nothing.
     */
    public void setOpacity(int opacity) {
    }
}

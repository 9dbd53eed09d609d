// Stand-in for the cocos2d-android engine (draws nothing): a progress image kept as a node of the image's size;
// its type and percentage only matter for drawing, so they are not kept.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCProgressTimer extends CCNode {
    protected CCProgressTimer(String file) {
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCSprite.sprite(file).getContentSize());
    }

    public static CCProgressTimer progress(String file) {
        return new CCProgressTimer(file);
    }

    public void setType(int type) {
    }

    public void setPercentage(float percentage) {
    }
}

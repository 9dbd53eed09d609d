// Stand-in for the cocos2d-android engine (draws nothing): a progress image kept as a node with its percentage.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCProgressTimer extends CCNode {
    private int type_;
    private float percentage_;

    protected CCProgressTimer(String file) {
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCSprite.sprite(file).getContentSize());
    }

    public static CCProgressTimer progress(String file) {
        return new CCProgressTimer(file);
    }

    public void setType(int type) {
        type_ = type;
    }

    public void setPercentage(float percentage) {
        percentage_ = Math.max(0, Math.min(100, percentage));
    }

    public float getPercentage() {
        return percentage_;
    }
}

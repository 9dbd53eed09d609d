// Stand-in for the cocos2d-android engine (draws nothing): a scroll view. Its children go into an inner
// container whose position is the content offset; dragging is not simulated.
package org.cocos2d.extensions.scroll;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCScrollView extends CCLayer {
    /** 1 horizontal, 2 vertical, 3 both. */
    public int direction;
    private final CCLayer container_;

    protected CCScrollView(CGSize viewSize) {
        container_ = CCLayer.node();
        container_.setPosition(0, 0);
        super.addChild(container_, 0, -1);
        setViewSize(viewSize);
    }

    public static CCScrollView view(CGSize viewSize) {
        return new CCScrollView(viewSize);
    }

    @Override
    public CCNode addChild(CCNode child, int z, int tag) {
        container_.addChild(child, z, tag);
        return this;
    }

    public void setViewSize(CGSize size) {
        super.setContentSize(size);
    }

    /** The size of the scrolled content (the container). */
    @Override
    public void setContentSize(CGSize size) {
        if (container_ == null) {
            super.setContentSize(size);
        } else {
            container_.setContentSize(size);
        }
    }

    public void setContentOffset(CGPoint offset) {
        container_.setPosition(offset);
    }

    public void setIsScrollLock(boolean locked) {
        // nothing is dragged, so there is nothing to lock
    }
}

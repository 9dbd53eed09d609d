// Stand-in for the cocos2d-android engine (draws nothing): a layer of menu items, centred in the window;
// a tap that starts and ends on the same visible item activates it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem_;

    protected CCMenu(CCMenuItem... items) {
        isTouchEnabled_ = true;
        CGSize size = CCDirector.sharedDirector().winSize();
        setPosition(size.width / 2, size.height / 2);
        for (int i = 0; i < items.length; i++) {
            addChild(items[i], i);
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    @Override
    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
    }

    private CCMenuItem itemForTouch(MotionEvent event) {
        CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
        for (CCNode child : getChildren()) {
            if (child instanceof CCMenuItem && child.getVisible()) {
                CGSize size = child.getContentSize();
                if (CGRect.containsPoint(CGRect.make(0, 0, size.width, size.height), child.convertToNodeSpace(location))) {
                    return (CCMenuItem) child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem_ = itemForTouch(event);
        return selectedItem_ != null;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CCMenuItem item = selectedItem_;
        selectedItem_ = null;
        // Here only an item under both the start and the end of the touch activates; cocos2d
        // follows the finger on moves and activates the item under it at the end.
        if (item != null && item == itemForTouch(event)) {
            item.activate();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        selectedItem_ = null;
        return true;
    }
}

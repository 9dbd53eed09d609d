// Stand-in for the cocos2d-android engine (draws nothing): a layer, a node of the window's size that can take touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
    /** While true the layer is registered with CCTouchDispatcher as long as it runs. */
    protected boolean isTouchEnabled_;

    protected CCLayer() {
        isRelativeAnchorPoint_ = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public static CCLayer node() {
        return new CCLayer();
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (isTouchEnabled_ == enabled) {
            return;
        }
        isTouchEnabled_ = enabled;
        if (isRunning()) {
            if (enabled) {
                registerWithTouchDispatcher();
            } else {
                CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
            }
        }
    }

    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

    @Override
    public void onEnter() {
        if (isTouchEnabled_) {
            registerWithTouchDispatcher();
        }
        super.onEnter();
    }

    @Override
    public void onExit() {
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
}

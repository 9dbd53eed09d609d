package app.ui;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;

/**
 * Touch-enabled panel: it takes the touches that begin on it, so nothing below it gets them.
 */
public class BasePanel extends CCLayer {
    public BasePanel() {
        this.isTouchEnabled_ = true;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // Only a panel that is visible and not under a popup claims the touch. Otherwise the touch
        // passes on.
        return ButtonItem.reachable(this) && ButtonItem.inside(this, event);
    }
}

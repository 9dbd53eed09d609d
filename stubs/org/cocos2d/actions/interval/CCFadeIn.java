// Stand-in for the cocos2d-android engine (draws nothing): raises the opacity of a coloured node to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeIn extends CCIntervalAction {
    protected CCFadeIn(float duration) {
        super(duration);
    }

    public static CCFadeIn action(float duration) {
        return new CCFadeIn(duration);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol) {
            ((CCRGBAProtocol) target).setOpacity((int) (255 * t));
        }
    }
}

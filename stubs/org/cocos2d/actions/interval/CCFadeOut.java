// Stand-in for the cocos2d-android engine (draws nothing): lowers the opacity of a coloured node to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

public class CCFadeOut extends CCIntervalAction {
    protected CCFadeOut(float duration) {
        super(duration);
    }

    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol) {
            ((CCRGBAProtocol) target).setOpacity((int) (255 * (1 - t)));
        }
    }
}

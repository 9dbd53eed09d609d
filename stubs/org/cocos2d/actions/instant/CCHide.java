// Stand-in for the cocos2d-android engine (draws nothing): hides a node.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCHide extends CCInstantAction {
    public static CCHide action() {
        return new CCHide();
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        aTarget.setVisible(false);
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): shows a node.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCShow extends CCInstantAction {
    public static CCShow action() {
        return new CCShow();
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        aTarget.setVisible(true);
    }
}

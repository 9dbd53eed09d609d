// Stand-in for the cocos2d-android engine (draws nothing): the root of the running node tree.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
    protected CCScene() {
        isRelativeAnchorPoint_ = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public static CCScene node() {
        return new CCScene();
    }
}

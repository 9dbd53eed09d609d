// Stand-in for the cocos2d-android engine (draws nothing): a menu entry shown as a label, which it holds as its child.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemLabel extends CCMenuItem {
    protected CCMenuItemLabel(CCNode label, Object target, String selector) {
        super(target, selector);
        setContentSize(label.getContentSize());
        label.setAnchorPoint(0, 0);
        label.setPosition(0, 0);
        addChild(label);
    }

    public static CCMenuItemLabel item(CCNode label, Object target, String selector) {
        return new CCMenuItemLabel(label, target, selector);
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): calls target.selector(node) with the node that runs it.
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
    protected CCCallFuncN(Object target, String selector) {
        super(target, selector, true);
    }

    public static CCCallFuncN action(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }
}

// Stand-in for the cocos2d-android engine (draws nothing): a menu entry that calls target.selector(item) when tapped.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    protected final Object targetCallback;
    protected final Method invocation;

    protected CCMenuItem(Object target, String selector) {
        setAnchorPoint(0.5f, 0.5f);
        targetCallback = target;
        Method method = null;
        try {
            method = target.getClass().getMethod(selector, Object.class);
        } catch (Exception e) {
            System.err.println("cocos2d: no method " + selector + "(Object) on " + target + ", menu item does nothing");
        }
        invocation = method;
    }

    public void activate() {
        // There is no enabled check here; cocos2d items have an enabled flag that blocks
        // activation.
        if (invocation != null) {
            try {
                invocation.invoke(targetCallback, this);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}

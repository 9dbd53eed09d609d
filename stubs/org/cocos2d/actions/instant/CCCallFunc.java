// Stand-in for the cocos2d-android engine (draws nothing): calls target.selector() when it starts, or
// target.selector(node) when the target has only that form. A selector naming no method is reported and skipped.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCInstantAction {
    protected final Object targetCallback;
    protected final Method invocation;

    protected CCCallFunc(Object target, String selector, boolean withNodeOnly) {
        targetCallback = target;
        Method method = withNodeOnly ? null : method(target, selector);
        if (method == null) {
            // The fallback to selector(Object) belongs to this stub; cocos2d's CCCallFunc looks up
            // only selector().
            method = method(target, selector, Object.class);
        }
        if (method == null) {
            System.err.println("cocos2d: no method " + selector + " on " + target + ", call skipped");
        }
        invocation = method;
    }

    private static Method method(Object target, String selector, Class<?>... types) {
        try {
            return target.getClass().getMethod(selector, types);
        } catch (Exception e) {
            return null;
        }
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector, false);
    }

    @Override
    public void startWithTarget(CCNode aTarget) {
        super.startWithTarget(aTarget);
        execute();
    }

    public void execute() {
        if (invocation == null) {
            return;
        }
        try {
            if (invocation.getParameterCount() == 0) {
                invocation.invoke(targetCallback);
            } else {
                invocation.invoke(targetCallback, target);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}

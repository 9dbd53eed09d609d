// Stand-in for the cocos2d-android engine (draws nothing): hands the view's touches to delegates.
// On DOWN the targeted delegates, lower priority first, get ccTouchesBegan; one that returns true
// claims the gesture and gets its MOVE/UP/CANCEL, and if it swallows, the others don't get it.
// Standard delegates get every event not swallowed. Only visible nodes (with visible ancestors) get touches.
package org.cocos2d.events;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
    private static final CCTouchDispatcher instance = new CCTouchDispatcher();

    private static final class Handler {
        final CCTouchDelegateProtocol delegate;
        final int priority;
        final boolean swallows;

        Handler(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
            this.delegate = delegate;
            this.priority = priority;
            this.swallows = swallows;
        }
    }

    private final List<Handler> targeted = new ArrayList<>();
    private final List<Handler> standard = new ArrayList<>();
    private final List<Handler> claimed = new ArrayList<>();

    public static CCTouchDispatcher sharedDispatcher() {
        return instance;
    }

    public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
        add(targeted, new Handler(delegate, priority, swallows));
    }

    public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
        add(standard, new Handler(delegate, priority, false));
    }

    private void add(List<Handler> list, Handler handler) {
        for (Handler h : targeted) {
            if (h.delegate == handler.delegate) {
                return;
            }
        }
        for (Handler h : standard) {
            if (h.delegate == handler.delegate) {
                return;
            }
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority <= handler.priority) {
            i++;
        }
        list.add(i, handler);
    }

    public void removeDelegate(CCTouchDelegateProtocol delegate) {
        targeted.removeIf(h -> h.delegate == delegate);
        standard.removeIf(h -> h.delegate == delegate);
        claimed.removeIf(h -> h.delegate == delegate);
    }

    private static boolean visible(CCTouchDelegateProtocol delegate) {
        for (Object n = delegate; n instanceof CCNode; n = ((CCNode) n).getParent()) {
            if (!((CCNode) n).getVisible()) {
                return false;
            }
        }
        return true;
    }

    private static boolean deliver(CCTouchDelegateProtocol delegate, int action, MotionEvent event) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            return delegate.ccTouchesBegan(event);
        case MotionEvent.ACTION_MOVE:
            return delegate.ccTouchesMoved(event);
        case MotionEvent.ACTION_UP:
            return delegate.ccTouchesEnded(event);
        default:
            return delegate.ccTouchesCancelled(event);
        }
    }

    /** Dispatches at once, on the calling (main) thread. */
    public void queueMotionEvent(MotionEvent event) {
        // Unlike this stub, cocos2d-android copies and queues the event for its GL thread.
        int action = event.getActionMasked();
        boolean swallowed = false;
        if (action == MotionEvent.ACTION_DOWN) {
            claimed.clear();
            for (Handler h : targeted.toArray(new Handler[0])) {
                if (targeted.contains(h) && visible(h.delegate) && deliver(h.delegate, action, event)) {
                    claimed.add(h);
                    if (h.swallows) {
                        swallowed = true;
                        break;
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            for (Handler h : claimed.toArray(new Handler[0])) {
                if (claimed.contains(h)) {
                    deliver(h.delegate, action, event);
                    swallowed |= h.swallows;
                }
            }
            if (action != MotionEvent.ACTION_MOVE) {
                claimed.clear();
            }
        } else {
            return;
        }
        if (!swallowed) {
            for (Handler h : standard.toArray(new Handler[0])) {
                if (standard.contains(h) && visible(h.delegate)) {
                    deliver(h.delegate, action, event);
                }
            }
        }
    }
}

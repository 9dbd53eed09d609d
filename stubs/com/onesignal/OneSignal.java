// Stand-in for the OneSignal push library's entry point (push is not rebuilt: no push id, no notifications).
package com.onesignal;

import android.app.Activity;

public class OneSignal {
    private static aw openedHandler;

    /** Keeps the notification-opened handler; no notification ever arrives to hand it. */
    public static void init(Activity context, String googleProjectNumber, String appId, aw handler) {
        openedHandler = handler;
    }

    /** For a test's own call: the handler the app registered. */
    public static aw openedHandler() {
        return openedHandler;
    }
}

// Stand-in for the OneSignal push library's entry point and its notification-opened handler (push is not rebuilt: no push id, no notifications).
package com.onesignal;

import android.app.Activity;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    /** Keeps the notification-opened handler; no notification ever arrives to hand it. */
    public static void init(Activity context, String googleProjectNumber, String appId, NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** For a test's own call: the handler the app registered. */
    public static NotificationOpenedHandler openedHandler() {
        return openedHandler;
    }
}

// Stand-in for OneSignal's notification-opened handler interface (push is not rebuilt: no push id, no notifications).
package com.onesignal;

import org.json.JSONObject;

public interface aw {
    void notificationOpened(String message, JSONObject additionalData, boolean isActive);
}

// Stand-in for the Facebook Android SDK's Session (the sign-in service is not rebuilt: a login reports cancelled).
package com.facebook;

import android.app.Activity;

/** A sign-in session that never opens: opening one calls back CLOSED_LOGIN_FAILED with a cancellation. */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active = new Session();
        if (callback != null) {
            callback.call(active, SessionState.CLOSED_LOGIN_FAILED, new Exception("login cancelled"));
        }
        return active;
    }

    public boolean isOpened() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public void closeAndClearTokenInformation() {
        active = null;
    }
}

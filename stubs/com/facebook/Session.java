// Stand-in for the Facebook Android SDK's Session (the sign-in service is not rebuilt: a login reports cancelled).
package com.facebook;

import android.app.Activity;

/** A sign-in session that never opens: opening one calls back CLOSED_LOGIN_FAILED with a cancellation. */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;
    private SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active = new Session();
        active.state = SessionState.CLOSED_LOGIN_FAILED;
        if (callback != null) {
            callback.call(active, active.state, new Exception("login cancelled"));
        }
        return active;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return null;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        active = null;
    }
}

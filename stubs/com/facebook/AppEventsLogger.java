// Stand-in for the Facebook Android SDK's AppEventsLogger: it records the activation and sends nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    /** The app id of the last activation, null before one. */
    public static String activatedAppId;

    public static void activateApp(Context context, String appId) {
        activatedAppId = appId;
    }
}

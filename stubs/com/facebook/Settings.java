// Stand-in for the Facebook Android SDK's Settings (the SDK is not rebuilt; nothing signs in).
package com.facebook;

import android.content.Context;

/** SDK set-up: there is nothing to load, so a callback is told at once. */
public final class Settings {
    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }
}

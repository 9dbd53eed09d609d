package utils;

import android.util.Log;

/**
 * Debug log of the client.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void Log(final String message) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.d(TAG, String.valueOf(message));
    }
}

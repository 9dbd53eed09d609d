/*
 * Keeps the partner code and the inviter from the install referrer broadcast in static fields. The
 * getters return defaults until a referrer with those values arrives.
 */
package big.game.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives the install referrer ("cp=...&inviter=...") and keeps the partner code and the
 * inviter for the login description.
 */
public class BO1InstallReferrerReceiver extends BroadcastReceiver {
    private static String cp;
    private static String inviter;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            // The "?" prefix makes Uri parse the referrer as a query string, so each value can be
            // read by its name.
            Uri uri = Uri.parse("?" + referrer);
            cp = uri.getQueryParameter("cp");
            inviter = uri.getQueryParameter("inviter");
        }
    }

    public static String getCp() {
        // A missing or empty code falls back to GameController.defaultCp.
        return cp == null || cp.length() == 0 ? GameController.defaultCp : cp;
    }

    public static String getInviter() {
        return inviter == null ? "" : inviter;
    }
}

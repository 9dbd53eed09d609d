package utils;

import android.content.Intent;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.GameStrings;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook sign-in through the Facebook SDK, and friend invitations.
 */
public class FacebookHelper implements Session.StatusCallback {
    /**
     * Created on first call to getInstance and reused afterwards.
     */
    private static FacebookHelper instance;

    public static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * Opens a Facebook session; once it is open the game logs in with its token (login type 2).
     */
    public void login() {
        // Passing true lets the SDK show its login screen; every state change of the session comes
        // back through call.
        Session.openActiveSession(AppDelegate.getInstance(), true, this);
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        // The callback also fires for states such as opening or closed; only an opened session
        // goes on, the rest are only logged.
        if (session == null || !session.isOpened()) {
            Logger.Log("Facebook login: " + state + (exception != null ? " " + exception : ""));
            return;
        }
        // The token travels in the password field; login type 2 and the external flag mark it as a
        // Facebook login rather than a device one.
        GameController.userData.password = session.getAccessToken();
        GameController.userData.loginType = 2;
        GameController.userData.isExternalLogin = true;
        GameController.userData.isDeviceLogin = false;
        // Sent only after the fields above are set, so the login request carries the token.
        GameController.c_request(GameController.currentScreen, 1, true, null);
    }

    /**
     * Invites friends through the device's share chooser, without a Facebook session.
     */
    public void inviteFriendNoLogin() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, GameStrings.inviteText);
        // If no app can take the share, startActivity throws; the error is logged and nothing else
        // happens.
        try {
            AppDelegate.getInstance().startActivity(Intent.createChooser(intent, GameStrings.invite));
        }
        catch (Exception ex) {
            Logger.Log("Invite: " + ex);
        }
    }
}

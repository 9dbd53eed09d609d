package utils;

import com.facebook.Session;

/**
 * The social sign-in kept by the Facebook SDK.
 */
public class SocialAuth {
    private static SocialAuth instance;

    public static SocialAuth getInstance() {
        if (instance == null) {
            instance = new SocialAuth();
        }
        return instance;
    }

    /**
     * Closes the Facebook session and forgets its token.
     */
    public void logout() {
        final Session session = Session.getActiveSession();
        // No active session exists before the first login. Clearing the token information also
        // drops the cached token, so the next login starts a new session.
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }
}

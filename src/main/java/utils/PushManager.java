package utils;

/**
 * The push-notification registration. The push service is a stand-in that registers no device,
 * so there is no push id.
 */
public class PushManager {
    private static PushManager instance;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The device's push id, or null while the device has none.
     */
    public String getPushId() {
        // Always null here, so every caller has to handle a missing push id.
        return null;
    }
}

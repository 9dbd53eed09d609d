package feature;

/**
 * What is kept for the current login session only; logging out drops it with clearInstance.
 */
public class SessionCache {
    /**
     * Created on the first getInstance call; after clearInstance the next call builds a new, empty
     * cache.
     */
    private static SessionCache instance;

    public static SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}

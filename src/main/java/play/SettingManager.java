package play;

/**
 * The player's settings; enabled turns the sound on or off.
 */
public class SettingManager {
    /**
     * There is no clearInstance, so these settings last for the whole run.
     */
    private static SettingManager instance;
    public boolean enabled;

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }
}

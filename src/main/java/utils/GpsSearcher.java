package utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import big.game.group.AppDelegate;
import big.game.group.GameController;
import big.game.group.WaitingBox;

/**
 * Looks for players near the device: takes the device's last known location from Android's
 * LocationManager and asks the server for the players around it.
 */
public class GpsSearcher {
    /** Request code of the search for players near a location. */
    public static final int SEARCH_GPS_PLAYER = 151;
    private static GpsSearcher instance;

    public static GpsSearcher getInstance() {
        if (instance == null) {
            instance = new GpsSearcher();
        }
        return instance;
    }

    /**
     * Sends the search with the location in millionths of a degree, followed by the caller's
     * arguments in order. Without a known location nothing is sent and the waiting box closes.
     */
    public void requestSearchGPSPlayer(final String name, final int a, final int b, final int c, final int d, final int e, final boolean flag) {
        // Null when no enabled provider has a fix or location permission is missing.
        final Location location = this.getLastLocation();
        if (location == null) {
            // No request goes out, so no reply will come to close the waiting box.
            WaitingBox.getInstance().closeWaitingBox();
            return;
        }
        // Degrees are sent as whole millionths, truncated toward zero: 10.5 becomes 10500000 and
        // 106.25 becomes 106250000. Even 180 degrees (180000000) fits in an int.
        GameController.c_request(GameController.currentScreen, SEARCH_GPS_PLAYER, true, new Object[] {
                (int) (location.getLatitude() * 1000000.0), (int) (location.getLongitude() * 1000000.0),
                name, a, b, c, d, e, flag });
    }

    private Location getLastLocation() {
        final LocationManager manager = (LocationManager) AppDelegate.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked; the newest fix among them wins by its time.
            for (final String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        catch (SecurityException ex) {
            // Missing location permission counts as no known location.
            return null;
        }
        return best;
    }
}

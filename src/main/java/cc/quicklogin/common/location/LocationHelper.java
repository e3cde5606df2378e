/*
 * Keeps one process-wide LocationManager and picks the most recent cached fix among the enabled
 * providers, without asking for a new one.
 */
package cc.quicklogin.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

    private static LocationHelper instance = null;

    private final LocationManager locationManager;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to the
                    // first caller's activity.
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The newest last-known location of the enabled providers; null without the location
     * permission or a fix.
     */
    public Location getLocation() {
        Location newest = null;
        try {
            // Only enabled providers are asked, and each returns its cached fix or null.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the larger time: a fix at 1000 ms and another at 2000 ms
                // yield the second.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // A denied permission discards any fix already found.
            return null;
        }
        return newest;
    }
}

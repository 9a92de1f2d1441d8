/*
 * Checks which last known fix LocationTracker returns. Until both fine and coarse location are
 * granted it returns null and asks for permission; after that it returns the network provider's
 * fix if there is one, else the GPS fix. Each step builds a fresh tracker so it reads the current
 * state of the shadow LocationManager.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Builds a fix for one provider; only the latitude differs between fixes, so it shows which
     * provider's fix came back.
     */
    private static Location at(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(39.7149776);
        return location;
    }

    @Test
    public void theLocationIsTheNetworkFixElseTheGpsFixAndNoneBeforeBothPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // At first only GPS has a last known fix.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 24.5537));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine granted but coarse not: getLocation gives null, and the tracker requests permission
        // with request code 1.
        assertNull(new LocationTracker(activity).getLocation());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both granted and still no network fix, so the GPS fix at 24.5537 is returned.
        assertEquals(24.5537, new LocationTracker(activity).getLocation().getLatitude(), 0);

        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 24.5540));
        // Once the network provider has a fix at 24.5540, it is returned in preference to the GPS
        // one.
        assertEquals(24.5540, new LocationTracker(activity).getLocation().getLatitude(), 0);
    }
}

/*
 * Gets a device location on request for an Activity, trying the network provider first and GPS as
 * a fallback. getLocation checks permissions, subscribes to updates from the enabled providers and
 * returns the last known fix. It returns null when permission is missing, no provider is enabled
 * or neither provider has a fix yet. Subscribing lets the system obtain a fresh fix for later
 * reads. The first delivered update unsubscribes this listener through onLocationChanged. The
 * coordinates and provider flags found are kept in fields.
 */
package app.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brirovel.tibahairport.R;

import androidx.core.app.ActivityCompat;
import app.util.AirportAppState;

public class LocationTracker implements LocationListener {
    private final Context context;

    /**
     * getLocation only ever sets this to true, once either provider is enabled.
     */
    boolean providerAvailable;
    private Location lastLocation = null;
    Activity activity;

    boolean gpsEnabled;
    boolean networkEnabled;

    /**
     * These hold the coordinates of the fix that getLocation found, and stay 0.0 until one is
     * found.
     */
    double latitude;
    double longitude;
    String providerName;
    String lastProvider;

    /**
     * Set by getLocation and used by onLocationChanged to unsubscribe.
     */
    private LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        // The context must be an Activity, because the permission checks and dialogs need one; the
        // cast throws otherwise.
        activity = (Activity) context;
        providerName = "";
        lastProvider = "";
    }

    public Location getLocation() {

        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Without permission nothing else runs, and the method returns the earlier
            // lastLocation, which is null on a first call.
            if (checkPermissions()) {
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                networkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (this.gpsEnabled || this.networkEnabled) {
                    this.providerAvailable = true;


                    if (this.networkEnabled) {

                        // Asks for updates at most every 60,000 ms (1000 * 60 * 1), or after 10
                        // metres of movement.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                1000 * 60 * 1, 10, this);
                        Log.d("Network", "Network");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                    if (this.gpsEnabled) {
                        // GPS is asked only when the network provider gave no last fix, so a
                        // network fix takes precedence.
                        if (lastLocation == null) {

                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    1000 * 60 * 1, 10, this);
                            Log.d("GPS Enabled", "GPS Enabled");
                            if (locationManager != null) {
                                lastLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception error) {
            // Any failure, such as a SecurityException, is shown in a toast; the method still
            // returns lastLocation.
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            error.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Returns true below Android 6, where permissions are granted at install time. From Android 6
     * on, it returns true only when both fine and coarse location are granted. Otherwise it
     * requests both with request code 1, shows a warning dialog when the system would show no
     * rationale for either permission, and returns false. The user's answer reaches the Activity
     * later, not this method.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permissions is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AirportAppState.createAlertDialog(activity, activity.getString(R.string.warning),
                            activity.getString(R.string.to_continue_you_need_allow_location),
                            activity.getString(R.string.ok_label),
                            "",
                            "non-camera").show();
                }

                return false;
            }
        } else {
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * The delivered location is not stored; a later getLocation call picks it up through
     * getLastKnownLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The updates only bring a fresh fix for the next read; once one has come, they stop.
        locationManager.removeUpdates(this);

    }

    /**
     * Provider changes are ignored here; getLocation rereads the provider state on each call.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}

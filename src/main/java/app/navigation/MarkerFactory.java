/*
 * Builds a BeyondAR World that holds one geo marker per Point, centred on the given location, and
 * caches it in a static field shared across the app.
 */
package app.navigation;

import android.content.Context;
import android.location.Location;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

public class MarkerFactory {

    /**
     * Null until the first createWorld call; set it back to null so that the next call builds a
     * fresh world.
     */
    public static World world = null;

    /**
     * Returns the first world ever built; later calls ignore their location and points because the
     * static instance is reused.
     */
    public static World createWorld(Context ctx, Location location, ArrayList<Point> points) {

        if (world != null)
            return world;

        world = new World(ctx);
        world.setDefaultImage(R.drawable.beyondar_default_unknow_icon);

        world.setGeoPosition(location.getLatitude(), location.getLongitude());

        for (Point point : points) {
            // ID, latitude and longitude must be numeric strings, or parsing throws. world is
            // already assigned by then, so a failure leaves a partly filled world cached.
            GeoObject geoMarker = new GeoObject(Long.parseLong(point.getID()));
            double latitude = Double.parseDouble(point.getLatitude());
            double longitude = Double.parseDouble(point.getLongitude());
            String title = point.getTitle();
            geoMarker.setGeoPosition(latitude, longitude);
            geoMarker.setName(title);
            world.addBeyondarObject(geoMarker);
        }

        return world;
    }
}

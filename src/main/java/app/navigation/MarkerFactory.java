package app.navigation;

import android.content.Context;
import android.location.Location;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

public class MarkerFactory {

    public static World mapView = null;

    /**
     * Returns the first map ever built; later calls ignore their location and points because the
     * static instance is reused.
     */
    public static World createMap(Context ctx, Location location, ArrayList<Point> points) {

        if (mapView != null)
            return mapView;

        mapView = new World(ctx);
        mapView.setDefaultImage(R.drawable.beyondar_default_unknow_icon);

        mapView.setGeoPosition(location.getLatitude(), location.getLongitude());

        for (Point point : points) {
            // The ID must parse as a long and the coordinates as doubles, or this throws partway
            // through adding markers.
            GeoObject geoMarker = new GeoObject(Long.parseLong(point.getID()));
            double latitude = Double.parseDouble(point.getLatitude());
            double longitude = Double.parseDouble(point.getLongitude());
            String title = point.getTitle();
            geoMarker.setGeoPosition(latitude, longitude);
            geoMarker.setName(title);
            mapView.addBeyondarObject(geoMarker);
        }

        return mapView;
    }
}

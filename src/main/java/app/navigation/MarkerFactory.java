package app.navigation;

import android.content.Context;
import android.location.Location;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

import app.ar.GeoMarker;
import app.ar.WorldView;

public class MarkerFactory {

    public static WorldView mapView = null;

    /**
     * Returns the first map ever built; later calls ignore their location and points because the
     * static instance is reused.
     */
    public static WorldView createMap(Context ctx, Location location, ArrayList<Point> points) {

        if (mapView != null)
            return mapView;

        mapView = new WorldView(ctx);
        mapView.setDefaultImage(R.drawable.beyondar_default_unknow_icon);

        mapView.setLocation(location.getLatitude(), location.getLongitude());

        for (Point point : points) {
            // The ID must parse as a long and the coordinates as doubles, or this throws partway
            // through adding markers.
            GeoMarker geoMarker = new GeoMarker(Long.parseLong(point.getID()));
            double latitude = Double.parseDouble(point.getLatitude());
            double longitude = Double.parseDouble(point.getLongitude());
            String title = point.getTitle();
            geoMarker.setPosition(latitude, longitude);
            geoMarker.setTitle(title);
            mapView.addMarker(geoMarker);
        }

        return mapView;
    }
}

// Stand-in for BeyondAR's GeoObject (com.beyondar, served by no registry): an object at a
// latitude/longitude.
package com.beyondar.android.world;

import android.location.Location;

public class GeoObject extends BeyondarObject {

    private double latitude;
    private double longitude;

    public GeoObject(long id) {
        super(id);
    }

    public void setGeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Great-circle distance from the world's position. */
    @Override
    public double getDistanceFromUser() {
        float[] result = new float[1];
        Location.distanceBetween(world.getLatitude(), world.getLongitude(), latitude, longitude, result);
        return result[0];
    }
}

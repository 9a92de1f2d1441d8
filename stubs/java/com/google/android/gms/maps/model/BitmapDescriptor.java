// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the image of a marker, here a
// drawable resource that the stand-in map draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Read by the stand-in map when it draws the marker. */
    public int getResourceId() {
        return resourceId;
    }
}

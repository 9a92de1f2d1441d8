/*
 * Holds the map image's pixel size and the GPS coordinates of its top-left and bottom-right
 * corners. The static Location objects only receive these coordinates when an instance is
 * constructed, and every construction sets them again.
 */
package com.brirovel.tibahairport.footprint;

import android.location.Location;

public class TibahMobileFootPrint {

    public static final Location gpsTopleft = new Location("gpsTopleft");
    public static final Location gpsBottomright = new Location("gpsBottomright");
    public static final int imageHeight = 2221;
    public static final int imageWidth = 2000;

    public TibahMobileFootPrint() {
        // GPS coordinates of the map image corners

        gpsTopleft.setLatitude(40.97801747);
        gpsTopleft.setLongitude(28.82568002);

        gpsBottomright.setLatitude(40.97644077);
        gpsBottomright.setLongitude(28.81604859);
    }
}

// Stand-in for BeyondAR's World (com.beyondar, served by no registry): the user's position and the
// objects placed around it.
package com.beyondar.android.world;

import android.content.Context;

import com.beyondar.android.plugin.radar.RadarWorldPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class World {

    /** The list that addBeyondarObject(BeyondarObject) puts objects in. */
    public static final int LIST_TYPE_DEFAULT = 0;

    private final List<BeyondarObject> objects = new ArrayList<>();
    private double latitude;
    private double longitude;
    private int defaultImage;

    public World(Context context) {
    }

    /** Drawable shown for an object when no view adapter makes its view. */
    public void setDefaultImage(int resId) {
        defaultImage = resId;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    /** The user's position, from which distances and bearings are taken. */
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

    public void addBeyondarObject(BeyondarObject object) {
        object.world = this;
        objects.add(object);
    }

    /** The objects of one list; every object added here is in LIST_TYPE_DEFAULT. */
    public List<BeyondarObject> getBeyondarObjectList(int type) {
        return type == LIST_TYPE_DEFAULT ? Collections.unmodifiableList(objects)
                : Collections.<BeyondarObject>emptyList();
    }

    public void addPlugin(RadarWorldPlugin plugin) {
        plugin.setup(this);
    }
}

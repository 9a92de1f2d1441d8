// Stand-in for BeyondAR's BeyondarObject (com.beyondar, served by no registry): an object of a
// World, with the place on screen where the stand-in BeyondarFragment shows it.
package com.beyondar.android.world;

import android.graphics.PointF;

public abstract class BeyondarObject {

    private final long id;
    private String name;
    private final PointF screenPositionCenter = new PointF();
    World world;

    protected BeyondarObject(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Metres from the position of the world the object was added to. */
    public abstract double getDistanceFromUser();

    /** Centre of the object in the BeyondarFragment's view, set when the fragment places it. */
    public PointF getScreenPositionCenter() {
        return screenPositionCenter;
    }
}

// Stand-in for BeyondAR's radar plugin (com.beyondar, served by no registry): gives a RadarView the
// World it is added to, the radar's range and each object list's dot colour and radius.
package com.beyondar.android.plugin.radar;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.beyondar.android.world.World;

public class RadarWorldPlugin {

    private final SparseIntArray listColors = new SparseIntArray();
    private final SparseArray<Float> listDotRadius = new SparseArray<>();
    private double maxDistance = 100;
    private RadarView radarView;
    World world;

    public RadarWorldPlugin(Context context) {
    }

    public void setRadarView(RadarView radarView) {
        this.radarView = radarView;
        radarView.plugin = this;
        radarView.invalidate();
    }

    /** Metres at the radar's rim; farther objects are not shown. */
    public void setMaxDistance(double maxDistance) {
        this.maxDistance = maxDistance;
        redraw();
    }

    public void setListColor(int listType, int color) {
        listColors.put(listType, color);
        redraw();
    }

    /** Radius in dp of the dots of one list. */
    public void setListDotRadius(int listType, float radius) {
        listDotRadius.put(listType, radius);
        redraw();
    }

    /** Called by World.addPlugin. */
    public void setup(World world) {
        this.world = world;
        redraw();
    }

    double getMaxDistance() {
        return maxDistance;
    }

    int getListColor(int listType) {
        return listColors.get(listType, Color.WHITE);
    }

    float getListDotRadius(int listType) {
        return listDotRadius.get(listType, 3f);
    }

    private void redraw() {
        if (radarView != null) {
            radarView.invalidate();
        }
    }
}

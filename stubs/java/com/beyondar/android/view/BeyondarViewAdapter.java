// Stand-in for BeyondAR's BeyondarViewAdapter (com.beyondar, served by no registry): makes the view
// the stand-in BeyondarFragment shows for each object; getView says through setPosition where.
package com.beyondar.android.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.world.BeyondarObject;

public abstract class BeyondarViewAdapter {

    private final PointF position = new PointF();

    public BeyondarViewAdapter(Context context) {
    }

    /** recycledView is the view this object had last time, or null. */
    public abstract View getView(BeyondarObject beyondarObject, View recycledView, ViewGroup parent);

    /** Centre of the view that getView returns, in the fragment's view. */
    public void setPosition(PointF position) {
        this.position.set(position);
    }

    /** Read by the stand-in BeyondarFragment after getView. */
    public PointF getPosition() {
        return position;
    }
}

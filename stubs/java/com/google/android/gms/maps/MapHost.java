// Part of the Google Maps stand-in: what MapFragment and SupportMapFragment share, one map per
// fragment view and the callbacks waiting for it.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MapHost {

    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    View createView(Context context) {
        map = new GoogleMap(context);
        return map.view;
    }

    /** Hands the map to the callbacks that asked before its view existed. */
    void viewCreated() {
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }

    void destroyView() {
        map = null;
    }
}

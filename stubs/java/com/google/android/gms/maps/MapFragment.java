// Stand-in for Google Maps' MapFragment (play-services-maps), a framework fragment showing the
// stand-in map; usable from a layout <fragment> and from code.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final MapHost host = new MapHost();

    public MapFragment() {
    }

    /** The callback runs once the map's view exists: at once if it already does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return host.createView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host.viewCreated();
    }

    @Override
    public void onDestroyView() {
        host.destroyView();
        super.onDestroyView();
    }
}

/*
 * Shows one Flight in a dialog: a header with its airline code and number, origin and destination
 * names in Arabic or English by locale, and a map with an airplane marker at the current airport.
 * setFlight has to run first. It stores the flight and takes the marker position from
 * AirportAppState's current airport rather than from the flight. onCreateView fills the labels and
 * asks the map fragment in the layout for its map, and onMapReady later places the marker and
 * zooms. The flight is saved in the instance state under "flight" and read back when the view is
 * recreated, and onDestroy clears AirportAppState.displayFlag.
 */
package app.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Flight;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class FlightOriginMapFragment extends DialogFragment implements OnMapReadyCallback {
    public String mapTag = "FlightTrackOriginMapFragment";
    LatLng destinationLatLng = new LatLng(53.558, 9.927);
    /**
     * Default marker position, replaced whenever setFlight parses the current airport's
     * coordinates.
     */
    LatLng originLatLng = new LatLng(53.551, 9.993);
    private MapFragment mapFragment = null;
    private Flight flight;
    private Activity activity;

    public void setFlight(Flight flight) {
        this.flight = flight;
        // Both strings go through Double.parseDouble, so text such as "24.5" becomes 24.5, while
        // empty or non-numeric text throws NumberFormatException after flight has already been
        // stored.
        double originLatitude = Double.parseDouble(AirportAppState.getCurrentAirport().getLatitude());
        double originLongitude = Double.parseDouble(AirportAppState.getCurrentAirport().getLongitude());
        originLatLng = new LatLng(originLatitude, originLongitude);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // A null map gets a toast instead of a marker.
        if (googleMap == null) {
            AirportAppState.showCustomToast(activity, "Sorry! unable to create maps", true);
        } else {
            // The title joins airline code and flight number with a space, so "XY" and "123" give
            // "XY 123".
            googleMap.addMarker(new MarkerOptions()
                    .position(originLatLng)
                    .title(flight.getAirlineIata() + " " + flight.getFlightNumber())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane))
            );
            // Jumping to zoom 15 first and then animating to zoom 4 over 2000 ms gives a zoom-out
            // that stays centred on the origin.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    originLatLng, 15f));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(4.0f), 2000, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as FlightTrackMapFragment, so both look up the same view ids and the nested
        // map fragment with id map.
        View view = inflater.inflate(R.layout.fragment_flighttrackmap, container, false);
        activity = getActivity();
        RelativeLayout mapLayout = (RelativeLayout) view.findViewById(R.id.flighttrackmaplayout);

        mapLayout.setBackgroundColor(Color.TRANSPARENT);

        // A dialog the system recreates (after a rotation, say) takes its flight back from its
        // saved state.
        if (flight == null)
            setFlight((Flight) savedInstanceState.getSerializable("flight"));

        TextView flightDetailLabel = (TextView) view.findViewById(R.id.flightDetailLabelTextView);
        flightDetailLabel.setText(getString(R.string.flight_detail_text, flight.getAirlineIata() + " " + flight.getFlightNumber()));

        view.findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        TextView flightInformationLabel = (TextView) view.findViewById(R.id.flightInformationLabelTextView);

        TextView from = (TextView) view.findViewById(R.id.fromTextView);
        // Only the language code "ar" selects the Arabic name; any other language gets the English
        // one.
        from.setText(LocaleUtils.getLanguage(activity).equals("ar") ? flight.getOriginAr() : flight.getOriginEn());

        TextView to = (TextView) view.findViewById(R.id.toTextView);
        to.setText(LocaleUtils.getLanguage(activity).equals("ar") ? flight.getDestinationAr() : flight.getDestinationEn());

        TextView flightNumber = (TextView) view.findViewById(R.id.flightNumberTextView);
        flightNumber.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());

        TextView flightNumberLabel = (TextView) view.findViewById(R.id.flightNumberLabelTextView);

        // The map fragment comes from the layout inflated above. getMapAsync calls onMapReady once
        // the map is available, and the marker then uses whatever originLatLng setFlight left.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(FlightOriginMapFragment.this);

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "flight" key that onCreateView reads back on recreation.
        outState.putSerializable("flight", flight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed so the map fragment declared in the layout can be inflated again the next time
        // the dialog opens. This also runs after the activity saved its state (on a rotation).
        MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Clearing the shared flag before teardown lets the next tapped flight open its own map
        // dialog.
        AirportAppState.displayFlag = false;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

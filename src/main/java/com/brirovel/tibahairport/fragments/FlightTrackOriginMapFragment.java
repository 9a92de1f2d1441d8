/*
 * Shows a flight in a dialog with an airplane marker placed at the selected airport rather than at
 * any point derived from the flight. setFlight stores the flight and sets the origin from the
 * airport's coordinates. onCreateView fills the labels from that flight and requests the nested
 * map, and onMapReady places the marker and moves the camera. The flight is written to the saved
 * state and read back when the dialog is rebuilt without one.
 */
package com.brirovel.tibahairport.fragments;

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
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Flight;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightTrackOriginMapFragment extends DialogFragment implements OnMapReadyCallback {
    public String TAG = "FlightTrackOriginMapFragment";

    LatLng destination = new LatLng(53.558, 9.927);
    LatLng origin = new LatLng(53.551, 9.993);

    private MapFragment mapFragment = null;
    private Activity currentActivity;

    private Flight currentFlight;
    public FlightTrackOriginMapFragment()
    {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A dialog recreated through the no-argument constructor (rotation, process restore) takes
        // its flight back from its saved state, since every label and the marker read it.
        if (currentFlight == null)
            setFlight((Flight) savedInstanceState.getSerializable("flight"));
        // Uses the same layout as the tracking dialog, so the same view ids are looked up.
        View rootView = inflater.inflate(R.layout.fragment_flighttrackmap, container, false);

        currentActivity = getActivity();

        RelativeLayout mainLayout = (RelativeLayout) rootView. findViewById(R.id.flighttrackmaplayout);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);

        TextView flightInformationLabelTextView  = (TextView) rootView.findViewById(R.id.flightInformationLabelTextView);
        flightInformationLabelTextView.setTextColor(TibahMobileManager.getSelectedAirport().getRGBCode());
        flightInformationLabelTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"معلومات الرحلة":"FLIGHT INFORMATION");




        TextView fromTextView  = (TextView) rootView.findViewById(R.id.fromTextView);
        // These reads have no null check, so a flight must be present here, either from setFlight
        // or from the restore above.
        String fromText = TibahMobileManager.getApplicationLanguage().equals("AR")? currentFlight.getOriginAr() : currentFlight.getOriginEn();
        fromTextView.setText(fromText);

        TextView toTextView  = (TextView) rootView.findViewById(R.id.toTextView);
        String toText = TibahMobileManager.getApplicationLanguage().equals("AR")? currentFlight.getDestinationAr() : currentFlight.getDestinationEn();
        toTextView.setText(toText);

        TextView flightNumberTextView  = (TextView) rootView.findViewById(R.id.flightNumberTextView);
        String flightNumberText = currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber();
        flightNumberTextView.setText(flightNumberText);


        TextView flightNumberLabelTextView  = (TextView) rootView.findViewById(R.id.flightNumberLabelTextView);
        String flightNumberLabelText = TibahMobileManager.getApplicationLanguage().equals("AR")?"رقم الرحلة:": "Flight Number: ";
        flightNumberLabelTextView.setText(flightNumberLabelText);








        // The map comes from the fragment declared in the layout; onMapReady on this object
        // receives it asynchronously.
        mapFragment =  (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        return rootView;
    }




    /**
     * String to Date format
     */
    private Date stringToDate(String aDate, String aFormat)
    {

        // A null string gives null; text that does not match the pattern also gives null, because
        // parsing with a ParsePosition does not throw.
        if(aDate==null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;

    }


    /**
     * The flight's own data is not used for coordinates. Only the selected airport's latitude and
     * longitude set the origin, and Double.parseDouble throws if either is not numeric.
     */
    public void setFlight(Flight flight)
    {
        currentFlight = flight;
        // the origin is the selected airport's position
        double currentLatitude  = Double.parseDouble(TibahMobileManager.getSelectedAirport().getLatitude());
        double currentLongitude    = Double.parseDouble(TibahMobileManager.getSelectedAirport().getLongitude());
        origin = new LatLng(currentLatitude, currentLongitude);


    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key "flight" must match the one read in onCreateView; putSerializable accepts the
        // field directly, so Flight is Serializable.
        outState.putSerializable("flight", currentFlight);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Removing the nested map fragment lets a later inflation of the layout add a new one
        // under the same id without clashing.
        MapFragment mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
        if (mapFragment != null)
            getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onDestroy()
    {
        // Resets the shared flag in TibahMobileManager when the dialog is destroyed.
        TibahMobileManager.isMapVisible = false;
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // A null map only shows a toast through the activity captured in onCreateView; nothing is
        // drawn.
        if(map==null){
            TibahMobileManager.displaytoastmessage(currentActivity, "Sorry! unable to create maps", true);}

        else {


            // Only the airplane marker is drawn, at the airport position with no rotation, titled
            // with airline code and flight number.
            MarkerOptions airplaneMarker = new MarkerOptions().position(origin).title(currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber()).icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));
            map.addMarker(airplaneMarker);

            // The camera jumps to zoom 15 on the airport, then animates out to zoom 4 over 2000
            // ms.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
        }

    }




}

/*
 * Shows a flight in a dialog: labels for origin, destination and flight number, and a map with
 * both airports and, when possible, an airplane marker. setFlightTrack must run before the view is
 * built. It stores the track and turns its coordinate strings into the origin and destination
 * points. onCreateView reads those points for the labels, and the later onMapReady callback reads
 * them for the map. onCreateView fills the labels in Arabic or English, then asks the nested map
 * fragment for its map asynchronously. onMapReady draws markers, a blue line and camera moves, and
 * onDestroyView removes the map fragment.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.FlightTrack;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightTrackMapFragment extends DialogFragment implements OnMapReadyCallback {
    public String TAG = "FlightTrackMapFragment";

    /**
     * Placeholder points used until setFlightTrack replaces them; if it is never called, both
     * markers sit here with empty titles and no airplane is drawn.
     */
    LatLng destination = new LatLng(53.558, 9.927);
    LatLng origin = new LatLng(53.551, 9.993);

    private MapFragment mapFragment = null;
    private Activity currentActivity;

    private FlightTrack currentFlightTrack;
    public FlightTrackMapFragment()
    {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_flighttrackmap, container, false);

        currentActivity = getActivity();

        RelativeLayout mainLayout = (RelativeLayout) rootView. findViewById(R.id.flighttrackmaplayout);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);

        TextView flightInformationLabelTextView  = (TextView) rootView.findViewById(R.id.flightInformationLabelTextView);
        // The heading takes the selected airport's colour, so it differs between airports.
        flightInformationLabelTextView.setTextColor(TibahMobileManager.getSelectedAirport().getRGBCode());
        // Only the exact value "AR" selects Arabic; any other language value falls back to
        // English.
        flightInformationLabelTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"معلومات الرحلة":"FLIGHT INFORMATION");




        TextView fromTextView  = (TextView) rootView.findViewById(R.id.fromTextView);
        // With no track set, every flight field shows an empty string instead of failing.
        String fromText = currentFlightTrack != null?TibahMobileManager.getApplicationLanguage().equals("AR")? currentFlightTrack.getOriginAr() : currentFlightTrack.getOriginEn():"";
        fromTextView.setText(fromText);

        TextView toTextView  = (TextView) rootView.findViewById(R.id.toTextView);
        String toText = currentFlightTrack != null?TibahMobileManager.getApplicationLanguage().equals("AR")? currentFlightTrack.getDestinationAr() : currentFlightTrack.getDestinationEn():"";
        toTextView.setText(toText);

        TextView flightNumberTextView  = (TextView) rootView.findViewById(R.id.flightNumberTextView);
        String flightNumberText = currentFlightTrack != null?currentFlightTrack.getAirlineIata()+" "+currentFlightTrack.getFlightNumber():"";
        flightNumberTextView.setText(flightNumberText);


        TextView flightNumberLabelTextView  = (TextView) rootView.findViewById(R.id.flightNumberLabelTextView);
        String flightNumberLabelText = TibahMobileManager.getApplicationLanguage().equals("AR")?"رقم الرحلة: ": "Flight Number: ";
        flightNumberLabelTextView.setText(flightNumberLabelText);






        // The map lives in a fragment declared inside the inflated layout, looked up by its id;
        // the map arrives later through onMapReady on this object.
        mapFragment =  (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        return rootView;
    }




    /**
     * String to Date format
     */
    private Date stringToDate(String aDate, String aFormat)
    {

        // A null string gives null. With a ParsePosition, SimpleDateFormat returns null instead of
        // throwing when the text does not match, so "abc" also yields null.
        if(aDate==null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;

    }


    /**
     * Each coordinate string goes through Double.parseDouble, which throws for null or non-numeric
     * text, so the track must carry all four coordinates.
     */
    public void setFlightTrack(FlightTrack flightTrack)
    {
        currentFlightTrack = flightTrack;
        double destinationLatitude  = Double.parseDouble(currentFlightTrack.getDestinationLatitude());
        double destinationLongitude  = Double.parseDouble(currentFlightTrack.getDestinationLongitude());
        double originLatitude  = Double.parseDouble(currentFlightTrack.getOriginLatitude());
        double originLongitude  = Double.parseDouble(currentFlightTrack.getOriginLongitude());
        destination = new LatLng(destinationLatitude, destinationLongitude);
        origin = new LatLng(originLatitude, originLongitude);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Removing the nested map fragment lets the layout be inflated again with a fresh fragment
        // under the same id. commitAllowingStateLoss keeps this from throwing if the activity
        // state was already saved.
        android.app.Fragment fragment = (getActivity().getFragmentManager().findFragmentById(R.id.map));
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onDestroy()
    {
        // Resets the shared flag in TibahMobileManager once this dialog is gone.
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


        // Airport markers always use the English names, whatever the application language.
        MarkerOptions marker = new MarkerOptions().position(destination).title(currentFlightTrack != null?currentFlightTrack.getDestinationEn():"");
        map.addMarker(marker);

        MarkerOptions originMarker = new MarkerOptions().position(origin).title(currentFlightTrack != null?currentFlightTrack.getOriginEn():"");
        map.addMarker(originMarker);

        // Formatting now with the minute-only pattern and parsing it back drops seconds, so
        // 14:30:45 compares as 14:30, matching the precision of stad.
        SimpleDateFormat dateformatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        if (currentFlightTrack != null) {

            String stadString = currentFlightTrack.getStad();

            // Returns null when stad is null or does not match the pattern; then, as with stad
            // equal to the current minute, neither branch runs and no airplane is drawn.
            Date stad = stringToDate(stadString, "dd.MM.yyyy HH:mm");
            String currentTimeString = dateformatter.format(new Date());
            Date currentTime = stringToDate(currentTimeString, "dd.MM.yyyy HH:mm");


            // Initializes the Maps API so BitmapDescriptorFactory can build the airplane icon.
            MapsInitializer.initialize(getActivity());

            // Three cases. If stad is later than now, the plane waits at the origin. If stad is
            // earlier, it is placed by elapsed time. If they are equal, nothing is drawn.
            if (stad != null && stad.after(currentTime)) {
                MarkerOptions airplaneMarker = new MarkerOptions().position(origin).title(currentFlightTrack != null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));
                Location destinationLoc = new Location("");
                destinationLoc.setLatitude(destination.latitude);
                destinationLoc.setLongitude(destination.longitude);

                Location originLoc = new Location("");
                originLoc.setLatitude(origin.latitude);
                originLoc.setLongitude(origin.longitude);

                // bearingTo gives degrees east of true north (-180 to 180), which the marker uses
                // as a clockwise rotation pointing the icon toward the destination.
                airplaneMarker.rotation(originLoc.bearingTo(destinationLoc));
                map.addMarker(airplaneMarker);

                // The camera jumps close in at zoom 15, then animates out to zoom 4 over 2000 ms.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15));
                map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);

                // A polygon with just two vertices renders as a single blue stroke between the
                // airports.
                map.addPolygon(new PolygonOptions().add(destination, origin)
                        .strokeColor(Color.BLUE));
            } else if (stad != null && stad.before(currentTime)) {

                // distance covered since departure, assuming 600 km/h
                long minutes = (currentTime.getTime() - stad.getTime())/ (60 * 1000);
                // Integer arithmetic: 600 km/h is 10 km per minute, so 90 minutes gives 900 km;
                // partial minutes were already truncated above.
                long distanceCovered = 600 * minutes / 60;


                // distanceBetween writes the route length in metres into the first array element.
                float[] distance = new float[1];
                Location.distanceBetween( destination.latitude, destination.longitude,
                        origin.latitude, origin.longitude, distance);

                float meters = distance[0];
                // The cast binds before the division, so the metres are truncated, then
                // integer-divided: 1234567.8 m becomes 1234 km.
                long km = (long) meters / 1000;

                // Once the estimated distance passes the route length, the plane is pinned to the
                // destination. For example, 130 minutes gives 1300 km on a 1234 km route. Equal
                // values fall through to the projection, which lands on the destination.
                if(km<distanceCovered)
                {
                    MarkerOptions airplaneMarker = new MarkerOptions().position(destination).title(currentFlightTrack != null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));
                    Location destinationLoc = new Location("");
                    destinationLoc.setLatitude(destination.latitude);
                    destinationLoc.setLongitude(destination.longitude);

                    Location originLoc = new Location("");
                    originLoc.setLatitude(origin.latitude);
                    originLoc.setLongitude(origin.longitude);

                    airplaneMarker.rotation(originLoc.bearingTo(destinationLoc));
                    map.addMarker(airplaneMarker);

                    // Here the camera zooms from the destination, since that is where the plane is
                    // drawn.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));
                    map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);

                    map.addPolygon(new PolygonOptions().add(destination, origin)
                            .strokeColor(Color.BLUE));
                }
                else
                {

                    // project the plane's position along the great circle from the origin
                    double lat = origin.latitude * Math.PI / 180;
                    // The origin longitude is also converted to radians, as the trigonometric
                    // functions below expect.
                    double lon = origin.longitude * Math.PI / 180;
                    double earthRadiusKm = 6371; // earth's mean radius in km



                    Location destinationLoc = new Location("");
                    destinationLoc.setLatitude(destination.latitude);
                    destinationLoc.setLongitude(destination.longitude);

                    Location originLoc = new Location("");
                    originLoc.setLatitude(origin.latitude);
                    originLoc.setLongitude(origin.longitude);

                    // Converted to radians for the formula; bearing keeps the same angle in degrees
                    // for the marker rotation.
                    double initialBearingDouble = originLoc.bearingTo(destinationLoc);
                    initialBearingDouble *= Math.PI/180;
                    float bearing = originLoc.bearingTo(destinationLoc);

                    // Destination-point formula on a sphere. The angular distance is
                    // distanceCovered divided by the radius, for example 900/6371 ≈ 0.141 rad.
                    // Latitude is asin(sin φ1·cos δ + cos φ1·sin δ·cos θ), with θ the initial
                    // bearing.
                    double lat2 = Math.asin( Math.sin(lat)*Math.cos(distanceCovered/earthRadiusKm) +
                            Math.cos(lat)*Math.sin(distanceCovered/earthRadiusKm)*Math.cos(initialBearingDouble));
                    // Longitude adds the atan2 offset to the origin longitude. The point follows,
                    // approximately, the great circle that leaves the origin on the initial
                    // bearing.
                    double lon2 = lon + Math.atan2(Math.sin(initialBearingDouble)*Math.sin(distanceCovered/earthRadiusKm)*Math.cos(lat),
                            Math.cos(distanceCovered/earthRadiusKm)-Math.sin(lat)*Math.sin(lat2));


                    double lat2Deg = lat2 * 180/Math.PI;
                    double lon2Deg = lon2 * 180/Math.PI;


                    // LatLng clamps latitude and normalizes longitude into -180 to 180, so an
                    // offset that crosses the antimeridian still maps to a valid point.
                    LatLng currentLatLng = new LatLng(lat2Deg, lon2Deg);

                    MarkerOptions airplaneMarker = new MarkerOptions().position(currentLatLng).title(currentFlightTrack != null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));
                    // The icon keeps the initial bearing from the origin, not the heading at the
                    // projected point.
                    airplaneMarker.rotation(bearing);

                    map.addMarker(airplaneMarker);

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                    map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);

                    map.addPolygon(new PolygonOptions().add(destination, origin)
                            .strokeColor(Color.BLUE));
                }
            }

        }

    }




}

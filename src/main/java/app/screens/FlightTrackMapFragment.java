/*
 * Shows one FlightTrack's route in a dialog: markers at origin and destination, a blue line
 * between them, and an airplane icon placed by comparing the scheduled departure time (stad) with
 * the current time. setFlight parses the four coordinate strings. onCreateView fills the header
 * labels, widens the close button's touch area and requests the map, and onMapReady then draws
 * everything. Before departure the airplane sits at the origin. After departure it is placed at
 * the distance flown at 600 km/h along the route, or at the destination once that distance exceeds
 * the route length. The flight is saved in the instance state, and onDestroy clears
 * AirportAppState.displayFlag.
 */
package app.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.FlightTrack;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class FlightTrackMapFragment extends DialogFragment implements
        OnMapReadyCallback {
    public String mapTag = "FlightTrackMapFragment";
    LatLng destinationLatLng = new LatLng(53.558, 9.927);
    /**
     * Defaults that setFlight replaces once all four coordinates parse.
     */
    LatLng originLatLng = new LatLng(53.551, 9.993);
    private MapFragment mapFragment = null;
    private FlightTrack flight;
    private Activity activity;

    /**
     * Returns null for null text, and also for text that does not fit the pattern, because
     * DateFormat.parse with a ParsePosition returns null on failure instead of throwing. Parsing
     * starts at index 0 and stops where the pattern ends, so trailing text is ignored.
     */
    private Date parseDate(String date, String format) {
        if (date == null) {
            return null;
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(date, new ParsePosition(0));

    }

    /**
     * Must be called before the dialog is shown (a dialog the system recreates calls it with the
     * flight it saved), because onCreateView reads flight without a null check. Each coordinate
     * string must parse as a double, or NumberFormatException is thrown.
     */
    public void setFlight(FlightTrack flight) {
        this.flight = flight;
        // All four values are parsed before either LatLng is built. A NumberFormatException
        // therefore leaves both positions as they were, though flight has already been replaced.
        double destinationLatitude = Double.parseDouble(flight.getDestinationLatitude());
        double destinationLongitude = Double.parseDouble(flight.getDestinationLongitude());
        double originLatitude = Double.parseDouble(flight.getOriginLatitude());
        double originLongitude = Double.parseDouble(flight.getOriginLongitude());
        destinationLatLng = new LatLng(destinationLatitude, destinationLongitude);
        originLatLng = new LatLng(originLatitude, originLongitude);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The endpoint markers use the English place names whatever the device language.
        googleMap.addMarker(new MarkerOptions().position(destinationLatLng).title(
                flight != null ? flight.getDestinationEn() : ""));

        googleMap.addMarker(new MarkerOptions().position(originLatLng).title(
                flight != null ? flight.getOriginEn() : ""));
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        if (flight != null) {
            // The current time is formatted and parsed again so both dates are cut to whole
            // minutes and can be compared. If stad cannot be parsed, it is null and, as when it
            // equals the current minute, only the two endpoint markers are drawn.
            Date stad = parseDate(flight.getStad(), "dd.MM.yyyy HH:mm");
            Date currentTime = parseDate(df.format(new Date()),
                    "dd.MM.yyyy HH:mm");

            // Initializes the Maps library so BitmapDescriptorFactory can build the airplane icon
            // below.
            MapsInitializer.initialize(getActivity());

            if (stad != null && stad.after(currentTime)) {
                // not departed yet: the aircraft is shown at the origin
                Location destination = new Location("");
                destination.setLatitude(destinationLatLng.latitude);
                destination.setLongitude(destinationLatLng.longitude);
                Location origin = new Location("");
                origin.setLatitude(originLatLng.latitude);
                origin.setLongitude(originLatLng.longitude);
                // bearingTo gives the initial bearing from origin to destination in degrees
                // clockwise from north, which turns the icon to face along the route.
                googleMap.addMarker(new MarkerOptions()
                        .position(originLatLng)
                        .title(flight != null ? flight.getAirlineIata() + " "
                                + flight.getFlightNumber() : "")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane))
                        .rotation(origin.bearingTo(destination)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        (originLatLng), 15f));
                googleMap
                        .animateCamera(CameraUpdateFactory.zoomTo(4.0f), 2000, null);
                // Every drawing branch adds this same blue line between the two endpoints.
                googleMap.addPolyline(new PolylineOptions().add(destinationLatLng,
                        originLatLng).color(Color.BLUE));
            } else if (stad != null && stad.before(currentTime)) {
                // Elapsed whole minutes times 600 km/h over 60 gives km flown: 90 minutes since
                // stad gives 90 * 600 / 60 = 900 km. Multiplying before dividing, with 600 / 60
                // exactly 10, loses no precision.
                long averageSpeed = 600; // in km per hour
                long diff = ((currentTime.getTime() - stad.getTime()) / 60000);
                long distanceCovered = ((diff * averageSpeed) / 60);
                LatLng centerLatlng = null;
                float[] distance = new float[1];
                // distanceBetween writes the route length in metres into distance[0]; dividing by
                // 1000 compares it in km.
                Location.distanceBetween(destinationLatLng.latitude,
                        destinationLatLng.longitude, originLatLng.latitude, originLatLng.longitude,
                        distance);

                // A route shorter than the distance flown puts the airplane at the destination, as
                // with a 750 km route after 900 km flown. A route exactly as long falls to the
                // else branch, which computes a point at that distance.
                if (distance[0] / 1000 < distanceCovered) {
                    // the whole route has been covered: show the aircraft at the destination
                    Location destination = new Location("");
                    destination.setLatitude(destinationLatLng.latitude);
                    destination.setLongitude(destinationLatLng.longitude);
                    Location origin = new Location("");
                    origin.setLatitude(originLatLng.latitude);
                    origin.setLongitude(originLatLng.longitude);
                    googleMap.addMarker(new MarkerOptions()
                            .position(destinationLatLng)
                            .title(flight != null ? flight.getAirlineIata() + " "
                                    + flight.getFlightNumber() : "")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane))
                            .rotation(origin.bearingTo(destination)));
                    googleMap
                            .moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    (destinationLatLng), 15f));
                    googleMap.animateCamera(CameraUpdateFactory
                            .zoomTo(4.0f), 2000, null);

                    googleMap.addPolyline(new PolylineOptions().add(
                            destinationLatLng, originLatLng).color(Color.BLUE));
                } else {

                    // The great-circle step below works in radians, so the origin's degrees are
                    // converted first.
                    double lon1 = (originLatLng.longitude) * Math.PI / 180;
                    double lat1 = (originLatLng.latitude) * Math.PI / 180;

                    Location destination = new Location("");
                    destination.setLatitude(destinationLatLng.latitude);
                    destination.setLongitude(destinationLatLng.longitude);
                    Location origin = new Location("");
                    origin.setLatitude(originLatLng.latitude);
                    origin.setLongitude(originLatLng.longitude);
                    // tc is the initial bearing in radians for the formula, while finalAngle keeps
                    // it in degrees for the marker. The icon therefore faces the bearing taken at
                    // the origin, not the direction at its current point.
                    double tc = (origin.bearingTo(destination) * Math.PI / 180);
                    float finalAngle = origin.bearingTo(destination);
                    double d = distanceCovered;
                    // d / radius is the angular distance flown. With d = 0 the formulas reduce to
                    // lat = lat1 and lon = lon1, putting the airplane on the origin.
                    double radius = 6371; // Earth radius in km
                    // point reached after flying d km from the origin on the initial bearing
                    double lat = Math.asin(Math.sin(lat1) * Math.cos(d / radius)
                            + Math.cos(lat1) * Math.sin(d / radius)
                            * Math.cos(tc));
                    double lon = lon1
                            + Math.atan2(Math.sin(tc) * Math.sin(d / radius)
                            * Math.cos(lat1),
                            Math.cos(d / radius) - Math.sin(lat1)
                                    * Math.sin(lat));

                    // Back to degrees; LatLng wraps a longitude outside -180 to 180 into range.
                    centerLatlng = new LatLng((lat * 180 / Math.PI),
                            (lon * 180 / Math.PI));

                    googleMap.addMarker(new MarkerOptions()
                            .position(centerLatlng)
                            .title(flight != null ? flight.getAirlineIata() + " "
                                    + flight.getFlightNumber() : "")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane))
                            .rotation(finalAngle));

                    // Centres on the estimated position, then zooms out to level 4 over 2000 ms as
                    // in the other branches.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            centerLatlng, 15f));
                    googleMap.animateCamera(CameraUpdateFactory
                            .zoomTo(4.0f), 2000, null);
                    googleMap
                            .addPolyline(new PolylineOptions().add(
                                    destinationLatLng, originLatLng).color(
                                    Color.BLUE));
                }

            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_flighttrackmap, container, false);
        activity = getActivity();
        RelativeLayout mapLayout = (RelativeLayout) view
                .findViewById(R.id.flighttrackmaplayout);
        mapLayout.setBackgroundColor(Color.TRANSPARENT);

        // A dialog the system recreates (after a rotation, say) takes its flight back from its
        // saved state.
        if (flight == null)
            setFlight((FlightTrack) savedInstanceState.getSerializable("flight"));

        TextView flightDetailLabel = (TextView) view
                .findViewById(R.id.flightDetailLabelTextView);
        // flight is read without a null check, so setFlight must already have run, either before
        // show or from the saved state just above.
        flightDetailLabel.setText(getString(
                R.string.flight_detail_text,
                flight.getAirlineIata() + " " + flight.getFlightNumber()));

        final ImageView closeImage = (ImageView) view
                .findViewById(R.id.closeImageView);

        final View parent = (View) closeImage.getParent();
        parent.post(new Runnable() {
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                final Rect r = new Rect();
                closeImage.getHitRect(r);
                // Grows the hit rectangle by 100 pixels on each side, so a 48 by 48 pixel button
                // gets a 248 by 248 pixel touch area.
                int graceArea = 100;
                r.top -= graceArea;
                r.left -= graceArea;
                r.bottom += graceArea;
                r.right += graceArea;

                // A touch inside r on the parent is forwarded to the close button. A parent holds
                // one delegate at a time, so this replaces any earlier one.
                parent.setTouchDelegate(new TouchDelegate(r, closeImage));
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even if the activity has already
                // saved its state, instead of throwing.
                dismissAllowingStateLoss();
            }
        });

        TextView from = (TextView) view.findViewById(R.id.fromTextView);
        // Arabic name when the language is "ar", English otherwise, and empty text when flight is
        // null.
        from.setText(flight != null ? LocaleUtils.getLanguage(activity).equals("ar") ? flight
                .getOriginAr() : flight.getOriginEn()
                : "");

        TextView to = (TextView) view.findViewById(R.id.toTextView);
        to.setText(flight != null ? LocaleUtils.getLanguage(activity).equals("ar") ? flight
                .getDestinationAr() : flight.getDestinationEn()
                : "");

        TextView flightNumber = (TextView) view
                .findViewById(R.id.flightNumberTextView);
        flightNumber.setText(flight != null ? flight.getAirlineIata() + " "
                + flight.getFlightNumber() : "");

        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady draws later with whatever positions setFlight left in place.
        mapFragment.getMapAsync(FlightTrackMapFragment.this);

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateView reads when flight is null after recreation.
        outState.putSerializable("flight", flight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the map fragment declared in the layout so it can be inflated again when the
        // next dialog opens. commitAllowingStateLoss lets this run after the state was saved.
        Fragment f = getActivity().getFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Clears the flag that FlightTrackFragment set before opening this dialog, so a tap on
        // another flight can open a new map.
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

package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.FlightTrack;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightTrackMapFragmentTest {

    private static final LatLng MEDINA = new LatLng(24.5534, 39.7051);
    private static final LatLng JAKARTA = new LatLng(-6.1256, 106.6559);

    @Test
    public void theAirplaneIsAtTheOriginBeforeStadThenAt600KmAnHourOnTheGreatCircleThenAtTheDestination() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A stad an hour ahead: the airplane still sits at the origin.
        assertEquals(0, distanceKm(MEDINA, airplane(activity, 60)), 0.01);

        // an hour after stad: 600 km from Medina along the route (a minute more if the clock turns meanwhile)
        LatLng flying = airplane(activity, -60);
        // 12 km covers the up to 10 km of the extra minute.
        assertEquals(600, distanceKm(MEDINA, flying), 12);
        // A point on the great circle splits the route: its two legs add up to the whole within 5
        // km.
        assertEquals(distanceKm(MEDINA, JAKARTA), distanceKm(MEDINA, flying) + distanceKm(flying, JAKARTA), 5);

        // the route is about 7900 km: after 20 hours the flight has arrived
        assertEquals(0, distanceKm(JAKARTA, airplane(activity, -20 * 60)), 0.01);

        // a track without a readable stad shows no airplane (and throws nothing)
        assertNull(airplane(activity, ""));
    }

    /** Shows the map of a Medina-Jakarta track whose stad is minutesFromNow away and returns the airplane's place. */
    private static LatLng airplane(Activity activity, int minutesFromNow) throws Exception {
        // The format drops seconds, so the stad lies up to a minute before the exact time and the
        // airplane may have flown up to a minute more, 10 km at 600 km/h.
        LatLng position = airplane(activity, new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L)));
        assertNotNull(position);
        return position;
    }

    /** As above with the given stad; null when no airplane is drawn. */
    private static LatLng airplane(Activity activity, String stad) throws Exception {
        FlightTrack track = new FlightTrack();
        track.setAirlineIata("GA");
        track.setFlightNumber("981");
        track.setOriginEn("Medina");
        track.setDestinationEn("Jakarta");
        track.setOriginLatitude(String.valueOf(MEDINA.latitude));
        track.setOriginLongitude(String.valueOf(MEDINA.longitude));
        track.setDestinationLatitude(String.valueOf(JAKARTA.latitude));
        track.setDestinationLongitude(String.valueOf(JAKARTA.longitude));
        track.setStad(stad);
        FlightTrackMapFragment fragment = new FlightTrackMapFragment();
        fragment.setFlight(track);
        fragment.show(activity.getFragmentManager(), "FlightTrackMapFragment");
        // Idling shows the dialog and lets the map draw its markers before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        LatLng position = null;
        for (MarkerOptions marker : markers(activity)) {
            // Only a marker with an icon and the flight's title counts as the airplane; position
            // stays null when none matches.
            if (marker.getIcon() != null && "GA 981".equals(marker.getTitle()))
                position = marker.getPosition();
        }
        // Dismissed so the next call finds the map of its own dialog under R.id.map.
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return position;
    }

    /** The markers on the map of the map dialog the activity shows. */
    @SuppressWarnings("unchecked")
    public static List<MarkerOptions> markers(Activity activity) throws Exception {
        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // map[0] is read right after this call, so the callback must have run by then; otherwise
        // the field is read from null and throws.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        // Reads the private markers list of GoogleMap by reflection; renaming that field breaks
        // this.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<MarkerOptions>) markers.get(map[0]);
    }

    public static float distanceKm(LatLng a, LatLng b) {
        float[] metres = new float[1];
        // distanceBetween writes metres into results[0]; e.g. 600000 m gives 600 km.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, metres);
        return metres[0] / 1000;
    }
}

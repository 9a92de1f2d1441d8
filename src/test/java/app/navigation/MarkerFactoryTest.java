/*
 * Checks MarkerFactory.createWorld: it builds a BeyondAR World centred on the given location with
 * one GeoObject per Point, carrying the point's id, title and coordinates parsed from their
 * strings. The world is kept in the static MarkerFactory.world and the same instance is returned
 * by later calls, whatever location and points they pass.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.location.Location;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;
import com.brirovel.tibahairport.models.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarkerFactoryTest {

    @Test
    public void theWorldStandsAtTheLocationWithAPlaceForEachPointUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        Location airport = new Location("airport");
        airport.setLatitude(24.553693);
        airport.setLongitude(39.7149776);
        Point gate = new Point();
        gate.setID("201");
        gate.setLatitude("24.55455");
        gate.setLongitude("39.71420");
        gate.setTitle("Gate A1-A9");

        // Clears the shared world first, since a world left by an earlier test would be returned
        // instead of a new one.
        MarkerFactory.world = null;
        World world = MarkerFactory.createWorld(context, airport, new ArrayList<Point>(Arrays.asList(gate)));
        assertEquals(24.553693, world.getLatitude(), 0);
        assertEquals(39.7149776, world.getLongitude(), 0);
        assertEquals(1, world.getBeyondarObjectList(World.LIST_TYPE_DEFAULT).size());
        GeoObject place = (GeoObject) world.getBeyondarObjectList(World.LIST_TYPE_DEFAULT).get(0);
        // The id string "201" becomes the GeoObject's numeric id 201.
        assertEquals(201, place.getId());
        assertEquals("Gate A1-A9", place.getName());
        // Latitude and longitude strings are parsed to doubles and must match exactly.
        assertEquals(24.55455, place.getLatitude(), 0);
        assertEquals(39.71420, place.getLongitude(), 0);

        // The radar screen resets the shared world before it builds its own.
        assertSame(world, MarkerFactory.createWorld(context, new Location("elsewhere"), new ArrayList<Point>()));
    }
}

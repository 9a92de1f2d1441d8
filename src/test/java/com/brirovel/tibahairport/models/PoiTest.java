/*
 * Loads each indoor map's bundled point file through Poi.getAllPois, checks that every map has
 * points and that each point falls inside that map's cell grid, then checks the defaults parsed
 * for one arrival-building point.
 */
package com.brirovel.tibahairport.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.map.MapType;

@RunWith(RobolectricTestRunner.class)
public class PoiTest {

    @Test
    public void eachIndoorMapReadsItsBundledPointsLyingOnItsGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (MapType type : MapType.values()) {
            ArrayList<Poi> pois = Poi.getAllPois(activity, MapType.getBuildingFileByType(activity, type.value));
            assertFalse(type.name(), pois.isEmpty());
            // The map screen takes a point's cell as its position divided by 40 and has image size / 20 cells.
            int[] size = MapType.getImageSizeByType(activity, type.value);
            for (Poi poi : pois) {
                // Integer division throughout: a point at x 3600 is in cell 90, which passes only
                // when the image width over 20 is above 90, that is a width of at least 1820.
                assertTrue(poi.getName(), poi.getxCoordinate() / 40 < size[0] / 20 && poi.getyCoordinate() / 40 < size[1] / 20);
            }
        }

        Poi taxi = null;
        for (Poi poi : Poi.getAllPois(activity, "MadinahAirportArrivalBuildings.json")) {
            // The last point named Taxi is kept; if there is none, taxi stays null and the
            // assertions below throw NullPointerException.
            if (poi.getName().equals("Taxi"))
                taxi = poi;
        }
        // Without "hasRestrict" and "extraWalls" a point is an entrance without walls.
        assertEquals("ENTRANCE", taxi.getHasRestrict());
        assertEquals("", taxi.getExtraWall());
        assertEquals(3600, taxi.getxCoordinate());
        assertEquals(400, taxi.getyCoordinate());
    }
}

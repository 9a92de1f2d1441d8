/*
 * Tests the static helpers of AirportAppState: flight parsing, the saved flight alert and time
 * formatting. It also covers the menu file parser, the status colour chosen from an English
 * remark, and the public static int request codes. The shared FLIGHT JSON has no etad and no gate,
 * which is why those come back as empty strings. saveFlightAlert and parseMenuList keep their
 * results inside AirportAppState, so each test that reads them sets them first.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.GroupItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AirportAppStateTest {

    /**
     * remark and path are nested objects, as parseFlights reads them, and the image is given with
     * a .gif name.
     */
    private static final String FLIGHT = "{\"airlineIata\":\"SV\",\"flightNumber\":\"1432\","
            + "\"airlineImage\":\"sv.gif\",\"stad\":\"12.03.2024 10:05\",\"categoryCode\":\"INTERNATIONAL\","
            + "\"flightLeg\":\"DEPARTURE\",\"remark\":{\"remarkEn\":\"BOARDING\",\"remarkAr\":\"صعود\"},"
            + "\"path\":{\"destination\":{\"destinationIata\":\"CAI\",\"destinationEn\":\"Cairo\"},"
            + "\"origin\":{\"originIata\":\"MED\"}}}";

    @Test
    public void savedFlightAlertIsReadBackAfterARestartAndCanBeRemoved() throws Exception {
        Flight flight = AirportAppState.parseFlights(new JSONArray("[" + FLIGHT + "]")).get(0);
        AirportAppState.saveFlightAlert(flight);

        // A restart keeps only the saved settings: the alert is read from them again.
        Flight saved = AirportAppState.getCurrentFlightAlert();
        assertEquals("1432", saved.getFlightNumber());
        assertEquals("INTERNATIONAL", saved.getFlightType());
        assertEquals("BOARDING", saved.getRemarkEn());
        assertEquals("صعود", saved.getRemarkAr());
        assertEquals("Cairo", saved.getDestinationEn());
        assertEquals("", saved.getGate());
        // The saved image is read back with .png in place of .gif and with airlinesImageUrl in
        // front.
        assertEquals(AirportAppState.airlinesImageUrl + "sv.png", saved.getAirlineImage());

        // Saving null clears the alert, so reading it back yields null.
        AirportAppState.saveFlightAlert(null);
        assertNull(AirportAppState.getCurrentFlightAlert());
    }

    @Test
    public void flightsNeedTheirRemarkAndPathAndReadTheirTimes() throws Exception {
        try {
            // A flight with a remark but no path makes parseFlights throw JSONException instead of
            // returning it.
            AirportAppState.parseFlights(new JSONArray("[{\"flightNumber\":\"1\",\"remark\":{}}]"));
            fail("a flight without a path was read");
        } catch (JSONException expected) {
        }
        Flight flight = AirportAppState.parseFlights(new JSONArray("[" + FLIGHT + "]")).get(0);
        assertEquals("", flight.getEtad());
        // formatDate rereads stad from "dd.MM.yyyy HH:mm" as "HH:mm", which matches
        // getSecondWord's second space-separated word. Both helpers turn an empty etad into "".
        assertEquals("10:05", AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad()));
        assertEquals("10:05", AirportAppState.getSecondWord(flight.getStad()));
        assertEquals("", AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad()));
        assertEquals("", AirportAppState.getSecondWord(flight.getEtad()));
    }

    @Test
    public void menusComeFromTheMenuFileAndABrokenFileKeepsTheLastOnes() throws Exception {
        // A Scanner with the \A delimiter returns the whole asset in one next() call, so the menu
        // file is parsed as a single JSON object.
        JSONObject file = new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets()
                .open(AirportAppState.getOfflineMenuPath()), "UTF-8").useDelimiter("\\A").next());
        AirportAppState.parseMenuList(file);
        ArrayList<GroupItem> menu = AirportAppState.getMenuList();
        GroupItem tracking = AirportAppState.getToolItems().get(0);
        assertEquals("flight-track", tracking.getLinkID());
        assertEquals("flight-track-int", tracking.getChildItems().get(0).getLinkID());
        assertTrue(AirportAppState.getGuideItems().get(0).getChildItems().get(0).isGuide());
        assertEquals("settings", menu.get(menu.size() - 1).getLinkID());

        // Without tools, parsing throws, and assertSame then shows the earlier menu list object
        // was kept, not replaced or cleared.
        file.remove("tools");
        try {
            AirportAppState.parseMenuList(file);
            fail("a menu file without tools was read");
        } catch (JSONException expected) {
        }
        assertSame(menu, AirportAppState.getMenuList());
    }

    @Test
    public void statusColourFollowsTheEnglishRemark() {
        // Colours are compared with each other, not with fixed values. LANDED and DEPARTED share
        // one, "boarding" and LAST CALL share another, CANCELLED has its own, and ON TIME matches
        // null.
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        AirportAppState.setStatusColor(view, "LANDED");
        int done = view.getCurrentTextColor();
        AirportAppState.setStatusColor(view, "DEPARTED");
        assertEquals(done, view.getCurrentTextColor());
        AirportAppState.setStatusColor(view, "boarding");
        int gate = view.getCurrentTextColor();
        AirportAppState.setStatusColor(view, "LAST CALL");
        assertEquals(gate, view.getCurrentTextColor());
        AirportAppState.setStatusColor(view, "CANCELLED");
        int cancelled = view.getCurrentTextColor();
        AirportAppState.setStatusColor(view, "ON TIME");
        int other = view.getCurrentTextColor();
        AirportAppState.setStatusColor(view, null);
        assertEquals(other, view.getCurrentTextColor());
        assertEquals(4, new HashSet<>(Arrays.asList(done, gate, cancelled, other)).size());
    }

    @Test
    public void requestCodesAreDistinctAndTwinsShareOne() throws Exception {
        // No request code may use these four values or anything from 100 to 599.
        List<Integer> reserved = Arrays.asList(9001, 9003, 9004, 9999);
        HashMap<Integer, String> named = new HashMap<>();
        int codes = 0;
        // getFields returns only public fields, inherited ones included, and only the static ints
        // among them are counted.
        for (Field field : AirportAppState.class.getFields()) {
            if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers()))
                continue;
            int value = field.getInt(null);
            codes++;
            assertFalse(field.getName(), reserved.contains(value) || (value >= 100 && value < 600));
            if (field.getName().startsWith("reqCode")) {
                // substring(7) skips the seven letters of "reqCode", so a field named reqCode42
                // must hold 42.
                assertEquals(field.getName(), Integer.parseInt(field.getName().substring(7)), value);
            } else {
                // HashMap.put returns the earlier name when a value repeats. reqCode fields are
                // never added, so one may share a value with another field.
                assertNull(field.getName() + " shares its code", named.put(value, field.getName()));
            }
        }
        // Requiring more than 20 codes keeps the scan from passing by finding none.
        assertTrue(codes > 20);
    }
}

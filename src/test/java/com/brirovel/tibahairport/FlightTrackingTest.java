/*
 * Exercises flight tracking through the app's own screens, with each step followed by
 * AppHost.settle so requests have reported before anything is read. The first test opens the
 * international departure list from the drawer, filters it, opens a flight's route dialog and
 * checks that the airplane marker lies on the route, then reaches the domestic list through Tools.
 * The second and third open a flight detail from the board, open its track dialog, and check which
 * map dialog appears and that it survives activity recreation or an alert notification's intent.
 * Shared helpers find menu entries by linkID, open a detail by search, read text views and parse
 * coordinates.
 */
package com.brirovel.tibahairport;

import static app.screens.FlightTrackMapFragmentTest.distanceKm;
import static app.screens.FlightTrackMapFragmentTest.markers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.FlightTrack;
import com.brirovel.tibahairport.models.GroupItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.screens.FlightTrackFragment;
import app.util.AirportAppState;

/**
 * Flight tracking from the app's start against the stand-in's tracks: the tracking list from the
 * drawer and from Tools, the route map, and the airport map of a flight with no live track from
 * the flight detail and from a flight alert's notification. Screenshots in target/track-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class FlightTrackingTest {

    @Test
    public void theTrackingListShowsAndFiltersTrackedFlightsAndOpensTheirRoute() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.findViewById(R.id.openDrawerImageView).performClick();
        // clickChild looks the entry up by linkID in the same group list the drawer shows, so it
        // does not depend on the menu's order.
        clickChild(activity.findViewById(R.id.drawerMenuListView), AirportAppState.getMenuList(), "flight-track-int");
        assertEquals("International departure", text(activity, R.id.flightsLabelTextView));
        ListView list = activity.findViewById(R.id.listviewresult);
        // Eight international departure tracks are expected before any filter is typed.
        assertEquals(8, list.getAdapter().getCount());
        assertLatestFirst(list);
        AppHost.screenshot(activity, "track-list");

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("Istanbul");
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("ek8");
        // The lowercase query still leaves two rows, the second of them an Emirates flight.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Emirates", ((FlightTrack) list.getItemAtPosition(1)).getAirlineName());

        // the second Emirates row, unless its stad is this very minute (the map draws no airplane then)
        String now = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
        // Picks row 1 unless its stad equals the current minute in the list's format; for example,
        // if the clock reads 14:05 and row 1's stad ends in 14:05, row 0 is used instead.
        int row = ((FlightTrack) list.getItemAtPosition(1)).getStad().equals(now) ? 0 : 1;
        FlightTrack flight = (FlightTrack) list.getItemAtPosition(row);
        // The list has not been scrolled, so getChildAt with the row's index gives that row's
        // view.
        list.performItemClick(list.getChildAt(row), row, 0);
        AppHost.settle();
        // The route map is a platform DialogFragment, so it is looked up in getFragmentManager,
        // not in the support manager that holds contentFrameLayout's fragment.
        DialogFragment map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment");
        View window = map.getDialog().getWindow().getDecorView();
        AppHost.screenshot(window, "track-map");
        // The airplane marker's title is the airline code, a space and the flight number, so
        // flight number 810 gives "EK 810".
        String code = "EK " + flight.getFlightNumber();
        assertEquals("Flight " + code, ((TextView) window.findViewById(R.id.flightDetailLabelTextView)).getText().toString());
        List<String> titles = new ArrayList<>();
        LatLng airplane = null;
        for (MarkerOptions marker : markers(activity)) {
            titles.add(marker.getTitle());
            // Keeps the position of the marker whose title is the flight's code; any other marker
            // leaves airplane as it was.
            airplane = code.equals(marker.getTitle()) ? marker.getPosition() : airplane;
        }
        assertTrue(titles.containsAll(List.of("Medina", "Dubai", code)));
        // wherever the estimate puts it, the airplane is on the route
        LatLng from = latLng(flight.getOriginLatitude(), flight.getOriginLongitude());
        LatLng to = latLng(flight.getDestinationLatitude(), flight.getDestinationLongitude());
        // A point on the route splits its length: with 1000 km from origin to destination, an
        // airplane 400 km out must be about 600 km short of the destination, and the sum may miss
        // 1000 by at most 2 km.
        assertEquals(distanceKm(from, to), distanceKm(from, airplane) + distanceKm(airplane, to), 2);

        window.findViewById(R.id.closeImageView).performClick();
        AppHost.settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment"));
        // displayFlag must be false once no map dialog is showing; the other tests check the same
        // after each close.
        assertFalse(AirportAppState.displayFlag);

        // Tools has the same lists
        activity.onBackPressed();
        AppHost.settle();
        activity.findViewById(R.id.toolsLinearLayout).performClick();
        AppHost.settle();
        // The Tools list is searched with its own group list, built from the activity.
        clickChild(activity.findViewById(R.id.toolsListView), GroupItem.getToolsGroupItems(activity), "flight-track-dom");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof FlightTrackFragment);
        assertEquals("Domestic departure", text(activity, R.id.flightsLabelTextView));
        // The list view is looked up again, since the FlightTrackFragment now in the content frame
        // has its own.
        list = activity.findViewById(R.id.listviewresult);
        assertLatestFirst(list);
        List<String> routes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            routes.add(text(list.getAdapter().getView(i, null, list), R.id.destinationsTextView));
        assertTrue(routes.containsAll(List.of("Medina - Jeddah", "Jeddah - Medina", "Medina - Riyadh")));
        // Checking the joined string rules out Dubai in any route, on either side of the dash.
        assertFalse(routes.toString().contains("Dubai"));
    }

    @Test
    public void theDetailsTrackTabShowsTheAirportForAFlightWithNoTrackAndTheRouteOfOneWithATrack() throws Exception {
        MainActivity activity = AppHost.launch();
        openDetail(activity, "GA 981");
        // tomorrow's flight has no track yet: the airplane is shown at the airport
        activity.findViewById(R.id.flightTrackButtonImageView).performClick();
        AppHost.settle();
        DialogFragment map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackOriginMapFragment");
        AppHost.screenshot(map.getDialog().getWindow().getDecorView(), "track-origin");
        MarkerOptions airplane = markers(activity).get(0);
        assertEquals("GA 981", airplane.getTitle());
        // The airplane must sit within 0.01 km, that is 10 m, of the current airport's
        // coordinates.
        assertEquals(0, distanceKm(latLng(AirportAppState.getCurrentAirport().getLatitude(),
                AirportAppState.getCurrentAirport().getLongitude()), airplane.getPosition()), 0.01);

        // the device turns: the activity is built again with the dialog still showing the flight
        activity.recreate();
        AppHost.settle();
        // recreate replaces the activity object, so the new one is taken from AirportAppState,
        // which must point at it by now.
        activity = (MainActivity) AirportAppState.getCurrentActivity();
        // The dialog fragment is found again by its tag in the new activity's fragment manager and
        // must still show the same flight.
        map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackOriginMapFragment");
        assertEquals("Flight GA 981", text(map.getDialog().getWindow().getDecorView(), R.id.flightDetailLabelTextView));
        map.getDialog().getWindow().getDecorView().findViewById(R.id.closeImageView).performClick();
        AppHost.settle();
        assertFalse(AirportAppState.displayFlag);

        activity.onBackPressed();
        AppHost.settle();
        // TK 99 has a live track, so its button opens the route dialog, tagged
        // FlightTrackMapFragment, instead of the origin map.
        openDetail(activity, "TK 99");
        activity.findViewById(R.id.flightTrackButtonImageView).performClick();
        AppHost.settle();
        map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment");
        AppHost.screenshot(map.getDialog().getWindow().getDecorView(), "track-detail-map");
        assertEquals("Istanbul", text(map.getDialog().getWindow().getDecorView(), R.id.toTextView));
        activity.recreate();
        AppHost.settle();
        activity = (MainActivity) AirportAppState.getCurrentActivity();
        map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment");
        assertEquals("Istanbul", text(map.getDialog().getWindow().getDecorView(), R.id.toTextView));
        // Closing by the dialog's back key must clear displayFlag just as the close button does.
        map.getDialog().onBackPressed();
        AppHost.settle();
        assertFalse(AirportAppState.displayFlag);
    }

    @Test
    public void anAlertsNotificationTrackTabShowsTheAirportForAFlightWithNoTrack() throws Exception {
        MainActivity activity = AppHost.launch();
        openDetail(activity, "GA 981");
        // Adding the alert saves GA 981 as the current flight alert before the notification's
        // intent arrives.
        activity.findViewById(R.id.addFlightAlertTextView).performClick();
        AppHost.settle();
        // the notification opens MainActivity again, which takes over the detail's tabs
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("flightTrack", true));
        AppHost.settle();
        activity.findViewById(R.id.flightTrackButtonImageView).performClick();
        AppHost.settle();
        DialogFragment map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackOriginMapFragment");
        assertEquals("Flight GA 981", text(map.getDialog().getWindow().getDecorView(), R.id.flightDetailLabelTextView));
        assertEquals("GA 981", markers(activity).get(0).getTitle());
        map.getDialog().onBackPressed();
        AppHost.settle();
        assertFalse(AirportAppState.displayFlag);
        // the alert goes again, for the stand-in's other users
        activity.findViewById(R.id.addFlightAlertTextView).performClick();
        AppHost.settle();
        // A second click on the same view removes the alert, leaving no current flight alert.
        assertNull(AirportAppState.getCurrentFlightAlert());
    }

    /** From the home screen: the flight board, its search, the flight's row. */
    private static void openDetail(MainActivity activity, String code) {
        // Clicks the Flights tile only when it is in the view tree; when a test has just gone back
        // from a detail, the search box on screen is used as it is.
        if (activity.findViewById(R.id.flightsLinearLayout) != null)
            activity.findViewById(R.id.flightsLinearLayout).performClick();
        AppHost.settle();
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(code.replace(" ", ""));
        AppHost.settle();
        ListView board = activity.findViewById(R.id.listviewresult);
        // The search must leave the wanted flight as the first row, which the label check below
        // confirms.
        board.performItemClick(board.getChildAt(0), 0, 0);
        AppHost.settle();
        assertEquals("Flight " + code, text(activity, R.id.flightLabelTextView));
    }

    /** Opens the group holding the child with this linkID, then clicks the child. */
    private static void clickChild(ExpandableListView list, ArrayList<GroupItem> groups, String linkID) {
        // Scans every group's children for the linkID; the first match wins.
        for (int g = 0; g < groups.size(); g++) {
            ArrayList<ChildItem> children = groups.get(g).getChildItems();
            for (int c = 0; c < children.size(); c++) {
                if (children.get(c).getLinkID().equals(linkID)) {
                    // Clicking the group's own flat position expands it; the child's flat position
                    // is computed only after that, since it depends on which groups are open.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
                    AppHost.settle();
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // getChildAt counts from the first visible row: flat position 5 with position
                    // 2 at the top is child view 3.
                    list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
                    AppHost.settle();
                    return;
                }
            }
        }
        // No group holds the linkID, so the test fails naming the entry it looked for.
        throw new AssertionError("no menu entry " + linkID);
    }

    /** The rows, departures and arrivals together, read in one time order, the latest first. */
    private static void assertLatestFirst(ListView list) {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            times.add(((FlightTrack) list.getItemAtPosition(i)).getStad());
        // Sorts a copy of the stad strings in reverse string order; the list passes only if its
        // own order already equals that copy.
        List<String> latestFirst = new ArrayList<>(times);
        latestFirst.sort(Collections.reverseOrder());
        assertEquals(latestFirst, times);
    }

    private static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Coordinates come as strings; one that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    private static LatLng latLng(String latitude, String longitude) {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }
}

/*
 * Exercises the indoor maps opened from the drawer and the tools list. It checks the points each
 * map lists, the search filter, the JavaScript calls sent to the map page and the refusal of a
 * point behind a restriction. The helper open finds a menu child by link ID, clicks it and returns
 * the fragment added under a tag. openPoints then taps that map's banner and returns the list in
 * the points dialog. names reads the adapter's Poi items, so assertions follow the adapter's
 * filtered order.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovel.tibahairport.AppHost;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.Poi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AirportAppState;

/**
 * The indoor maps as the drawer and the tools list open them, against the stand-in's building
 * lists (newer than the bundled ones: version 3 against none saved).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class IndoorMapFragmentTest {

    @Test
    public void theArrivalMapListsTheDownloadedPointsSearchesThemAndShowsTheChosenOneOnThePage() throws Exception {
        MainActivity activity = AppHost.launch();
        IndoorMapFragment map = openFromDrawer(activity, "arrival-map", "ArrivalMapFragment");
        ListView list = openPoints(map);

        // The server's newer list (with the exchange office the bundled one lacks) is downloaded,
        // with the departure one after it, and its version kept.
        assertEquals(Arrays.asList("Baggage Claim", "Car Rental", "Exchange Office", "Passport Control", "Taxi"), names(list));
        // Version 3 and the departure data being present show that both server lists were stored,
        // not only the arrival one.
        assertEquals(3, AirportAppState.getAugmentedVersion());
        assertTrue(AirportAppState.hasAugmentedData(app.map.MapType.mapTypeDeparture));
        AppHost.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "indoor-points");

        EditText search = ShadowDialog.getLatestDialog().findViewById(R.id.searchEditText);
        // The uppercase query "TAX" still finds "Taxi", while "lounge" matches nothing and empties
        // the adapter.
        search.setText("TAX");
        assertEquals(Arrays.asList("Taxi"), names(list));
        search.setText("lounge");
        assertEquals(0, list.getAdapter().getCount());
        // Clearing the text restores all five points, so position 4 is Taxi again for the click
        // below.
        search.setText("");

        list.performItemClick(null, 4, 0);
        AppHost.settle();
        // The page draws the way to the taxi stand (3600, 400 at 40 per cell).
        assertEquals("javascript:showDestinationLocationImage(90, 10);", shadowOf((WebView) map.getView().findViewById(R.id.mapWebView)).getLastLoadedUrl());
        assertEquals("Taxi stand, door 3", ((TextView) map.getView().findViewById(R.id.poiNameTextView)).getText().toString());
        // The chosen point's name appears, and the snackbar container is made visible.
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.snackbar_container).getVisibility());
        AppHost.screenshot(map.getDialog().getWindow().getDecorView(), "indoor-chosen");
        // The latest dialog is the one the path is drawn in, so it gets its own screenshot beside
        // the map dialog.
        AppHost.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "indoor-path");
    }

    @Test
    public void theDepartureAndHajjMapsOpenWithTheirPoints() throws Exception {
        MainActivity activity = AppHost.launch();
        IndoorMapFragment departure = openFromDrawer(activity, "departure-map", "DepartureMapFragment");
        assertEquals(Arrays.asList("Check-in Hall", "Duty Free", "Gate A4", "Gate B2", "Prayer Room"), names(openPoints(departure)));
        // The departure map is dismissed before the tools panel is opened for the next map.
        departure.dismiss();

        // The hajj map from the tools list reads its bundled list.
        activity.findViewById(R.id.toolsLinearLayout).performClick();
        AppHost.settle();
        // The hajj entry is a child row of the tools list, so the same open helper works there
        // under the tag "HajjMapFragment".
        IndoorMapFragment hajj = (IndoorMapFragment) open(activity.<ExpandableListView>findViewById(R.id.toolsListView), "hajj-map", activity, "HajjMapFragment");
        assertEquals(Arrays.asList("Bus Gates", "Hajj Hall Entrance", "Zamzam Water"), names(openPoints(hajj)));
    }

    @Test
    public void aPointBehindAnotherRestrictionIsRefusedAndTheWayStartsFromTheLastPoint() throws Exception {
        MainActivity activity = AppHost.launch();
        IndoorMapFragment map = openFromDrawer(activity, "arrival-map", "ArrivalMapFragment");
        WebView page = map.getView().findViewById(R.id.mapWebView);
        TextView chosen = map.getView().findViewById(R.id.poiNameTextView);

        // Choosing Baggage Claim, at index 0, sets the current place that the next pick is checked
        // against.
        openPoints(map).performItemClick(null, 0, 0); // Baggage Claim, international side
        ListView list = openPoints(map);
        list.performItemClick(null, 4, 0); // Taxi, an entrance
        // The refused pick leaves the chosen name unchanged and keeps the points dialog open, so
        // the same list is reused below.
        assertEquals(activity.getString(R.string.we_are_sorry), ShadowToast.getTextOfLatestToast());
        assertEquals("Baggage claim, belts 1 to 9", chosen.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Passport Control, at index 3, is accepted. On the same 40 per cell, the start becomes
        // 1000 / 40 = 25 and 1800 / 40 = 45.
        list.performItemClick(null, 3, 0); // Passport Control, international side too
        assertEquals("Arrival passport control", chosen.getText().toString());
        // The previous destination (1000, 1800) is now where the way starts.
        assertEquals("javascript:showCurrentLocationImage(25, 45, -1);", shadowOf(page).getLastLoadedUrl());
    }

    private static IndoorMapFragment openFromDrawer(MainActivity activity, String linkID, String tag) {
        return (IndoorMapFragment) open(activity.<ExpandableListView>findViewById(R.id.drawerMenuListView), linkID, activity, tag);
    }

    /** Clicks the child row of that link in an expandable menu and gives the dialog it opened. */
    private static Object open(ExpandableListView menu, String linkID, MainActivity activity, String tag) {
        // The first ChildItem whose link matches is expanded, clicked at its flat position and
        // returned after settling; callers cast the result to IndoorMapFragment.
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (((ChildItem) adapter.getChild(g, c)).getLinkID().equals(linkID)) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    AppHost.settle();
                    return activity.getFragmentManager().findFragmentByTag(tag);
                }
        // Reached only when no child carries that link; the test fails with the link named.
        throw new AssertionError("no " + linkID + " in the menu");
    }

    /** Taps the map's banner and gives the list of the points dialog. */
    private static ListView openPoints(IndoorMapFragment map) {
        // The assertion fails at once if the banner tap showed no dialog.
        map.getView().findViewById(R.id.topBannerLinearLayout).performClick();
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.poisListView);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items, so rows off screen and the current filter are both taken into
        // account.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Poi) list.getAdapter().getItem(i)).getName());
        return names;
    }
}

/*
 * Robolectric tests of the main screen, each starting MainActivity through AppHost and acting on
 * it through small helpers that click by view id, press back or click an expandable list at a
 * packed position, settling after each step. launch closes the information dialog shown on the
 * first start and clears the recorded dialogs and toasts, so later assertions only see what the
 * test itself causes. The drawer test walks every group and child of AirportAppState.getMenuList
 * and builds one string of link id and outcome, where opened reports a started intent's data, a
 * map dialog, the settings dialog or the content fragment's class. The search tests type into the
 * search box, read the result groups' titles through the list's adapter, and use a paused
 * AsyncTask executor and a network shadow to control when answers arrive and whether the device is
 * online.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.screens.ContactFragment;
import app.screens.FlightInfoDetailFragment;
import app.screens.FlightsFragment;
import app.screens.GuideFragment;
import app.screens.HomeFragment;
import app.screens.ToolsFragment;
import app.screens.WebPageFragment;
import app.util.AirportAppState;

/**
 * The main screen from the app's start: the drawer and its entries, the home tiles, the info
 * bell, the search and the back button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class MainScreenTest {

    /**
     * Set by launch, or directly in the info bell test; every helper reads it, so a test must
     * start the activity before calling them.
     */
    private MainActivity activity;

    private Object shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Settling after each click lets fragment transactions and requests finish before the test
        // reads the screen.
        AppHost.settle();
    }

    private void back() {
        activity.onBackPressed();
        AppHost.settle();
    }

    /** Launches and closes the information that opens by itself on the first start. */
    private void launch() throws Exception {
        activity = AppHost.launch();
        // This assumes the first start always shows an alert; with none, getLatestAlertDialog
        // gives null and the test fails here. The resets mean later null checks only see new
        // dialogs and toasts.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        ShadowToast.reset();
    }

    private void click(ExpandableListView list, long packed) {
        // getFlatListPosition turns a packed group or child position into a row index over the
        // expanded list: with groups 0 and 1 collapsed, group 2 is flat position 2. Subtracting
        // the first visible position gives the child view index.
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        AppHost.settle();
    }

    /** What the last drawer entry opened: a started intent, a dialog or the screen, with any toast. */
    private String opened() {
        // Reading the intent removes it from the shadow's queue, and the toast is cleared right
        // after reading, so neither carries over to the next drawer entry.
        Intent started = shadowOf(activity).getNextStartedActivity();
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        if (started != null)
            return started.getDataString();
        // The three maps open as dialogs in the platform fragment manager; each is dismissed and
        // the transaction executed at once, so the next entry does not find the same dialog again.
        for (String map : new String[] {"ArrivalMapFragment", "DepartureMapFragment", "HajjMapFragment"}) {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(map);
            if (dialog != null) {
                dialog.dismiss();
                activity.getFragmentManager().executePendingTransactions();
                return map;
            }
        }
        // The settings dialog lives in the support fragment manager and is left open, so it is
        // checked after the map dialogs.
        if (activity.getSupportFragmentManager().findFragmentByTag("Settings Fragment") != null)
            return "SettingsFragment";
        // A toast is added as a suffix: my-flights with no saved flight shows the flights screen
        // plus a toast, recorded as FlightsFragment+toast.
        return shown().getClass().getSimpleName() + (toast != null ? "+toast" : "");
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        launch();
        tap(R.id.openDrawerImageView);
        // resideLayout is a static of MainActivity, so the drawer state is read from the class
        // rather than from this activity instance.
        assertTrue(MainActivity.resideLayout.isOpened());
        AppHost.screenshot(activity, "drawer");

        ExpandableListView list = activity.findViewById(R.id.drawerMenuListView);
        ArrayList<GroupItem> groups = AirportAppState.getMenuList();
        StringBuilder seen = new StringBuilder();
        for (int g = 0; g < groups.size(); g++) {
            // The pane is reopened before every click because choosing an entry closes it, as the
            // assertion on each child click shows.
            MainActivity.resideLayout.openPane();
            // A group with no children acts as a link and its outcome is recorded; a group with
            // children only expands, so the assertion checks the expansion.
            click(list, ExpandableListView.getPackedPositionForGroup(g));
            if (groups.get(g).getChildItems().isEmpty())
                seen.append(groups.get(g).getLinkID()).append('=').append(opened()).append(' ');
            else
                assertTrue(list.isGroupExpanded(g));
            for (int c = 0; c < groups.get(g).getChildItems().size(); c++) {
                MainActivity.resideLayout.openPane();
                click(list, ExpandableListView.getPackedPositionForChild(g, c));
                assertFalse(MainActivity.resideLayout.isOpened());
                seen.append(((ChildItem) groups.get(g).getChildItems().get(c)).getLinkID()).append('=').append(opened()).append(' ');
            }
        }
        // The string follows getMenuList's order, groups before their children; each entry appends
        // a trailing space, which is why the expected text ends with one.
        assertEquals("home=HomeFragment flight-info=FlightsFragment my-flights=FlightsFragment+toast"
                + " flight-track-int=FlightTrackFragment flight-track-dom=FlightTrackFragment"
                + " currency-converter=CurrencyConverterFragment carpark-calculator=CarParkCalculatorFragment"
                + " where-is-my-car=WhereIsMyCarFragment maps=HtmlPageFragment arrival-map=ArrivalMapFragment"
                + " departure-map=DepartureMapFragment hajj-map=HajjMapFragment services=PageListFragment"
                + " shopping=PageListFragment food-beverage=PageListFragment transport=PageListFragment"
                + " twitter=https://twitter.com/sampleterminal instagram=https://www.instagram.com/sampleterminal/"
                + " youtube=https://www.youtube.com/user/SampleTerminal what-is-new=WebPageFragment"
                + " contact=ContactFragment settings=SettingsFragment ", seen.toString());
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        launch();
        tap(R.id.myflightLinearLayout);
        // With no saved flights the My Flights tile only shows a toast and the home screen stays
        // in the content frame.
        assertEquals(activity.getString(R.string.thereisnosavedflightatyourlist), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof HomeFragment);

        tap(R.id.guideLinearLayout);
        assertTrue(shown() instanceof GuideFragment);
        // Back returns to the home screen, so each tile is tapped from there.
        back();
        tap(R.id.toolsLinearLayout);
        assertTrue(shown() instanceof ToolsFragment);
        back();
        tap(R.id.flightsLinearLayout);
        assertTrue(shown() instanceof FlightsFragment);
    }

    @Test
    public void infoBellShowsThePopupWhichOpensByItselfOncePerId() throws Exception {
        // The activity is launched directly, not through launch, so the dialog that opens on the
        // first start can be checked here.
        activity = AppHost.launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Arrive early", shadowOf(first).getTitle().toString());
        first.dismiss();
        // Without this reset the dismissed first dialog would still be the latest recorded one and
        // the null check after going back home could not pass.
        ShadowAlertDialog.reset();

        // back on the home screen the same information does not open again by itself
        tap(R.id.flightsLinearLayout);
        back();
        assertTrue(shown() instanceof HomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the bell shows it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationImageView).getVisibility());
        tap(R.id.notificationImageView);
        assertEquals("Arrive early", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private void search(String text) {
        EditText box = activity.findViewById(R.id.searchEditText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    /** The shown result groups' titles, or "" when the list is hidden. */
    private String groups() {
        ExpandableListView list = activity.findViewById(R.id.searchresultlist);
        if (list.getVisibility() != View.VISIBLE)
            return "";
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder titles = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group views are built from the adapter with no view to reuse, so every group is
            // counted even when its row is off screen.
            View row = adapter.getGroupView(g, false, null, list);
            titles.append(((TextView) row.findViewById(R.id.searchNameTextView)).getText()).append("; ");
        }
        return titles.toString();
    }

    /** Taps a child of an expanded group as a user does. */
    private void tapResult(int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.searchresultlist);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The flat position minus the first visible one gives the child view index; the group must
        // already be expanded, as the tests do by clicking the group first.
        list.getChildAt(flat - list.getFirstVisiblePosition()).performClick();
        AppHost.settle();
    }

    @Test
    public void searchListsFlightsAndPagesAndOpensThem() throws Exception {
        launch();
        search("1471");
        assertEquals("Flights (1 results); ", groups());
        ExpandableListView list = activity.findViewById(R.id.searchresultlist);
        // Group 0 is expanded first so its flight row exists for tapResult.
        click(list, ExpandableListView.getPackedPositionForGroup(0));
        AppHost.screenshot(activity, "search");
        tapResult(0, 0);
        assertTrue(shown() instanceof FlightInfoDetailFragment);
        // The tapped flight is stored in AirportAppState, which the detail screen reads.
        assertEquals("1471", AirportAppState.getSelectedFlight().getFlightNumber());

        // back home, the first tap on the search button searches
        back();
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("car");
        tap(R.id.imageSearchImageView);
        assertEquals("Tools (2 results); Guide (1 results); Others (1 results); ", groups());
        list = activity.findViewById(R.id.searchresultlist);
        // Group 2 is Others, expanded so its single page can be tapped.
        click(list, ExpandableListView.getPackedPositionForGroup(2));
        AppHost.screenshot(activity, "search-groups");
        tapResult(2, 0);
        assertTrue(shown() instanceof WebPageFragment);
        assertEquals("Transportation", AirportAppState.selectedPage.getTitle());
    }

    @Test
    public void searchListsOnlyTheFlightsOfItsOwnQuery() throws Exception {
        launch();
        // the home screen's own requests answer first: the list waits for the flight search
        PausedExecutorService held = new PausedExecutorService();
        // Every AsyncTask started from here on waits in held instead of running, which fixes the
        // order in which the answers reach the screen.
        ShadowPausedAsyncTask.overrideExecutor(held);
        tap(R.id.flightsLinearLayout);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        search("international");
        // runAll runs the queued work on the calling thread; the flights screen's requests and the
        // search request then all complete before the list is read.
        held.runAll();
        // Passing null puts back the usual executor, so tasks after this point run without being
        // held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        AppHost.settle();
        assertEquals("Flights (1 results); Tools (1 results); ", groups());
        ExpandableListView list = activity.findViewById(R.id.searchresultlist);
        // Child 0 of the Flights group is a Flight object, and its number shows the list came from
        // the international query.
        assertEquals("744", ((Flight) list.getExpandableListAdapter().getChild(0, 0)).getFlightNumber());

        // offline, the last query's flights are not listed again
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline, so this search gets no
        // flights from the server.
        shadowOf(network).setActiveNetworkInfo(null);
        search("car");
        assertEquals("Tools (2 results); Guide (1 results); ", groups());
    }

    @Test
    public void shortOrEmptySearchListsNothing() throws Exception {
        launch();
        // An empty query shows no list and no toast at all.
        search("");
        assertEquals("", groups());
        assertNull(ShadowToast.getTextOfLatestToast());
        // two letters stay off the server: the SV flights are not listed
        search("sv");
        assertEquals("", groups());
        assertEquals(activity.getString(R.string.no_content_found), ShadowToast.getTextOfLatestToast());
        // The bottom bar stays visible after a search that finds nothing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomRelativeLayout).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenAsksForASecondPress() throws Exception {
        launch();
        tap(R.id.openDrawerImageView);
        // The first back press only closes the drawer, with no toast; the second shows the toast
        // and leaves the activity running; the third finishes it.
        back();
        assertFalse(MainActivity.resideLayout.isOpened());
        assertNull(ShadowToast.getTextOfLatestToast());
        back();
        assertEquals(activity.getString(R.string.please_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}

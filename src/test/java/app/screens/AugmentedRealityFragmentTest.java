/*
 * Drives the app's augmented reality screen under Robolectric and checks the point list, each
 * point's page dialog, the radar dialog and its range bar. The screen is opened either from the
 * tools menu or from a search result. Each test launches MainActivity through AppHost and calls
 * AppHost.settle after taps, so posted work finishes before the next assertion. In every test that
 * taps the camera button, actAsDeviceAt runs first to grant permissions, enable GPS, feed a
 * location and register a magnetic sensor. The helpers radarLabels and titles turn views into
 * plain string lists, and waitForImages lets image loading finish before screenshots.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirovel.tibahairport.AppHost;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.Point;
import com.brirovel.tibahairport.models.SearchedTool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.util.AirportAppState;
import server.StandInServer;

/**
 * The augmented reality screen from the tools list and from search, against the stand-in's
 * points; the location, the permissions and the compass are the device's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class AugmentedRealityFragmentTest {

    /**
     * No device location is set here, so this test covers only the point list and the page dialog.
     */
    @Test
    public void fromToolsACategoryListsItsPointsAndAPointOpensItsPage() throws Exception {
        MainActivity activity = AppHost.launch();
        openFromTools(activity);

        // Restaurants are chosen from the start.
        activity.findViewById(R.id.pointlistButton).performClick();
        AppHost.settle();
        ListView list = activity.findViewById(R.id.pointListView);
        // titles reads the adapter's Point items, so the asserted order is the adapter's order,
        // not what is laid out on screen.
        assertEquals(Arrays.asList("Food Court", "Arrival Cafe", "Dates Corner"), titles(list));
        // Images arrive from other threads, so the screenshot is taken only after waitForImages
        // has let their results reach the main looper.
        waitForImages();
        AppHost.screenshot(activity, "ar-points");

        list.getChildAt(0).performClick();
        AppHost.settle();
        // The page is the most recent dialog shown, and its WebView address is
        // StandInServer.start() followed by pages?page=food-court for this row.
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("Food Court", ((TextView) page.findViewById(R.id.pageLabelTextView)).getText().toString());
        assertEquals(StandInServer.start() + "pages?page=food-court", shadowOf((WebView) page.findViewById(R.id.detailWebView)).getLastLoadedUrl());
    }

    /**
     * Reaches the screen through search, then checks the radar at an accepted position and at a
     * rejected one. It also checks a camera load that ends after the screen closed, and that
     * location listeners are released.
     */
    @Test
    public void fromSearchTheRadarShowsTheChosenPointsFromTheDevice() throws Exception {
        MainActivity activity = AppHost.launch();
        actAsDeviceAt(activity, 24.5530, 39.7150);
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("augmented");
        activity.findViewById(R.id.imageSearchImageView).performClick();
        AppHost.settle();
        ExpandableListView results = activity.findViewById(R.id.searchresultlist);
        ExpandableListAdapter adapter = results.getExpandableListAdapter();
        // Every group and child is scanned because the tool may sit in any group; only a
        // SearchedTool child whose link is "augmented-reality" is clicked.
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (adapter.getChild(g, c) instanceof SearchedTool && ((SearchedTool) adapter.getChild(g, c)).getLinkID().equals("augmented-reality")) {
                    // The group is expanded and settled first, because a collapsed group has no
                    // child row views to click.
                    results.expandGroup(g);
                    AppHost.settle();
                    // getChildAt indexes only the rows laid out on screen, so the first visible
                    // position is subtracted from the flat position. For example, flat position 5
                    // with first visible position 2 gives child view 3.
                    int flat = results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    results.getChildAt(flat - results.getFirstVisiblePosition()).performClick();
                }
        AppHost.settle();

        // the restaurants are listed, then only Gates are chosen
        activity.findViewById(R.id.pointlistButton).performClick();
        AppHost.settle();
        // Each category tap toggles that category. Row 0 turns the restaurants off and row 1 turns
        // the gates on.
        activity.findViewById(R.id.categoriesButton).performClick();
        ListView categories = activity.findViewById(R.id.categoriesListView);
        categories.getChildAt(0).findViewById(R.id.categoryLinearLayout).performClick();
        categories.getChildAt(1).findViewById(R.id.categoryLinearLayout).performClick();
        AppHost.settle();
        // Clearing toasts here lets the null check below show that the camera tap itself raised no
        // toast.
        ShadowToast.reset();
        activity.findViewById(R.id.cameraButton).performClick();
        AppHost.settle();
        ArRadarFragment radar = (ArRadarFragment) activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality");
        waitForImages();

        // Each chosen point stands on the radar screen with its distance from the device.
        assertEquals(Arrays.asList("Gate A1-A9 412.81", "Gate B1-B4 385.75"), radarLabels(activity));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        AppHost.screenshot(radar.getDialog().getWindow().getDecorView(), "ar-radar");
        // the range bar sets the radar's range
        ((SeekBar) radar.getView().findViewById(R.id.seekBarMaxDistance)).setProgress(300);
        assertEquals("Max distance Value: 300", ((TextView) radar.getView().findViewById(R.id.textMaxDistance)).getText().toString());

        // far from the airport the radar says it only works there
        radar.dismiss();
        AppHost.settle();
        actAsDeviceAt(activity, 24.4672, 39.6111);
        activity.findViewById(R.id.cameraButton).performClick();
        AppHost.settle();
        // At the second position, the camera tap produces the only-at-the-airport toast instead of
        // radar labels.
        assertEquals(activity.getString(R.string.the_augmented_reality_feature_only_works_at_madinah_airport), ShadowToast.getTextOfLatestToast());

        // a load for the camera that answers after the screen was closed opens nothing
        ((ArRadarFragment) activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality")).dismiss();
        AppHost.settle();
        activity.findViewById(R.id.categoriesButton).performClick();
        categories.getChildAt(2).findViewById(R.id.categoryLinearLayout).performClick();
        activity.findViewById(R.id.cameraButton).performClick();
        // The latest dialog, opened by the camera tap, is cancelled and the activity backed out
        // before the load answers. The null lookup below then shows no radar fragment was added
        // afterwards.
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        AppHost.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality"));

        // once the fix each tap asked for has come, no location listener is left behind
        actAsDeviceAt(activity, 24.4672, 39.6111);
        AppHost.settle();
        // Zero update listeners on the shadow LocationManager means each request ended once the
        // fix arrived.
        assertEquals(0, shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
    }

    @Test
    public void aCategoryWithoutPointsShowsAnEmptyListAndNoCategoryNoList() throws Exception {
        MainActivity activity = AppHost.launch();
        openFromTools(activity);
        ListView categories = activity.findViewById(R.id.categoriesListView);
        ListView list = activity.findViewById(R.id.pointListView);

        // With restaurants off, no category is chosen, so the point list button shows a toast and
        // the category list stays visible.
        categories.getChildAt(0).findViewById(R.id.categoryLinearLayout).performClick(); // no restaurants
        AppHost.settle();
        activity.findViewById(R.id.pointlistButton).performClick();
        assertEquals(activity.getString(R.string.please_select_at_least_one_category), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, categories.getVisibility());

        activity.findViewById(R.id.categoriesButton).performClick();
        AppHost.settle();
        categories.getChildAt(2).findViewById(R.id.categoryLinearLayout).performClick(); // other: none at the stand-in
        AppHost.settle();
        // Counting toasts here lets the later equality show that the empty category added no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.pointlistButton).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Opens the tools panel and clicks the group whose GroupItem link is "augmented-reality". The
     * click is sent with a null view at the group's flat position.
     */
    private static void openFromTools(MainActivity activity) {
        activity.findViewById(R.id.toolsLinearLayout).performClick();
        AppHost.settle();
        ExpandableListView tools = activity.findViewById(R.id.toolsListView);
        ExpandableListAdapter adapter = tools.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            if (((GroupItem) adapter.getGroup(g)).getLinkID().equals("augmented-reality"))
                tools.performItemClick(null, tools.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        AppHost.settle();
    }

    @Test
    public void theRadarKeepsItsPointsWhenTheDeviceTurns() throws Exception {
        MainActivity activity = AppHost.launch();
        actAsDeviceAt(activity, 24.5530, 39.7150);
        openFromTools(activity);
        activity.findViewById(R.id.cameraButton).performClick();
        AppHost.settle();
        List<String> labels = radarLabels(activity);
        assertEquals(3, labels.size());

        // recreate builds a new activity instance, so the labels are read again through
        // AirportAppState.getCurrentActivity rather than from the old reference.
        activity.recreate();
        AppHost.settle();
        assertEquals(labels, radarLabels((MainActivity) AirportAppState.getCurrentActivity()));
    }

    /** The radar's points by name and distance from the device, as its world view shows them. */
    private static List<String> radarLabels(MainActivity activity) {
        // The world view comes from the framework FragmentManager, not the support one, and each
        // of its direct children is read as one point.
        ViewGroup world = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.beyondarFragment).getView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < world.getChildCount(); i++)
            labels.add(((TextView) world.getChildAt(i).findViewById(R.id.pointNameTextView)).getText() + " "
                    + ((TextView) world.getChildAt(i).findViewById(R.id.locationTextView)).getText().toString().split(" ")[0]);
        return labels;
    }

    /**
     * Permissions are granted on the application shadow, and GPS is enabled before
     * simulateLocation reports the fix. A later call moves the device and notifies any listener
     * still registered.
     */
    private static void actAsDeviceAt(MainActivity activity, double latitude, double longitude) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).simulateLocation(here);
        // Registering a TYPE_MAGNETIC_FIELD sensor makes SensorManager lookups for that type find
        // one.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Picasso loads on its own threads and hands its results over in batches after 200 ms of the clock. */
    private static void waitForImages() throws InterruptedException {
        // Ten rounds of 50 ms real sleep plus 100 ms of looper time give 500 ms real and 1000 ms
        // of clock in total, which is five of the 200 ms batches.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((Point) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }
}

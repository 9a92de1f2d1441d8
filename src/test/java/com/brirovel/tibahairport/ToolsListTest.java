/*
 * Drives the home screen's tools list in one long Robolectric test: MainActivity is launched
 * through AppHost, the tools tile is clicked, and each entry is then opened by its visible label
 * while the test checks which fragment fills R.id.contentFrameLayout. A back press follows each
 * tool, so every step starts from a freshly rebuilt list. The click, page and tap helpers are
 * shared with GuidePagesTest, and AppHost settles the looper and writes screenshots. Flight
 * Tracking and Indoor Maps are parent entries, and their rows can only be reached after the parent
 * has been clicked.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.screens.AugmentedRealityFragment;
import app.screens.CarParkCalculatorFragment;
import app.screens.CurrencyConverterFragment;
import app.screens.FlightTrackFragment;
import app.screens.FullPageImageDialogFragment;
import app.screens.HtmlPageFragment;
import app.screens.IndoorMapFragment;
import app.screens.WhereIsMyCarFragment;
import app.util.AirportAppState;

/**
 * The tools list from the home screen: each entry opens its tool, and the airport maps page
 * opens its plan full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class ToolsListTest {

    @Test
    public void eachToolOpensItsScreenAndTheMapsPageItsPlanFullScreen() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.findViewById(R.id.toolsLinearLayout).performClick();
        AppHost.settle();
        AppHost.screenshot(activity, "tools");

        // Each row pairs a list label with the fragment class expected in the content frame; open
        // casts both columns back.
        Object[][] screens = {{"Car Park Calculator", CarParkCalculatorFragment.class}, {"Where Is My Car", WhereIsMyCarFragment.class},
                {"Currency Converter", CurrencyConverterFragment.class}, {"Augmented Reality", AugmentedRealityFragment.class}};
        for (Object[] screen : screens) {
            open(activity, (String) screen[0], (Class<?>) screen[1]);
            // Going back after every tool means the next lookup finds the rebuilt list, not a view
            // that has been detached.
            back(activity);
        }

        open(activity, "Airport Maps", HtmlPageFragment.class);
        GuidePagesTest.page(activity);
        assertEquals("Airport Maps", label(activity, R.id.pageLabelTextView));
        WebView body = activity.findViewById(R.id.mapWebView);
        // The markup is read from the WebView's last loadDataWithBaseURL call, so the checks see
        // the HTML the fragment built rather than a rendered page.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>Terminal layout</h3>"));
        // The ?isFullScreen=true suffix is part of the expected src, and the hit test below
        // reports exactly this URL.
        String plan = AirportAppState.mobileAppUrl + "images/pages/terminal-plan.png?isFullScreen=true";
        assertTrue(html.contains("<img src='" + plan + "'/>"));
        // Robolectric does no real hit testing, so an image hit on the plan URL is set before the
        // tap, which then acts as a touch on that image.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, plan));
        GuidePagesTest.tap(body);
        GuidePagesTest.page(activity);
        // The full-screen image is a platform DialogFragment, so it is looked up by tag in
        // getFragmentManager(), not in the support manager.
        FullPageImageDialogFragment full = (FullPageImageDialogFragment) activity.getFragmentManager().findFragmentByTag("FullPageImageViewFragment");
        assertTrue(full.getDialog().isShowing());
        assertTrue(((ImageView) full.getView().findViewById(R.id.fullPageImageView)).getDrawable() != null);
        AppHost.screenshot(full.getDialog().getWindow().getDecorView(), "maps-full-image");
        full.getView().findViewById(R.id.closeImageView).performClick();
        back(activity);

        GuidePagesTest.click(tools(activity), "Flight Tracking");
        // Advances the main looper clock by 500 ms, so work posted with a delay up to then runs
        // before the International row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        open(activity, "International", FlightTrackFragment.class);
        // Both rows open FlightTrackFragment, so only the heading tells the two lists apart.
        assertEquals(activity.getString(R.string.international_departure), label(activity, R.id.flightsLabelTextView));
        back(activity);
        open(activity, "Domestic", FlightTrackFragment.class);
        assertEquals(activity.getString(R.string.domestic_departure), label(activity, R.id.flightsLabelTextView));
        back(activity);

        GuidePagesTest.click(tools(activity), "Indoor Maps");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Each pair is a row label and the tag its dialog is added under; the assertion requires
        // all three to be IndoorMapFragment.
        String[][] maps = {{"Arrival Map", "ArrivalMapFragment"}, {"Departure Map", "DepartureMapFragment"}, {"Hajj Terminal Map", "HajjMapFragment"}};
        for (String[] map : maps) {
            GuidePagesTest.click(tools(activity), map[0]);
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(map[1]);
            assertTrue(dialog instanceof IndoorMapFragment && dialog.getDialog().isShowing());
            dialog.dismiss();
            // Dismissing and idling before the next click keeps the following tag lookup from
            // seeing a dialog that is still open.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list of the tools screen now shown; going back builds a new one. */
    private static ListView tools(MainActivity activity) {
        return activity.findViewById(R.id.toolsListView);
    }

    /**
     * Clicks the row by label, settles, and asserts the content frame's fragment class, using the
     * label as the failure message so the failing row is named.
     */
    private static void open(MainActivity activity, String entry, Class<?> screen) throws Exception {
        GuidePagesTest.click(tools(activity), entry);
        AppHost.settle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
        assertEquals(entry, screen, shown.getClass());
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        // Idling lets the back stack pop and the list rebuild finish before the next findViewById.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    private static String label(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

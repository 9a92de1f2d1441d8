/*
 * Robolectric tests launch MainActivity through AppHost and follow the guide from its list to a
 * page, that page's sub-page and full-screen image, the other guide entries, a search result page
 * and the terms dialog opened from settings. Rows are found by their visible text: row searches
 * each laid-out row's view tree with findText, and click turns the row into an adapter position
 * before performing the item click. Page bodies are checked through the WebView shadow's last
 * loadDataWithBaseURL call. Link and image taps are simulated by setting a hit-test result and
 * then dispatching a touch with tap. The page helper waits wherever a server answer and a header
 * image must arrive first.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.screens.ContactFragment;
import app.screens.FoodBeverageDialog;
import app.screens.FullPageImageDialogFragment;
import app.screens.PageListFragment;
import app.screens.WebPageFragment;
import app.util.AirportAppState;

/**
 * The guide from the home screen: its menus from the config data, a page from the stand-in with
 * its title, header image and body, and a sub-page of it in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class GuidePagesTest {

    @Test
    public void aGuidePageShowsItsContentAndOpensItsSubPage() throws Exception {
        MainActivity activity = AppHost.launch();
        // Settling before the rows are read matters because row only sees rows already laid out as
        // children of the list.
        activity.findViewById(R.id.guideLinearLayout).performClick();
        AppHost.settle();
        ListView guide = activity.findViewById(R.id.guideListView);
        assertNotNull(row(guide, "Follow Us"));
        assertNotNull(row(guide, "Contact Us"));

        // Choosing this entry replaces the list's rows; the half-second idle runs delayed
        // main-thread work so the new rows exist before the next click searches them.
        click(guide, "Airport Guide");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.screenshot(activity, "guide");
        click(guide, "Food and Beverage");
        page(activity);

        // The guide page replaces the content frame of the support fragment manager, so a
        // PageListFragment there shows the click reached the page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof PageListFragment);
        assertEquals("Food and Beverage", ((TextView) activity.findViewById(R.id.pageLabelTextView)).getText().toString());
        ListView pageList = activity.findViewById(R.id.layout_listview);
        // hasHeader reads child 0, so the cover image must be the list's first row.
        assertTrue(hasHeader(pageList));
        WebView body = pageList.findViewById(R.id.descriptionWebView);
        // The body is checked through what was handed to loadDataWithBaseURL; the asset base URL
        // lets the relative stylesheet hrefs in the data resolve to files in assets.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(body).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" />"));
        assertTrue(loaded.data.contains("<h3>Food and Beverage</h3><p>Cafes are open"));
        // AssetManager.open throws when the file is absent, so these two calls fail the test
        // unless both stylesheets the page links to are packaged.
        activity.getAssets().open("bootstrap.min.css").close();
        activity.getAssets().open("medinemain.css").close();
        AppHost.screenshot(activity, "guide-page");

        // The link to the food court is tapped.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                AirportAppState.mobileAppUrl + "pages?isSubContent=true&page=food-court"));
        // The WebView's touch handling reads the hit-test result set just above; an anchor whose
        // URL carries isSubContent=true is expected to open in a FoodBeverageDialog.
        tap(body);
        page(activity);
        // This dialog is looked up in the platform fragment manager, not the support one that
        // holds the content frame.
        FoodBeverageDialog dialog = (FoodBeverageDialog) activity.getFragmentManager().findFragmentByTag("FoodBeverageViewFragment");
        View sub = dialog.getView();
        assertEquals("Food Court", ((TextView) sub.findViewById(R.id.pageLabelTextView)).getText().toString());
        WebView subBody = sub.findViewById(R.id.descriptionWebView);
        assertTrue(shadowOf(subBody).getLastLoadDataWithBaseURL().data.contains("<h3>Food Court</h3>"));
        assertTrue(hasHeader(sub.findViewById(R.id.layout_listview)));
        // The dialog draws in its own window, so its decor view is captured rather than the
        // activity.
        AppHost.screenshot(dialog.getDialog().getWindow().getDecorView(), "guide-subpage");

        // Closed, it leaves the page under it as the current one.
        sub.findViewById(R.id.closeImageView).performClick();
        // Idling runs the dismissal and whatever the close posts, so the current URL below is read
        // after it settles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("food-beverage", AirportAppState.getCurrentUrl());
        assertEquals("Food and Beverage", ((TextView) activity.findViewById(R.id.pageLabelTextView)).getText().toString());

        // The plan on the page opens full screen.
        String plan = AirportAppState.mobileAppUrl + "images/pages/food-court-plan.png?isFullScreen=true";
        // loaded still holds the first page's data, so this checks the plan's image tag in the
        // Food and Beverage body, not in the closed sub-page.
        assertTrue(loaded.data.contains("<img onerror=\"this.style.display='none'\" src='" + plan + "'/>"));
        // An IMAGE_TYPE hit whose URL has isFullScreen=true is expected to open the full-page
        // image dialog.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, plan));
        tap(body);
        page(activity);
        FullPageImageDialogFragment full = (FullPageImageDialogFragment) activity.getFragmentManager().findFragmentByTag("FullPageImageViewFragment");
        assertTrue(full.getDialog().isShowing());
        // A non-null drawable shows the image request finished within the wait done by page.
        assertTrue(((ImageView) full.getView().findViewById(R.id.fullPageImageView)).getDrawable() != null);
    }

    @Test
    public void theOtherGuideEntriesOpenTheirScreensAndWebPagesShowAUrlOrHtml() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.findViewById(R.id.guideLinearLayout).performClick();
        AppHost.settle();

        // Social links are handed to the apps that show them.
        click(guide(activity), "Follow Us");
        // The half-second idle lets the rows of the Follow Us entry replace the list before
        // Instagram is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(guide(activity), "Instagram");
        // getNextStartedActivity removes the oldest recorded intent, so each call reads a
        // different started activity.
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        // Only the host is compared, so the path of the social address can change without breaking
        // the test.
        assertEquals("www.instagram.com", social.getData().getHost());

        click(guide(activity), "Contact Us");
        assertTrue(shown(activity) instanceof ContactFragment);
        // Back pops the contact screen off the back stack; idle runs that transaction before the
        // guide list is searched again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // What's new is a web address: the page shows once it has loaded.
        click(guide(activity), "What's New");
        assertTrue(shown(activity) instanceof WebPageFragment);
        assertEquals("What's New", ((TextView) activity.findViewById(R.id.pageLabelTextView)).getText().toString());
        WebView web = activity.findViewById(R.id.mapWebView);
        assertEquals("https", Uri.parse(shadowOf(web).getLastLoadedUrl()).getScheme());
        // The shadow WebView never finishes a load by itself, so the test calls the app's
        // WebViewClient directly with the last loaded URL and checks the view goes from GONE to
        // VISIBLE.
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());

        // A page found by the search is HTML, shown with the stylesheets.
        activity.onBackPressed();
        // Two back presses leave the web page and then the guide list, back to the screen that
        // holds the search box.
        activity.onBackPressed();
        AppHost.settle();
        EditText search = activity.findViewById(R.id.searchEditText);
        search.setText("mosque");
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor-action listener as the
        // keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
        ExpandableListView results = activity.findViewById(R.id.searchresultlist);
        // Clicking the first group row expands it; the idle that follows lets its child rows be
        // laid out before row looks for Transportation.
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row(results, "Transportation").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof WebPageFragment);
        web = activity.findViewById(R.id.mapWebView);
        // A page reached from search is HTML data loaded into the same mapWebView that showed the
        // What's New address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Transportation</h3><p>Taxis wait"));
    }

    @Test
    public void theTermsOfServiceShowTheServersPageAndOnTheNextOpenItsKeptCopy() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.findViewById(R.id.openDrawerImageView).performClick();
        click((ListView) activity.findViewById(R.id.drawerMenuListView), "Settings");
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Settings Fragment");
        settings.getView().findViewById(R.id.clickReadTermOfServicesLinearLayout).performClick();
        // page waits for the terms request from the server and for the header image.
        page(activity);

        DialogFragment terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Term Of Services Fragment");
        View view = terms.getView();
        assertEquals("Terms of Use", ((TextView) view.findViewById(R.id.pageLabelTextView)).getText().toString());
        ListView list = view.findViewById(R.id.layout_listview);
        assertTrue(hasHeader(list));
        WebView body = list.findViewById(R.id.descriptionWebView);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<h3>Terms of Use</h3><p>Flight times shown"));
        AppHost.screenshot(terms.getDialog().getWindow().getDecorView(), "terms");
        view.findViewById(R.id.closeImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either state passes, because the fragment may still be mid-removal or already detached
        // once the looper has idled.
        assertTrue(terms.isRemoving() || !terms.isAdded());

        // Opened again, the kept copy shows at once, and the server finds it current.
        settings.getView().findViewById(R.id.clickReadTermOfServicesLinearLayout).performClick();
        // Only the looper is idled here, not page, so the title is read before any server answer
        // can arrive and must come from the copy kept earlier.
        shadowOf(Looper.getMainLooper()).idle();
        terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Term Of Services Fragment");
        assertEquals("Terms of Use", ((TextView) terms.getView().findViewById(R.id.pageLabelTextView)).getText().toString());
        // page then gives the server's answer time to arrive; the body must still be the terms
        // page afterwards.
        page(activity);
        list = terms.getView().findViewById(R.id.layout_listview);
        assertTrue(hasHeader(list));
        assertTrue(shadowOf((WebView) list.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL().data.contains("<h3>Terms of Use</h3>"));
    }

    private static ListView guide(MainActivity activity) {
        return activity.findViewById(R.id.guideListView);
    }

    /**
     * Returns whatever fragment occupies the content frame, so callers check its type with
     * instanceof.
     */
    private static Object shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    /** Waits for the page request and the header image, with the clock running as on a device. */
    static void page(MainActivity activity) throws InterruptedException {
        // settle runs first; the loop then spends about one second in 50 steps, sleeping 20 ms of
        // real time so background threads progress and advancing the paused looper 20 ms so posted
        // callbacks run.
        AppHost.settle();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The cover row shows an image. */
    static boolean hasHeader(ListView coverList) {
        // The cast requires the first row to be an ImageView; a height above zero shows it was
        // laid out with a size and not just given a drawable.
        return ((ImageView) coverList.getChildAt(0)).getDrawable() != null && coverList.getChildAt(0).getHeight() > 0;
    }

    /**
     * Only laid-out children are searched, not every adapter item, so rows scrolled out of view
     * are not found; the row view is returned, not its label, and null when nothing matches.
     */
    static View row(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = findText(list.getChildAt(i), text);
            if (label != null)
                return list.getChildAt(i);
        }
        return null;
    }

    static void click(AbsListView list, String text) {
        View row = row(list, text);
        // getPositionForView maps the row view to its adapter position, which differs from the
        // child index once the list has scrolled.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        // The release comes 50 ms after the press and only 2 px lower, too little movement to
        // count as a scroll, so the view reads the pair as a tap at its top-left corner.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 12, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; the first match in child
     * order wins.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}

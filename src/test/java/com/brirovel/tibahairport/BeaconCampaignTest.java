/*
 * Drives MainActivity with beacon campaign intents built by campaign(), which carry a flag, a name
 * and an address as extras. The first intent starts the app through AppHost.launch, and the
 * activity MainActivity records as started is then built by hand into a WebViewActivity, whose
 * label, loaded address, link handling and close button are checked. The same MainActivity then
 * receives two more intents through onNewIntent, the path taken while the app runs: one with an
 * empty address and one with a real one. Each getNextStartedActivity call removes what it returns,
 * so each check sees only what the step before it started.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util.AirportAppState;

/**
 * A beacon campaign's intent opens the campaign page, whether it starts the app or reaches it
 * running; one without an address opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class BeaconCampaignTest {

    /**
     * Every campaign intent here is ACTION_MAIN with the flag set to true; only the name and the
     * address vary.
     */
    private static Intent campaign(String name, String url) {
        return new Intent(Intent.ACTION_MAIN).putExtra("beaconCampaign", true)
                .putExtra("beaconCampaignName", name).putExtra("beaconCampaignUrl", url);
    }

    @Test
    public void aCampaignIntentOpensTheCampaignPageAndOneWithoutAnAddressNothing() throws Exception {
        String url = AirportAppState.mobileAppUrl + "pages?page=food-court";
        MainActivity activity = AppHost.launch(campaign("Food Court offers", url));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Once handled, the flag is gone from the activity's own intent, unlike the ignored intent
        // further down, which keeps it.
        assertFalse(activity.getIntent().hasExtra("beaconCampaign"));

        // Robolectric records a started activity but does not run it, so the page is built here
        // from the recorded intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("Food Court offers", ((TextView) page.findViewById(R.id.pageLabelTextView)).getText().toString());
        WebView web = page.findViewById(R.id.campaignWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // a link on the campaign page opens in the same view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AirportAppState.mobileAppUrl + "pages?page=shopping"));
        AppHost.screenshot(page, "campaign");
        page.findViewById(R.id.closeImageView).performClick();
        assertTrue(page.isFinishing());

        // The app already running: an empty address opens nothing and the extras stay.
        Intent empty = campaign("Empty", "");
        activity.onNewIntent(empty);
        // Nothing was started since the last getNextStartedActivity call, so a null here means the
        // empty address started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(empty.hasExtra("beaconCampaign"));

        activity.onNewIntent(campaign("Shopping", url));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the settings dialog, each opened through openSettings, which finds the
 * drawer group by its link id and clicks its collapsed flat position. Choosing Arabic changes the
 * stored language and restarts; the test builds the restarted MainActivity from the recorded
 * intent and checks the flight board, the settings labels and the terms page in Arabic. The
 * campaign test switches Bluetooth and the location permission through shadows, checks the flag in
 * AirportAppState, and uses monitoring to see whether a JobScheduler job for the AppActivity
 * service is pending. The entries test reads the intents that the help video, rate and share
 * entries start and the toast shown when no app can open them.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.navigation.AppActivity;
import app.navigation.LocaleUtils;
import app.screens.TermsOfServiceFragment;
import app.util.AirportAppState;

/**
 * The settings dialog from the drawer's settings entry: the language switch, campaign
 * notifications and the help video, rate, share and terms entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class SettingsTest {

    @Test
    public void choosingArabicRestartsTheAppInArabic() throws Exception {
        MainActivity activity = AppHost.launch();
        View settings = openSettings(activity);
        AppHost.screenshot(settings.getRootView(), "settings");

        // The language buttons get touch events through touch rather than a click; the choice is
        // saved, the activity finishes and a restart intent is recorded.
        touch(settings.findViewById(R.id.arabicButton));

        assertEquals("ar", LocaleUtils.getLanguage(activity));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // setup runs create, start and resume on a new activity built from the recorded restart
        // intent, so the new language applies from its start.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppHost.settle();

        // the flight board shows the server's Arabic remarks
        ExpandableListView drawer = restarted.findViewById(R.id.drawerMenuListView);
        int flights = group(drawer, "flights");
        // Clicking the collapsed flights group expands it, and its first child then sits one flat
        // position after the group, which the next click uses.
        drawer.performItemClick(null, flights, flights);
        drawer.performItemClick(null, flights + 1, 0);
        AppHost.settle();
        AppHost.screenshot(restarted, "settings-arabic-flights");
        ListView board = restarted.findViewById(R.id.listviewresult);
        // Row 0 is built directly from the adapter, so the check does not depend on what the board
        // has laid out.
        TextView remark = board.getAdapter().getView(0, null, board).findViewById(R.id.statusTextView);
        // The remark shown must equal the Arabic remark of the first flight in the shared
        // AirportAppState list.
        assertEquals(AirportAppState.flights.get(0).getRemarkAr(), remark.getText().toString());

        // the settings read Arabic, and the terms come from the server in the language the request named
        View arabicSettings = openSettings(restarted);
        // The campaign button's label is the Arabic resource string, which shows the restarted
        // activity reads Arabic resources.
        assertEquals("تشغيل إشعارات الحملات", ((Button) arabicSettings.findViewById(R.id.campaignONButton)).getText().toString());
        AppHost.screenshot(arabicSettings.getRootView(), "settings-arabic");
        arabicSettings.findViewById(R.id.clickReadTermOfServicesLinearLayout).performClick();
        AppHost.settle();
        // Opening the terms sets the app's current URL to terms.
        assertEquals("terms", AirportAppState.getCurrentUrl());
        DialogFragment terms = (DialogFragment) restarted.getSupportFragmentManager().findFragmentByTag("Term Of Services Fragment");
        assertTrue(terms instanceof TermsOfServiceFragment);
        assertEquals("شروط الاستخدام", ((TextView) terms.getView().findViewById(R.id.pageLabelTextView)).getText().toString());
        AppHost.screenshot(terms.getDialog().getWindow().getDecorView(), "settings-arabic-terms");
    }

    @Test
    public void campaignNotificationsTurnOnWhenBluetoothAndLocationAllowAndOffAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = AppHost.launch();
        View settings = openSettings(activity);

        // With Bluetooth off, the ON button only shows a toast and the flag stays off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        settings.findViewById(R.id.campaignONButton).performClick();
        assertEquals("You must enable bluetooth!", ShadowToast.getTextOfLatestToast());
        assertFalse(AirportAppState.isNotificationSelected());

        // without the location permission it is asked for (code 1): a denial keeps campaigns off, a grant turns them on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        settings.findViewById(R.id.campaignONButton).performClick();
        // The request code the activity receives back must match the one it asked with, so the
        // results below pass 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The permission result is delivered by calling the activity's callback directly, as the
        // system would after the prompt.
        activity.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(AirportAppState.isNotificationSelected());
        activity.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AirportAppState.isNotificationSelected());
        // A grant must also queue the monitoring job, not only set the flag.
        assertTrue(monitoring(app));

        while (shadowOf(app).getNextStoppedService() != null) ;
        // The loop above empties the stopped-service queue, so the service read next can only be
        // the one this touch stops.
        touch(settings.findViewById(R.id.campaignOFFButton));
        assertFalse(AirportAppState.isNotificationSelected());
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Cancelling every job first means the next monitoring check can only pass if this step
        // schedules the job again.
        jobs.cancelAll();
        // With the permission already held, the ON button needs no request and turns campaigns on
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.findViewById(R.id.campaignONButton).performClick();
        assertTrue(AirportAppState.isNotificationSelected());
        assertTrue(monitoring(app));

        // a start of the app with campaigns on and location allowed starts the monitoring too
        jobs.cancelAll();
        // Running the application's onCreate again acts as a new start of the app with the saved
        // choice.
        app.onCreate();
        assertTrue(monitoring(app));

        // a new launch shows the kept choice
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        View again = openSettings(next);
        AppHost.screenshot(again.getRootView(), "settings-campaign-on");
        int header = next.getResources().getColor(R.color.headerColor);
        assertEquals(header, ((Button) again.findViewById(R.id.campaignONButton)).getCurrentTextColor());
    }

    @Test
    public void theEntriesStartTheirIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = AppHost.launch();
        View settings = openSettings(activity);

        settings.findViewById(R.id.clickVideoHelpLinearLayout).performClick();
        // The help video address is the backend_url string followed by the English phone guide
        // path.
        assertEquals(activity.getString(R.string.backend_url) + "videos/guide-phone-en.mp4",
                shadowOf(activity).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.rateLinearLayout).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // with no app to open them
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rateLinearLayout).performClick();
        assertEquals(activity.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.clickVideoHelpLinearLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(app).checkActivities(false);

        settings.findViewById(R.id.shareLinearLayout).performClick();
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT, so the send intent is
        // read from that extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.brirovel.tibahairport"));
    }

    /** Opens the settings dialog from the drawer's settings entry and returns its view. */
    private static View openSettings(FragmentActivity activity) {
        ExpandableListView drawer = activity.findViewById(R.id.drawerMenuListView);
        int settings = group(drawer, "settings");
        // No row view is passed; the flat position doubles as the item id, which the drawer's
        // handling receives.
        drawer.performItemClick(null, settings, settings);
        AppHost.settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Settings Fragment");
        // Failing here names the missing dialog, instead of a null pointer error in the caller.
        assertNotNull(dialog);
        return dialog.getView();
    }

    /** The flat position of the drawer group with that link, with every group collapsed. */
    private static int group(ExpandableListView drawer, String linkID) {
        // The flat position of group i is i only while every earlier group is collapsed, which is
        // why getFlatListPosition is used.
        ArrayList<GroupItem> groups = AirportAppState.getMenuList();
        for (int i = 0; i < groups.size(); i++)
            if (groups.get(i).getLinkID().equals(linkID))
                return drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
        // A link id that is not in the menu fails the test with that id in the message.
        throw new AssertionError(linkID);
    }

    /** Whether the beacon monitoring service's work is queued. */
    private static boolean monitoring(Application app) {
        // A job counts only when its service's class name is AppActivity's.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs())
            if (job.getService().getClassName().equals(AppActivity.class.getName()))
                return true;
        return false;
    }

    /** A press and release, as the toggle buttons read them. */
    private static void touch(View view) {
        // Both events have time 0 and sit at the view's top-left corner, so there is no movement
        // between press and release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}

/*
 * Runs four flows from the app's launch, each step followed by AppHost.settle so requests have
 * reported: the flight board's tabs, search and detail; a detail's weather, info, track and shared
 * screenshot; adding, refreshing and removing an alert; and push messages for a saved alert.
 * Helpers read the board's codes, open a board row, look up alerts StandInServer holds, run the
 * last start of TibahMobileService as the system would, and build push messages. State carries
 * across steps: AirportAppState's saved alert and current activity, MainActivity.notifierService,
 * the shadow's queues of started activities and services, and the posted notifications.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovel.tibahairport.components.MyFirebaseMessagingService;
import com.brirovel.tibahairport.components.TibahMobileService;
import com.brirovel.tibahairport.models.Flight;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import app.screens.FlightInfoDetailFragment;
import app.util.AirportAppState;
import server.StandInServer;

/**
 * The flight board, a flight's detail, its alert with the notifier bar and the tracking service,
 * and push messages for the saved flight, from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class FlightsFlowTest {

    /**
     * Joins each row's airline code and number with no space between them and one space between
     * rows, so SV and 5532 give SV5532; an empty board gives an empty string.
     */
    private static String codes(ListView board) {
        ListAdapter adapter = board.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getItem gives the adapter's model object, which must be a Flight.
            Flight f = (Flight) adapter.getItem(i);
            b.append(' ').append(f.getAirlineIata()).append(f.getFlightNumber());
        }
        return b.toString().trim();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the flight board from the home screen's Flights tile and then the board's row. */
    private static void openFromBoard(MainActivity activity, int row) {
        activity.findViewById(R.id.flightsLinearLayout).performClick();
        AppHost.settle();
        ListView board = activity.findViewById(R.id.listviewresult);
        // Row indexes follow the board's first tab, so 0 is SV 5532 and 4 is GA 981.
        board.performItemClick(board.getChildAt(row), row, 0);
        AppHost.settle();
    }

    private static boolean serverHasAlert(String airline, String number) throws Exception {
        // Matches both the airline code and the flight number of each alert the server holds;
        // either one alone is not enough.
        for (JSONObject a : StandInServer.alerts())
            if (a.getString("AirlineIataCodeStr").equals(airline) && a.getString("FlightNumberStr").equals(number))
                return true;
        return false;
    }

    /** Runs the last start of the tracking service as the system would, and gives its state. */
    private static ShadowService runTrackingService(MainActivity activity) {
        Intent started = null;
        // Each getNextStartedService call removes the intent it returns, so the loop drains the
        // whole queue and keeps the last start of TibahMobileService; later calls see only newer
        // starts.
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(TibahMobileService.class.getName()))
                started = i;
        assertTrue(started.getBooleanExtra(TibahMobileService.EXTRA_REFRESH, false));
        // The service is built with that intent, created and given one start command with flags 0
        // and start id 1; its shadow then tells whether it went to the foreground or stopped
        // itself.
        return shadowOf(Robolectric.buildService(TibahMobileService.class, started).create().startCommand(0, 1).get());
    }

    private static RemoteMessage push(String text) {
        // The text goes into both ReadableMessage and FlightAlert; the last test also sends a
        // message with FlightAlert alone.
        return new RemoteMessage.Builder("alerts@fcm.googleapis.com")
                .addData("ReadableMessage", text).addData("FlightAlert", text).build();
    }

    @Test
    public void theBoardListsEachTabsFlightsFiltersThemAndOpensOne() throws Exception {
        MainActivity activity = AppHost.launch();
        activity.findViewById(R.id.openDrawerImageView).performClick();
        ExpandableListView drawer = activity.findViewById(R.id.drawerMenuListView);
        // Clicking the group at flat position 1 opens it, so its first child comes next, at flat
        // position 2.
        drawer.performItemClick(null, 1, 1); // Flights
        drawer.performItemClick(null, 2, 0); // Flight Information
        AppHost.settle();

        ListView board = activity.findViewById(R.id.listviewresult);
        // The default tab lists these five flights in this order, which the other tests' row
        // numbers follow.
        assertEquals("SV5532 TK99 EK810 PK744 GA981", codes(board));
        AppHost.screenshot(activity, "flights-board");
        int[] tabs = {R.id.internationalArrivalImageView, R.id.domesticDepartureImageView, R.id.domesticArrivalImageView};
        String[] flights = {"MS671 TK98 RJ752 EK809", "SV1471 XY32 F3221 SV1653", "SV1470 XY31 F3220 SV1652"};
        // The same board ListView is read after each tab, so each tab refills it rather than
        // making a new list.
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            AppHost.settle();
            assertEquals(flights[i], codes(board));
        }
        // After the loop the domestic arrival tab is the one selected, and its label says so.
        assertEquals(activity.getString(R.string.dom_arrival), text(activity, R.id.domesticTextView));

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("sv");
        AppHost.settle();
        // The lowercase filter applies to the tab last chosen, domestic arrival, keeping both SV
        // rows of its four.
        assertEquals("SV1470 SV1652", codes(board));
        AppHost.screenshot(activity, "flights-board-filtered");

        // Row 1 of the filtered board is SV1652, so the detail is for SV 1652, from TUU to MED.
        board.performItemClick(board.getChildAt(1), 1, 0);
        AppHost.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof FlightInfoDetailFragment);
        assertEquals(activity.getString(R.string.flight_detail_text, "SV 1652"), text(activity, R.id.flightLabelTextView));
        assertEquals("TUU MED", text(activity, R.id.flightSourceShortCodeTextView) + " " + text(activity, R.id.flightDestinationShortCodeTextView));
        // an arrival has no track
        activity.findViewById(R.id.flightTrackButtonImageView).performClick();
        // The toast is read without settling, so the click itself must show the refusal.
        assertEquals(activity.getString(R.string.you_can_use_only_departing_flights), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailShowsTheFlightItsDestinationsWeatherInfoAndTrackAndSharesAScreenshot() throws Exception {
        MainActivity activity = AppHost.launch();
        openFromBoard(activity, 4); // GA 981 to Jakarta, tomorrow night

        assertEquals("Garuda Indonesia", text(activity, R.id.flightAirportCompanyNameTextView));
        // Codes, departure time, gate, check-in counters and remark are read as one string, in
        // that order.
        assertEquals("MED CGK 02:20 A5 45-50 ON TIME", text(activity, R.id.flightSourceShortCodeTextView) + " "
                + text(activity, R.id.flightDestinationShortCodeTextView) + " " + text(activity, R.id.flightinfoStadTextView) + " "
                + text(activity, R.id.flightinfoGateNumberTextView) + " " + text(activity, R.id.flightinfoCheckinNumberTextView) + " "
                + text(activity, R.id.flightinfoRemarkTextView));
        AppHost.screenshot(activity, "flight-detail");

        activity.findViewById(R.id.weatherButtonImageView).performClick();
        AppHost.settle();
        assertEquals("Jakarta", text(activity, R.id.txtWeather_cityName));
        // Accepts whole degrees or one decimal, such as 31° or 31.5°, but not 31.25°.
        assertTrue(text(activity, R.id.txtWeather_temperature).matches("\\d+(\\.\\d)?°"));
        assertTrue(text(activity, R.id.txtWeather_sunrise).matches("\\d\\d:\\d\\d"));
        AppHost.screenshot(activity, "flight-detail-weather");

        // the info lines follow the remark: before boarding, the gate to come
        activity.findViewById(R.id.infoButtonImageView).performClick();
        assertEquals("Boarding will be at gate A5.", text(activity, R.id.infoDetailThirdTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoDetailFourthWayLinearLayout).getVisibility());

        activity.findViewById(R.id.flightTrackButtonImageView).performClick();
        AppHost.settle();
        DialogFragment map = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackOriginMapFragment");
        assertNotNull(map); // not in the air today: the map of its origin
        map.dismiss();
        AppHost.settle();

        activity.findViewById(R.id.flightButtonImageView).performClick();
        // The share item is reached through the flight menu, opened by the click just before.
        activity.findViewById(R.id.shareFlightTextView).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a content URI under the app's FileProvider authority, not a file
        // path.
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brirovel.tibahairport.my.package.name.provider", screenshot.getAuthority());
        // the provider's "pictures" path is the app's pictures folder, where the screenshot was written
        assertEquals("pictures", screenshot.getPathSegments().get(0));
        // The file is read from the app's pictures folder by the URI's last segment, its file
        // name.
        byte[] png = Files.readAllBytes(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                screenshot.getLastPathSegment()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The shared bitmap must be as wide as contentFrameLayout, so the picture is taken at the
        // content frame's width.
        assertEquals(activity.findViewById(R.id.contentFrameLayout).getWidth(), shared.getWidth());
    }

    @Test
    public void anAlertIsPostedShownRefreshedAndRemovedAndADepartedFlightIsRefused() throws Exception {
        MainActivity activity = AppHost.launch();
        openFromBoard(activity, 4); // GA 981, on time
        TextView add = activity.findViewById(R.id.addFlightAlertTextView);
        add.performClick();
        AppHost.settle();

        // The click must have posted the alert to StandInServer, checked by airline and number.
        assertTrue(serverHasAlert("GA", "981"));
        View notifier = activity.findViewById(R.id.hiddenNotifierMenuRelativeLayout);
        assertEquals(View.VISIBLE, notifier.getVisibility());
        assertEquals("GA 981 A5 ON TIME", text(activity, R.id.notificationFlightCodeTextView) + " "
                + text(activity, R.id.notificationFlightGateTextView) + " " + text(activity, R.id.notificationFlightStatusTextView));
        assertEquals(activity.getString(R.string.delete_flight), add.getText().toString());
        // Only the start of the message is fixed; whatever follows CGK is not checked.
        assertTrue(MainActivity.notifierService.getLastMessage().startsWith("#ADDFLIGHT#MED;GA;981;MED;CGK;"));
        // The alert must also have started the tracking service with a refresh, which then shows a
        // foreground notification titled with the flight.
        Notification tracking = runTrackingService(activity).getLastForegroundNotification();
        assertEquals("GA 981", tracking.extras.getString(Notification.EXTRA_TITLE));
        AppHost.screenshot(activity, "flight-alert");

        // The saved copy is older than the server's (its gate has changed since): a refresh of the
        // notifier brings the server's.
        Flight older = AirportAppState.getCurrentFlightAlert();
        older.setGate("C1");
        AirportAppState.saveFlightAlert(older);
        // Redraws the bar from the saved copy alone, which is why it shows C1 before any request
        // is made.
        MainActivity.showNotifierForCurrentFlight();
        assertEquals("C1", text(activity, R.id.notificationFlightGateTextView));
        // The refresh fetches the flight again and writes it over both the bar and the saved
        // alert.
        activity.findViewById(R.id.notifiermenuRefreshImageView).performClick();
        AppHost.settle();
        assertEquals("A5", text(activity, R.id.notificationFlightGateTextView));
        assertEquals("A5", AirportAppState.getCurrentFlightAlert().getGate());

        // A second click on the same view, now labelled delete, removes the alert everywhere:
        // server, saved copy, bar, notifier and tracking service.
        add.performClick();
        AppHost.settle();
        assertFalse(serverHasAlert("GA", "981"));
        assertNull(AirportAppState.getCurrentFlightAlert());
        assertEquals(View.GONE, notifier.getVisibility());
        assertEquals("#REMOVEFLIGHT#", MainActivity.notifierService.getLastMessage());
        assertTrue(runTrackingService(activity).isStoppedBySelf());
        AppHost.screenshot(activity, "flight-alert-removed");

        activity.onBackPressed();
        AppHost.settle();
        ListView board = activity.findViewById(R.id.listviewresult);
        board.performItemClick(board.getChildAt(0), 0, 0); // SV 5532, departed
        AppHost.settle();
        activity.findViewById(R.id.addFlightAlertTextView).performClick();
        AppHost.settle();
        // A departed flight is refused with a toast, and nothing of it is saved, posted to the
        // server or shown in the bar.
        assertEquals(activity.getString(R.string.youcantaddthisflightforalert), ShadowToast.getTextOfLatestToast());
        assertNull(AirportAppState.getCurrentFlightAlert());
        assertFalse(serverHasAlert("SV", "5532"));
        assertEquals(View.GONE, notifier.getVisibility());
    }

    @Test
    public void aPushForTheSavedFlightPostsANotificationThatOpensItsDetail() throws Exception {
        // GA 981 to Jakarta, saved as an alert in an earlier run
        String stad = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 02:20";
        // parseFlights turns the JSON array into flights, and the first and only one is saved as
        // the current alert.
        AirportAppState.saveFlightAlert(AirportAppState.parseFlights(new JSONArray("[{\"airlineIata\":\"GA\",\"flightNumber\":\"981\","
                + "\"airlineName\":\"Garuda Indonesia\",\"airlineImage\":\"ga.gif\",\"stad\":\"" + stad + "\",\"etad\":\"" + stad + "\","
                + "\"categoryCode\":\"INTERNATIONAL\",\"flightLeg\":\"DEPARTURE\",\"gate\":\"A5\",\"checkin\":\"45-50\","
                + "\"remark\":{\"remarkEn\":\"ON TIME\"},\"path\":{\"origin\":{\"originIata\":\"MED\",\"originEn\":\"Medina\"},"
                + "\"destination\":{\"destinationIata\":\"CGK\",\"destinationEn\":\"Jakarta\"}}}]")).get(0));
        // The push starts the app's process: no screen has been made in it yet.
        Field mainActivity = MainActivity.class.getDeclaredField("activity");
        // MainActivity's static activity field is not public, so reflection sets it to null;
        // together with a null current activity this matches a process with no screen yet.
        mainActivity.setAccessible(true);
        mainActivity.set(null, null);
        AirportAppState.setCurrentActivity(null);
        MyFirebaseMessagingService messaging = Robolectric.setupService(MyFirebaseMessagingService.class);
        messaging.onMessageReceived(push("GA 981: gate changed to A5"));

        NotificationManager manager = (NotificationManager) messaging.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every notification still posted, which the later cancelAll calls empty.
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("med_airport_channel", posted.get(0).getChannelId());
        assertEquals("GA 981: gate changed to A5", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Its tap starts the app on the flight's detail.
        MainActivity activity = AppHost.launch(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof FlightInfoDetailFragment);
        assertEquals(activity.getString(R.string.flight_detail_text, "GA 981"), text(activity, R.id.flightLabelTextView));
        assertEquals("MED CGK A5", text(activity, R.id.flightSourceShortCodeTextView) + " "
                + text(activity, R.id.flightDestinationShortCodeTextView) + " " + text(activity, R.id.flightinfoGateNumberTextView));
        // The notifier bar shows the saved alert as soon as the app starts this way.
        assertEquals("GA 981", text(activity, R.id.notificationFlightCodeTextView));
        AppHost.screenshot(activity, "flight-push-opened");

        // While the app runs on another screen, a push's tap brings the detail back.
        activity.onBackPressed();
        AppHost.settle();
        // Cancelling first leaves the new push's notification as the only one, at index 0.
        manager.cancelAll();
        messaging.onMessageReceived(push("GA 981 is boarding"));
        AppHost.settle();
        // The app is running, so the tap's intent reaches the same activity through onNewIntent.
        activity.onNewIntent(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        AppHost.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof FlightInfoDetailFragment);

        // A message without a readable text posts nothing.
        manager.cancelAll();
        // Same sender and FlightAlert key as push() uses, with only ReadableMessage missing.
        messaging.onMessageReceived(new RemoteMessage.Builder("alerts@fcm.googleapis.com").addData("FlightAlert", "GA 981").build());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

/*
 * Runs each request task synchronously through runRequest on the test thread and checks both the
 * code it returns and what it leaves in AirportAppState, in static getters or in its own fields.
 * Most codes are AirportAppState constants, while HTTP statuses such as 200, 400 and 404 and the
 * code 9004 show up when a request does not produce its usual result. LocaleUtils.saveLanguage
 * changes the language of later replies, and several results are static, so state carries from one
 * request to the next.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Currency;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.FlightTrack;
import com.brirovel.tibahairport.models.Information;
import com.brirovel.tibahairport.models.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import app.map.MapType;
import app.navigation.LocaleUtils;
import app.util.AirportAppState;
import server.StandInServer;

/**
 * The requests against the running stand-in server: each parses what the server sends and reports
 * its request code.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * A fresh activity per test, also registered as AirportAppState's current activity in setUp.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Called before every test, so the server is running whichever test goes first.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AirportAppState.setCurrentActivity(activity);
        // Turns the static unwrapping flag off before each test so a value left by an earlier test
        // cannot carry over.
        FlightRequestTask.unescapeXml = false;
    }

    /**
     * Runs the request on the calling thread and returns its request code.
     */
    private int run(FlightRequestTask task) {
        task.setActivity(activity);
        return task.runRequest();
    }

    /**
     * A Flight with only airline and flight number set, which is what the detail, alert and track
     * requests are given to look a flight up.
     */
    private static Flight flight(String airline, String number) {
        Flight flight = new Flight();
        flight.setAirlineIata(airline);
        flight.setFlightNumber(number);
        return flight;
    }

    @Test
    public void flightBoardAndOneFlightAreReadFromTheSoapReplies() {
        // The board request runs with the whole-body unwrapping on, as the flights screen starts it.
        FlightsTask board = new FlightsTask(activity, "MED", "INT", "DEP");
        board.setUnescapeXml(true);
        // The board fills the static AirportAppState.flights list.
        assertEquals(AirportAppState.flightsRequestCode, run(board));
        assertFalse(AirportAppState.flights.isEmpty());
        for (Flight f : AirportAppState.flights) {
            // INT and DEP come back as INTERNATIONAL and DEPARTURE, and every flight has MED as
            // its origin.
            assertEquals("INTERNATIONAL DEPARTURE MED", f.getFlightType() + " " + f.getFlightLeg() + " " + f.getOriginIata());
        }

        // One flight: the given Flight is filled in place, also while a lookup of another flight is
        // set up; a scan and an alert refresh report different codes.
        Flight asked = flight(AirportAppState.flights.get(0).getAirlineIata(), AirportAppState.flights.get(0).getFlightNumber());
        FlightDetailRequest lookup = new FlightDetailRequest(activity, asked, "INT", "DEP", true);
        Flight other = flight(AirportAppState.flights.get(1).getAirlineIata(), AirportAppState.flights.get(1).getFlightNumber());
        new FlightDetailRequest(activity, other, "INT", "DEP", true);
        assertEquals(AirportAppState.flightDetailRequestCode, run(lookup));
        // getFlight returns the very object passed in, now holding the gate and destination the
        // board listed for it.
        assertSame(asked, lookup.getFlight());
        assertEquals(AirportAppState.flights.get(0).getGate(), asked.getGate());
        assertEquals(AirportAppState.flights.get(0).getDestinationEn(), asked.getDestinationEn());
        // With false as the last argument the same lookup reports flightAlertRequestCode instead.
        assertEquals(AirportAppState.flightAlertRequestCode, run(new FlightDetailRequest(activity, asked, "INT", "DEP", false)));
        // Flight number 0 is not on the board, so the lookup reports flightNotFoundRequestCode.
        assertEquals(AirportAppState.flightNotFoundRequestCode, run(new FlightDetailRequest(activity, flight("SV", "0"), "INT", "DEP", true)));

        // A body that is the SOAP envelope itself is unwrapped and its entities decoded.
        String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getListResponse"
                + " xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>{&quot;data&quot;:&quot;a &amp; b&quot;}</return>"
                + "</ns2:getListResponse></soap:Body></soap:Envelope>";
        // soapToStream takes the text of the return element and decodes &quot; and &amp;, leaving
        // the JSON on one line.
        assertEquals("{\"data\":\"a & b\"}", new Scanner(new InputStreamReader(FlightRequestTask.soapToStream(envelope))).nextLine());
    }

    @Test
    public void alertsAreAddedAndRemovedWithTheStoredPushToken() throws Exception {
        // A unique token per run lets the test find its own alert among all the alerts the server
        // holds.
        String token = "net-test-" + System.nanoTime();
        AirportAppState.setFcmToken(token);
        Flight flight = flight("SV", "5532");
        flight.setDestinationEn("Cairo");

        // Saving reports alertUpdateRequestCode, and the server then holds a record with the
        // token, airline, number, destination, leg and device type "android".
        assertEquals(AirportAppState.alertUpdateRequestCode, run(new FlightSaveRequest(activity, flight, "INT", "DEP")));
        JSONObject alert = null;
        for (JSONObject a : StandInServer.alerts()) {
            if (a.getString("DeviceTokenStr").equals(token))
                alert = a;
        }
        assertEquals("SV 5532 Cairo DEP android", alert.getString("AirlineIataCodeStr") + " " + alert.getString("FlightNumberStr") + " "
                + alert.getString("DestinationStr") + " " + alert.getString("FlightLegStr") + " " + alert.getString("DeviceTypeStr"));

        // Removal is given only the flight; the token comes from AirportAppState, and afterwards
        // no stored record carries it.
        assertEquals(AirportAppState.alertUpdateRequestCode, run(new RemoveFlightAlertTask(activity, flight)));
        for (JSONObject a : StandInServer.alerts()) {
            assertFalse(a.getString("DeviceTokenStr").equals(token));
        }
    }

    @Test
    public void flightTracksAreListedAndOneFlightsTrackIsPicked() {
        // a domestic list asked for meanwhile keeps its own tracks
        FlightTrackRequest international = new FlightTrackRequest(activity, "INT");
        // Created before the international request runs; the loop below checks that none of the
        // international track objects appear in its list.
        FlightTrackRequest domestic = new FlightTrackRequest(activity, "DOM");
        assertEquals(AirportAppState.flightTrackListRequestCode, run(international));
        run(domestic);
        ArrayList<FlightTrack> tracks = international.getFlightTracks();
        assertFalse(tracks.isEmpty());
        assertFalse(domestic.getFlightTracks().isEmpty());
        for (FlightTrack track : tracks)
            assertFalse(domestic.getFlightTracks().contains(track));
        FlightTrack first = tracks.get(0);
        // Coordinates are strings; the destination latitude must parse as a number.
        Double.parseDouble(first.getDestinationLatitude());

        Flight flight = flight(first.getAirlineIata(), first.getFlightNumber());
        // The three-argument form asks for one flight's track, reported with
        // flightTrackRequestCode and read through getSelectedTrack.
        FlightTrackRequest picked = new FlightTrackRequest(activity, "INT", flight);
        assertEquals(AirportAppState.flightTrackRequestCode, run(picked));
        // The same stad shows that the picked track is the one listed first for that airline and
        // number.
        assertEquals(first.getStad(), picked.getSelectedTrack().getStad());

        // No track for the flight: the selected track stays empty, which the screens show as the origin map.
        FlightTrackRequest none = new FlightTrackRequest(activity, "INT", flight("SV", "0"));
        run(none);
        assertNull(none.getSelectedTrack().getFlightNumber());
    }

    @Test
    public void weatherOfHomeAndOfACityInTheChosenLanguage() {
        // Home weather reports weatherTicket and stores an icon file name ending in ".png" on the
        // current airport.
        assertEquals(AirportAppState.weatherTicket, run(new WeatherRequest(activity)));
        assertTrue(AirportAppState.getCurrentAirport().getWeatherIcon().endsWith(".png"));

        // Arabic is saved before the city request, so the description comes back in Arabic.
        LocaleUtils.saveLanguage(activity, "ar");
        assertEquals(AirportAppState.weatherRequestCode, run(new WeatherDetailRequest(activity, "Cairo")));
        assertEquals("غيوم متفرقة", WeatherDetailRequest.getWeather().getTempDescription());
        // tempMax stays a string with two decimals.
        assertEquals("29.00", WeatherDetailRequest.getWeather().getTempMax());
        // Sunrise is a two-digit hour and minute, e.g. "05:47".
        assertTrue(WeatherDetailRequest.getWeather().getSunrise().matches("\\d\\d:\\d\\d"));

        // An unknown city gives cityNotFoundRequestCode rather than a weather.
        assertEquals(AirportAppState.cityNotFoundRequestCode, run(new WeatherDetailRequest(activity, "Atlantis")));
    }

    @Test
    public void searchFindsFlightsAndPages() {
        // Results are read back through FlightSearchRequest's static getters, not from the request
        // object.
        FlightSearchRequest search = new FlightSearchRequest(activity, "cairo");
        assertEquals(AirportAppState.flightSearchTicket, run(search));
        assertFalse(FlightSearchRequest.getFlights().isEmpty());
        for (Flight f : FlightSearchRequest.getFlights()) {
            // Each flight must hold "Cairo" in its English origin or destination, although the
            // term was lowercase.
            assertTrue((f.getOriginEn() + f.getDestinationEn()).contains("Cairo"));
        }

        // The term "terms" gives the same ticket, with its hits under getOtherResults.
        assertEquals(AirportAppState.flightSearchTicket, run(new FlightSearchRequest(activity, "terms")));
        assertFalse(FlightSearchRequest.getOtherResults().isEmpty());
    }

    @Test
    public void currencyRatesAndCarParkFeeInTheChosenLanguage() {
        assertEquals(AirportAppState.currencyRequestCode, run(new CurrencyLoadTask(activity)));
        // findCurrency picks the entry by code from the loaded list; the rate is a string.
        Currency usd = AirportAppState.findCurrency(CurrencyLoadTask.getCurrencyList(), "USD");
        // The parsed USD rate must be 3.75 within 0.001.
        assertEquals(3.75, Double.parseDouble(usd.getRate()), 0.001);

        // Two and a half hours: the first hour and two more started hours of the tariff.
        LocaleUtils.saveLanguage(activity, "ar");
        Calendar in = Calendar.getInstance();
        Calendar out = (Calendar) in.clone();
        out.add(Calendar.MINUTE, 150);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy HH:mm");
        // Both times are sent as "MM.dd.yyyy HH:mm" strings, 150 minutes apart.
        ParkingPriceTask parking = new ParkingPriceTask(activity, format.format(in.getTime()), format.format(out.getTime()));
        assertEquals(AirportAppState.parkingPriceRequestCode, run(parking));
        // Price and duration come back as display strings; 150 minutes shows as 2 hours 30
        // minutes, worded in Arabic because Arabic is saved.
        assertEquals("20 SAR", parking.getParkingPrice());
        assertEquals("2 ساعة 30 دقيقة", parking.getParkingTime());

        // Leaving before arriving is refused by the server, whose status is reported.
        assertEquals(400, run(new ParkingPriceTask(activity, format.format(out.getTime()), format.format(in.getTime()))));
    }

    @Test
    public void pagesAreCachedOnlyWhenTheServerHoldsANewerVersion() {
        // Version 0 stands for no cached copy, so the page is fetched and cached under its file
        // name.
        assertEquals(AirportAppState.pageRequestCode, run(new PageLoadTask(activity, "terms", 0)));
        Page page = AirportAppState.getCachedPage("terms");
        assertEquals("terms", page.getFileName());
        assertTrue(page.getVersionNumber() > 0);

        // Asking with the version now cached gives plain 200, not pageRequestCode, so nothing is
        // stored again.
        assertEquals(200, run(new PageLoadTask(activity, "terms", page.getVersionNumber())));
        // An unknown page name reports the server's 404 status.
        assertEquals(404, run(new PageLoadTask(activity, "no-such-page", 0)));
    }

    @Test
    public void buildingListsAreSavedForTheIndoorMap() {
        // Each map type has its own request code, and the building lists are kept per type for
        // getAugmentedData.
        assertEquals(AirportAppState.augmentedArrivalRequestCode, run(new DownloadDialog(activity, MapType.mapTypeArrival)));
        assertEquals(AirportAppState.augmentedDepartureRequestCode, run(new DownloadDialog(activity, MapType.mapTypeBottom)));
        assertFalse(AirportAppState.getAugmentedData(MapType.mapTypeArrival).isEmpty());
        assertFalse(AirportAppState.getAugmentedData(MapType.mapTypeBottom).isEmpty());
    }

    @Test
    public void menuAndPopupInformationAreRead() {
        // One menu request also sets the augmented-reality download flag, the guide video URLs and
        // the menu list.
        assertEquals(AirportAppState.menuRequestCode, run(new GuideConfigRequest(activity)));
        assertTrue(AirportAppState.augmentedRealityResult.getIsNeedToDownloadAugmentedRealityFile());
        assertTrue(AirportAppState.getGuideVideo().getVideoUrlForAndroidPhoneEN().startsWith(AirportAppState.mobileAppUrl));
        assertFalse(AirportAppState.getMenuList().isEmpty());

        // The popup information is read back through the static getPopupInfo.
        assertEquals(AirportAppState.popupTicket, run(new PopupRequest(activity)));
        Information information = PopupRequest.getPopupInfo();
        assertTrue(information.isActive());
        assertFalse(information.getTitleEN().isEmpty());
    }

    @Test
    public void contactFormIsSentBehindTheProgressDialogAndRefusedWhenIncomplete() throws Exception {
        String message = "net test " + System.nanoTime();
        // An array so the anonymous listener can write the status the test reads afterwards.
        final int[] code = {0};
        ContactFormTask task = new ContactFormTask(activity, "Amal", "", "amal@example.com", message);
        task.setActivity(activity);
        // start shows a ProgressDialog with the given text and runs the task in the background,
        // calling the listener with its status when done.
        task.start(activity, new TaskListener() {
            @Override
            public void onRequestFinished(ProgressRequestTask t, int statusCode) {
                code[0] = statusCode;
            }
        }, true, "Sending", "", false);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sending", ((TextView) dialog.findViewById(R.id.customprogressbarTextView)).getText().toString());
        // Waits for the background work, then idles the main looper so the finishing step calls
        // the listener and dismisses the dialog.
        task.get(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, code[0]);
        assertFalse(dialog.isShowing());
        boolean received = false;
        for (JSONObject form : StandInServer.contactMessages()) {
            // The server keeps the forms it received; the unique message text picks out this
            // test's form.
            received |= form.getString("message").equals(message);
        }
        assertTrue(received);

        // An email field that is no address makes the request report contactFailedRequestCode.
        assertEquals(AirportAppState.contactFailedRequestCode, run(new ContactFormTask(activity, "Amal", "", "not an address", message)));
    }

    @Test
    public void noNetworkAsksNothingAndReports9004() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task reports 9004 without contacting the server, and the
        // currency list stays empty.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(9004, run(new CurrencyLoadTask(activity)));
        assertTrue(CurrencyLoadTask.getCurrencyList().isEmpty());
    }
}

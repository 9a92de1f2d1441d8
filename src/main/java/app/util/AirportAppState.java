package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Airport;
import com.brirovel.tibahairport.models.AugmentedRealityResult;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.Currency;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.GuideVideo;
import com.brirovel.tibahairport.models.Information;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.models.Poi;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.map.MapType;
import app.navigation.LocaleUtils;

/**
 * The app's shared state and helpers: the current activity and application, screen changes,
 * dialogs, checks, the values the screens and requests hand each other, the settings kept in the
 * default SharedPreferences and the backend addresses, which come from the backend_url resource
 * when the application is set.
 */
public class AirportAppState {

    // MARK: || APPLICATION AND SCREENS
    // MARK: ||-------------------------

    private static Activity currentActivity;
    /**
     * Null until setApplication runs. The checks, the saved settings and the building files all
     * read it, so they throw before then.
     */
    private static TibahMobileApplication application;

    /**
     * Null until an activity sets itself. replaceFragment, checkLocationPermission, logScreenView
     * and getCurrentAirport use whichever activity set it last.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static TibahMobileApplication getApplication() {
        return application;
    }

    /**
     * Also fills the backend addresses from the backend_url resource; the application calls this
     * first in onCreate.
     */
    public static void setApplication(TibahMobileApplication app) {
        // The resource must end with "/" because the paths are appended as they are: "X/" gives
        // "X/flightapi/", "X/soap/flights" and "X/airlines/".
        application = app;
        mobileAppUrl = app.getString(R.string.backend_url);
        MAIN_API_URL = mobileAppUrl + "flightapi/";
        SOAP_FLIGHT_URL_CALL = mobileAppUrl + "soap/flights";
        airlinesImageUrl = mobileAppUrl + "airlines/";
    }

    /**
     * Shows the new screen in the content frame of the current activity, sliding in from the
     * right; the change goes on the back stack, so Back returns to the screen it replaced.
     */
    public static void replaceFragment(Fragment from, Fragment to) {
        // The current activity must be a FragmentActivity, or the cast throws.
        FragmentTransaction transaction = ((FragmentActivity) currentActivity).getSupportFragmentManager().beginTransaction();
        // The last two animations play when Back pops this change.
        transaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out, R.anim.trans_left_in, R.anim.trans_left_out);
        // The class name is both the tag and the back-stack name, so two screens of the same class
        // share one tag.
        transaction.replace(R.id.contentFrameLayout, to, to.getClass().getName());
        transaction.addToBackStack(to.getClass().getName());
        // The commit runs asynchronously. It throws IllegalStateException once the activity has
        // saved its state.
        transaction.commit();
    }

    public static void showCustomToast(Activity activity, String message, boolean isLong) {
        Toast.makeText(activity, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with the ok button, and a cancel button when its text is not empty; both close it.
     * The tag names what the dialog is about ("non-camera": nothing to do after it).
     */
    public static AlertDialog createAlertDialog(Activity activity, String title, String message, String ok, String cancel, String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Null and "" both leave out the cancel button.
        if (cancel != null && cancel.length() > 0) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // The dialog is only built here; the caller shows it.
        return builder.create();
    }

    /**
     * Shows the information's title and HTML description in the app language.
     */
    public static void showInformationDialog(Activity activity, Information information) {
        // Every language but "ar" gets the English texts.
        boolean arabic = LocaleUtils.getLanguage(activity).equals("ar");
        new AlertDialog.Builder(activity)
                .setTitle(arabic ? information.getTitleAR() : information.getTitleEN())
                .setMessage(Html.fromHtml(arabic ? information.getDescriptionAR() : information.getDescriptionEN()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the HTML's text in the WebView (the plain HTML mode); the text goes in base64-encoded,
     * so a '#' or '%' in it neither cuts nor garbles the page.
     */
    public static void loadPlainHtml(WebView webView, String html) {
        // The charset in the MIME type has to match the UTF-8 bytes encoded here, or non-ASCII
        // text such as Arabic is garbled.
        webView.loadData(Base64.encodeToString(Html.fromHtml(html).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
    }

    public static int dpToPx(int dp, Context context) {
        // The float result is rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and
        // 3 dp gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenHeight() {
        // System resources need no Context, so this works before the application is set. The value
        // is the whole display's height in pixels.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Colours a flight status by its English remark: green once the flight has left or landed,
     * orange while passengers are called to the gate, red when cancelled or the gate is closed,
     * dark blue otherwise.
     */
    public static void setStatusColor(TextView textView, String remarkEn) {
        // Null reads as "". Surrounding spaces and case are ignored, so " Boarding " matches.
        // Locale.ENGLISH keeps the letter i as I; under a Turkish locale "boarding" would become
        // "BOARDİNG" and miss.
        String remark = remarkEn == null ? "" : remarkEn.trim().toUpperCase(Locale.ENGLISH);
        if (remark.equals("DEPARTED") || remark.equals("LANDED")) {
            textView.setTextColor(Color.parseColor("#2E7D32"));
        } else if (remark.equals("GO TO GATE") || remark.equals("BOARDING") || remark.equals("LAST CALL")) {
            textView.setTextColor(Color.parseColor("#E65100"));
        } else if (remark.equals("CANCELLED") || remark.equals("GATE CLOSED")) {
            textView.setTextColor(Color.parseColor("#C62828"));
        } else {
            textView.setTextColor(Color.parseColor("#0E2973"));
        }
    }

    /**
     * Reads the value in the server's (English) pattern and writes it in the app language; an
     * empty string when the value does not match the pattern.
     */
    public static String formatDate(String inPattern, String outPattern, String value) {
        try {
            // The input is parsed with English names and digits whatever the device locale; the
            // output uses the device's. Parsing stops at the end of the pattern, so trailing text
            // after a match is ignored. A bad pattern throws instead of returning "".
            return new SimpleDateFormat(outPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * "dd.MM.yyyy HH:mm" gives "HH:mm"; an empty string when there is no second word.
     */
    public static String getSecondWord(String value) {
        // Words are split on single spaces, so "a  b" (two spaces) gives "" as the second word. A
        // null value throws.
        String[] words = value.trim().split(" ");
        return words.length > 1 ? words[1] : "";
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The currency with that code, or null when the list has none.
     */
    public static Currency findCurrency(ArrayList<Currency> currencies, String code) {
        for (Currency currency : currencies) {
            // The first match wins, so the list's order decides between duplicates. An empty list
            // returns null, while a null code throws once the list has an entry.
            if (code.equals(currency.getCurrencyCode()))
                return currency;
        }
        return null;
    }

    /**
     * Metres per indoor-map pixel: the terminal plan's 6160 pixels span 0.008013 degrees of
     * latitude.
     */
    private static final double METRES_PER_MAP_PIXEL = 0.008013 * 111320 / 6160;
    /**
     * Walking speed in metres per second.
     */
    private static final double WALKING_SPEED = 1.4;

    /**
     * The straight-line distance in metres from the map position x, y to the point.
     */
    public static double distanceToPoi(int x, int y, Poi poi) {
        // Map pixels are scaled by about 0.1448 m each (892.0 m / 6160). Points 300 px across and
        // 400 px down are 500 px, or about 72.4 m, apart.
        return Math.hypot(poi.getxCoordinate() - x, poi.getyCoordinate() - y) * METRES_PER_MAP_PIXEL;
    }

    /**
     * The walking time for that many metres as "mm:ss".
     */
    public static String formatCountdown(int metres) {
        // Rounded to whole seconds: 100 m takes 71.4 s, shown as "01:11". Minutes are not capped,
        // so 6000 s shows as "100:00".
        int seconds = (int) Math.round(metres / WALKING_SPEED);
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // MARK: || ANALYTICS
    // MARK: ||-------------------------

    public static void logScreenView(String screenName) {
        // The screen is recorded against the current activity, so it must be set.
        TibahMobileApplication.getAnalytics().setCurrentScreen(currentActivity, screenName, null);
    }

    public static void logSelectContent(String contentType, String category, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        TibahMobileApplication.getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // MARK: || CHECKS
    // MARK: ||-------------------------

    public static boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means no network. "Connecting" also counts, so a request may still fail.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean hasMagneticSensor() {
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * True when the camera may be used; otherwise asks for it (request code 2) and returns false.
     */
    public static boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, 2);
    }

    /**
     * True when the location may be used; otherwise the current activity asks for it with request
     * code 1, whose grant MainActivity hands to the settings screen, and this returns false.
     */
    public static boolean checkLocationPermission() {
        // Asks through the current activity, so the result arrives there and not in a fragment.
        return checkPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION, 1);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The photo goes to the app's own external files, which need no permission from Android 10;
     * before that it asks for storage (request code 4) and returns false.
     */
    public static boolean checkStoragePermission(Activity activity) {
        // From Android 10 (API 29) this is true without asking.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The request is asynchronous. False means "not yet", and the caller has to wait for the
        // permission result with this request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean isLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone reads as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // MARK: || SHARED STATE
    // MARK: ||-------------------------

    /**
     * Flights of the last board request.
     */
    public static ArrayList<Flight> flights;
    /**
     * The page the web page screen shows.
     */
    public static Page selectedPage;
    /**
     * What the last menu download said about the indoor-map building lists.
     */
    public static AugmentedRealityResult augmentedRealityResult;
    /**
     * The user's location for augmented reality.
     */
    public static Location userLocation;
    /**
     * Set while a flight map is shown, so a second one is not opened over it.
     */
    public static boolean displayFlag = false;

    private static Flight selectedFlight;
    private static String currentUrl;
    /**
     * Kept for the life of the process. The language prefix ("en/" + name or "ar/" + name) keeps
     * the two languages' copies of one page apart.
     */
    private static final HashMap<String, Page> cachedPages = new HashMap<String, Page>();
    private static boolean plainHtml = false;
    /**
     * Null until a menu is read; parseMenuList sets all three together.
     */
    private static ArrayList<GroupItem> menuList, guideItems, toolItems;
    private static GuideVideo guideVideo;
    private static Airport currentAirport;

    public static Flight getSelectedFlight() {
        return selectedFlight;
    }

    public static void setSelectedFlight(Flight flight) {
        selectedFlight = flight;
    }

    /**
     * The file name of the page the page screens show and load.
     */
    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * The page last loaded under that file name in the app's language, or null.
     */
    public static Page getCachedPage(String key) {
        return cachedPages.get(LocaleUtils.getLanguage() + "/" + key);
    }

    public static void setCachedPage(String key, Page page) {
        cachedPages.put(LocaleUtils.getLanguage() + "/" + key, page);
    }

    /**
     * Whether pages are shown as plain HTML, without the bundled style sheets.
     */
    public static boolean isPlainHtml() {
        return plainHtml;
    }

    /**
     * The drawer menu; the bundled copy until the server's has been read.
     */
    public static ArrayList<GroupItem> getMenuList() {
        // If the bundled copy cannot be read either, the lists stay null and this returns null.
        loadOfflineMenu();
        return menuList;
    }

    /**
     * The guide screen's menu.
     */
    public static ArrayList<GroupItem> getGuideItems() {
        loadOfflineMenu();
        return guideItems;
    }

    /**
     * The tools screen's menu.
     */
    public static ArrayList<GroupItem> getToolItems() {
        loadOfflineMenu();
        return toolItems;
    }

    public static GuideVideo getGuideVideo() {
        return guideVideo;
    }

    public static void setGuideVideo(GuideVideo video) {
        guideVideo = video;
    }

    /**
     * The airport of the bundled airports list.
     */
    public static Airport getCurrentAirport() {
        // The first airport of the list is kept from then on. An empty or missing list leaves it
        // null, and the list is looked up again on the next call.
        if (currentAirport == null) {
            ArrayList<Airport> airports = Airport.getAllAirpots(currentActivity);
            if (airports != null && airports.size() > 0)
                currentAirport = airports.get(0);
        }
        return currentAirport;
    }

    /**
     * Whether a downloaded building list of that map is saved.
     */
    public static boolean hasAugmentedData(MapType mapType) {
        return getAugmentedFile(mapType).exists();
    }

    /**
     * The points of interest of the saved building list of that map; null when it cannot be read.
     */
    public static ArrayList<Poi> getAugmentedData(MapType mapType) {
        try {
            // One entry missing a required key makes the whole list null, not just that entry.
            JSONArray arrayPois = new JSONObject(readStream(new FileInputStream(getAugmentedFile(mapType)))).getJSONArray("pois");
            ArrayList<Poi> pois = new ArrayList<Poi>();
            for (int i = 0; i < arrayPois.length(); i++) {
                JSONObject value = arrayPois.getJSONObject(i).getJSONObject("value");
                Poi poi = new Poi();
                poi.setName(value.getString("name"));
                poi.setPicture(value.getString("pic"));
                poi.setText(value.getString("text"));
                poi.setTextAR(value.getString("textAR"));
                // "hasRestrict" defaults to "ENTRANCE" and "extraWalls" to "" when missing; the
                // other keys are required.
                poi.setHasRestrict(value.has("hasRestrict") ? value.getString("hasRestrict") : "ENTRANCE");
                poi.setExtraWall(value.has("extraWalls") ? value.getString("extraWalls") : "");
                JSONArray frameRect = value.getJSONArray("frameRect");
                // Only the first two numbers of frameRect are read, as x and y. A fractional value
                // is truncated: 12.7 gives 12.
                poi.setxCoordinate(frameRect.getInt(0));
                poi.setyCoordinate(frameRect.getInt(1));
                pois.add(poi);
            }
            return pois;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a downloaded building list (the JSON text of the building file) for that map.
     */
    public static void saveAugmentedData(MapType mapType, String json) throws IOException {
        // Overwrites any earlier list for that map. The stream is closed even when the write
        // throws.
        FileOutputStream out = new FileOutputStream(getAugmentedFile(mapType));
        try {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static File getAugmentedFile(MapType mapType) {
        // The same name serves saving and reading, so each map type has one file in the app's
        // internal files.
        return new File(application.getFilesDir(), MapType.getBuildingFileByType(currentActivity, mapType.value));
    }

    // MARK: || SAVED SETTINGS
    // MARK: ||-------------------------

    private static final String UDKEY_FLIGHT_ALERT = "UDKEY_FLIGHT_ALERT";
    private static final String UDKEY_NOTIFICATION = "UDKEY_NOTIFICATION";
    private static final String UDKEY_REMINDER_TEXT = "UDKEY_REMINDER_TEXT";
    private static final String UDKEY_REMINDER_DATE_TEXT = "UDKEY_REMINDER_DATE_TEXT";
    private static final String UDKEY_REMINDER_TIME_TEXT = "UDKEY_REMINDER_TIME_TEXT";
    private static final String UDKEY_INFORMATION_ID = "UDKEY_INFORMATION_ID";
    private static final String UDKEY_DISPLAY_ALWAYS_ON = "UDKEY_DISPLAY_ALWAYS_ON";
    private static final String UDKEY_FCM_TOKEN = "UDKEY_FCM_TOKEN";
    private static final String UDKEY_AUGMENTED_VERSION = "UDKEY_AUGMENTED_VERSION";

    /**
     * Every setting lives in the default preferences file under its UDKEY string. Renaming a key
     * loses the value saved under it.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * The flight the user follows, read from the saved settings; null when none is saved.
     */
    public static Flight getCurrentFlightAlert() {
        String saved = preferences().getString(UDKEY_FLIGHT_ALERT, null);
        if (saved == null)
            return null;
        try {
            // The saved object is wrapped in a one-element array to reuse parseFlights. A value
            // without "remark" or "path" gives null.
            return parseFlights(new JSONArray().put(new JSONObject(saved))).get(0);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the flight the user follows in the server's flight form; null removes it.
     */
    public static void saveFlightAlert(Flight flight) {
        if (flight == null) {
            preferences().edit().remove(UDKEY_FLIGHT_ALERT).apply();
            return;
        }
        try {
            // The stored image is the name under airlinesImageUrl, which setAirlineImage adds
            // again when the flight is read.
            String image = flight.getAirlineImage();
            // airlinesImageUrl + "sv.png" is stored as "sv.png"; an image without that prefix is
            // stored as it is.
            if (image != null && image.startsWith(airlinesImageUrl))
                image = image.substring(airlinesImageUrl.length());

            // The keys must match parseFlights, which reads the flight type back from
            // "categoryCode". A null field is left out by put and so reads back as "".
            JSONObject json = new JSONObject()
                    .put("afskey", flight.getAfsKey())
                    .put("airlineIata", flight.getAirlineIata())
                    .put("airlineImage", image)
                    .put("airlineName", flight.getAirlineName())
                    .put("flightNumber", flight.getFlightNumber())
                    .put("stad", flight.getStad())
                    .put("etad", flight.getEtad())
                    .put("carousel", flight.getCarousel())
                    .put("categoryCode", flight.getFlightType())
                    .put("flightLeg", flight.getFlightLeg())
                    .put("checkin", flight.getCheckin())
                    .put("gate", flight.getGate())
                    .put("remark", new JSONObject()
                            .put("remarkEn", flight.getRemarkEn())
                            .put("remarkAr", flight.getRemarkAr()))
                    .put("path", new JSONObject()
                            .put("destination", new JSONObject()
                                    .put("destinationIata", flight.getDestinationIata())
                                    .put("destinationAr", flight.getDestinationAr())
                                    .put("destinationEn", flight.getDestinationEn()))
                            .put("origin", new JSONObject()
                                    .put("originIata", flight.getOriginIata())
                                    .put("originAr", flight.getOriginAr())
                                    .put("originEn", flight.getOriginEn())));
            // apply updates the preferences at once and writes the file in the background.
            preferences().edit().putString(UDKEY_FLIGHT_ALERT, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether campaign notifications are turned on; off until chosen.
     */
    public static boolean isNotificationSelected() {
        return preferences().getBoolean(UDKEY_NOTIFICATION, false);
    }

    public static void saveNotificationSelected(boolean selected) {
        preferences().edit().putBoolean(UDKEY_NOTIFICATION, selected).apply();
    }

    public static String getReminderText() {
        return preferences().getString(UDKEY_REMINDER_TEXT, "");
    }

    public static void saveReminderText(String text) {
        preferences().edit().putString(UDKEY_REMINDER_TEXT, text).apply();
    }

    public static String getReminderDateText() {
        return preferences().getString(UDKEY_REMINDER_DATE_TEXT, "");
    }

    public static void saveReminderDateText(String text) {
        preferences().edit().putString(UDKEY_REMINDER_DATE_TEXT, text).apply();
    }

    public static void saveReminderTimeText(String text) {
        preferences().edit().putString(UDKEY_REMINDER_TIME_TEXT, text).apply();
    }

    /**
     * The id of the information last shown; -1 before any.
     */
    public static int getCurrentInformationId() {
        return preferences().getInt(UDKEY_INFORMATION_ID, -1);
    }

    public static void saveInformationId(int id) {
        preferences().edit().putInt(UDKEY_INFORMATION_ID, id).apply();
    }

    /**
     * Whether an information marked for the start may still be shown by itself; true until it has
     * been.
     */
    public static boolean isDisplayAlwaysOn() {
        return preferences().getBoolean(UDKEY_DISPLAY_ALWAYS_ON, true);
    }

    public static void saveDisplayAlwaysOn(boolean displayAlwaysOn) {
        preferences().edit().putBoolean(UDKEY_DISPLAY_ALWAYS_ON, displayAlwaysOn).apply();
    }

    /**
     * This device's push token; empty until Firebase has given one.
     */
    public static String getFcmToken() {
        return preferences().getString(UDKEY_FCM_TOKEN, "");
    }

    public static void setFcmToken(String token) {
        preferences().edit().putString(UDKEY_FCM_TOKEN, token).apply();
    }

    /**
     * The version of the building lists saved; 0 before any download.
     */
    public static int getAugmentedVersion() {
        return preferences().getInt(UDKEY_AUGMENTED_VERSION, 0);
    }

    public static void saveAugmentedVersion(int version) {
        preferences().edit().putInt(UDKEY_AUGMENTED_VERSION, version).apply();
    }

    // MARK: || BACKEND
    // MARK: ||-------------------------

    /**
     * The backend's base address (ends with "/"), from the backend_url resource.
     */
    public static String mobileAppUrl;
    public static String MAIN_API_URL;
    public static String SOAP_FLIGHT_URL_CALL;
    public static String airlinesImageUrl;
    public static final String MAIN_ACCESS_TOKEN = "local-token";

    /**
     * The menu file's path under the base address, and of its bundled copy in the assets.
     */
    public static String getOfflineMenuPath() {
        return "config/menu.json";
    }

    /**
     * Flights in the server's form. Every key is optional and reads as "" when missing, but for
     * the "remark" and "path" objects (with "destination" and "origin"), whose absence throws.
     */
    public static ArrayList<Flight> parseFlights(JSONArray array) throws JSONException {
        ArrayList<Flight> result = new ArrayList<Flight>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // optString gives "" for a missing key but the text "null" for a JSON null.
            JSONObject remark = json.getJSONObject("remark");
            JSONObject path = json.getJSONObject("path");
            JSONObject destination = path.getJSONObject("destination");
            JSONObject origin = path.getJSONObject("origin");

            Flight flight = new Flight();
            flight.setAfsKey(json.optString("afskey"));
            flight.setAirlineIata(json.optString("airlineIata"));
            flight.setAirlineImage(json.optString("airlineImage"));
            flight.setAirlineName(json.optString("airlineName"));
            flight.setFlightNumber(json.optString("flightNumber"));
            flight.setStad(json.optString("stad"));
            flight.setEtad(json.optString("etad"));
            flight.setCarousel(json.optString("carousel"));
            flight.setFlightType(json.optString("categoryCode"));
            flight.setFlightLeg(json.optString("flightLeg"));
            flight.setCheckin(json.optString("checkin"));
            flight.setGate(json.optString("gate"));
            flight.setRemarkEn(remark.optString("remarkEn"));
            flight.setRemarkAr(remark.optString("remarkAr"));
            flight.setDestinationIata(destination.optString("destinationIata"));
            flight.setDestinationAr(destination.optString("destinationAr"));
            flight.setDestinationEn(destination.optString("destinationEn"));
            flight.setOriginIata(origin.optString("originIata"));
            flight.setOriginAr(origin.optString("originAr"));
            flight.setOriginEn(origin.optString("originEn"));
            result.add(flight);
        }
        return result;
    }

    /**
     * Reads the menu file: "menu" (the drawer), "guide" and "tools", each a list of groups
     * {linkID, nameEN, nameAR, icon, tag, childItems} whose children are
     * {linkID, nameEN, nameAR, tag, isGuide}.
     */
    public static void parseMenuList(JSONObject json) throws JSONException {
        // All three lists are parsed before any is assigned, so a failure in any leaves the
        // previous menus in place.
        ArrayList<GroupItem> menu = parseGroupItems(json.getJSONArray("menu"));
        ArrayList<GroupItem> guide = parseGroupItems(json.getJSONArray("guide"));
        ArrayList<GroupItem> tools = parseGroupItems(json.getJSONArray("tools"));
        menuList = menu;
        guideItems = guide;
        toolItems = tools;
    }

    private static ArrayList<GroupItem> parseGroupItems(JSONArray array) throws JSONException {
        ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            GroupItem group = new GroupItem();
            group.setLinkID(json.getString("linkID"));
            group.setNameEN(json.getString("nameEN"));
            group.setNameAR(json.getString("nameAR"));
            group.setIcon(json.getString("icon"));
            // "tag" and the children's "isGuide" are optional ("" and false); the other keys throw
            // when missing.
            group.setTag(json.optString("tag"));
            JSONArray children = json.getJSONArray("childItems");
            for (int j = 0; j < children.length(); j++) {
                JSONObject childJson = children.getJSONObject(j);
                ChildItem child = new ChildItem();
                child.setLinkid(childJson.getString("linkID"));
                child.setNameEN(childJson.getString("nameEN"));
                child.setNameAR(childJson.getString("nameAR"));
                child.setTag(childJson.optString("tag"));
                child.setGuide(childJson.optBoolean("isGuide"));
                group.getChildItems().add(child);
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Reads the bundled copy of the menu file when no menu has been read yet.
     */
    private static void loadOfflineMenu() {
        // Once any menu has been read, the assets are not read again. A failed bundled read is
        // retried on every call.
        if (menuList != null)
            return;
        try {
            parseMenuList(new JSONObject(readStream(application.getAssets().open(getOfflineMenuPath()))));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n', so "\r\n" becomes "\n" and a final newline is
                // always added.
                builder.append(line).append('\n');
            }
            return builder.toString();
        } finally {
            // Closing the reader closes the underlying stream too.
            reader.close();
        }
    }

    // MARK: || REQUEST CODES
    // MARK: ||-------------------------
    // Results of the requests, as their listeners receive them. None equals an HTTP status or the
    // request failures 9001, 9003, 9004 and 9999.

    public static final int pageRequestCode = 10000;
    /**
     * Each is a distinct multiple of 10000, so a listener can switch on the value.
     */
    public static final int currencyRequestCode = 20000;
    public static final int flightsRequestCode = 30000;
    public static final int alertUpdateRequestCode = 40000;
    public static final int parkingPriceRequestCode = 50000;
    public static final int weatherTicket = 60000;
    public static final int flightSearchTicket = 70000;
    public static final int flightTrackListRequestCode = 80000;
    public static final int flightAlertRequestCode = 90000;
    public static final int popupTicket = 100000;
    public static final int popupFailedTicket = 110000;
    public static final int weatherRequestCode = 120000;
    public static final int flightTrackRequestCode = 130000;
    public static final int flightDetailRequestCode = 140000;
    public static final int flightNotFoundRequestCode = 150000;
    public static final int cityNotFoundRequestCode = 160000;
    public static final int menuRequestCode = 170000;
    public static final int contactFailedRequestCode = 300000;
    public static final int augmentedArrivalRequestCode = 310000;
    public static final int augmentedDepartureRequestCode = 320000;
    public static final int augmentedFailedRequestCode = 330000;
}

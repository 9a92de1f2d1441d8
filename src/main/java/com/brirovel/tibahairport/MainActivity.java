/*
 * Runs the app's main screen: a side drawer menu that swaps content fragments, a collapsible
 * bottom notifier for the one saved flight alert, and a tabbed flight detail panel with flight,
 * weather, info and track tabs. Most state sits in static fields so that static helpers called
 * from other screens can reach this activity, its views and the saved flight, which means onCreate
 * must run before any of them. Every network request reports back to onRequestFinished through
 * flightCallback, which branches on the request code. Saving or removing an alert updates
 * AirportAppState, sends a text message to the bound WebBridge service and restarts background
 * tracking.
 */
package com.brirovel.tibahairport;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.components.BackupWorker;
import com.brirovel.tibahairport.components.ResideLayout;
import com.brirovel.tibahairport.components.TibahMobileService;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.FlightTrack;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.models.Weather;

import java.io.File;
import java.util.ArrayList;

import app.adapters.MoreExpandableAdapter;
import app.map.MapType;
import app.navigation.LocaleUtils;
import app.network.FlightDetailRequest;
import app.network.FlightSaveRequest;
import app.network.FlightTrackRequest;
import app.network.ProgressRequestTask;
import app.network.RemoveFlightAlertTask;
import app.network.TaskListener;
import app.network.WeatherDetailRequest;
import app.screens.BaseFragment;
import app.screens.CarParkCalculatorFragment;
import app.screens.ContactFragment;
import app.screens.CurrencyConverterFragment;
import app.screens.FlightInfoDetailFragment;
import app.screens.FlightOriginMapFragment;
import app.screens.FlightTrackFragment;
import app.screens.FlightTrackMapFragment;
import app.screens.FlightsFragment;
import app.screens.HomeFragment;
import app.screens.HtmlPageFragment;
import app.screens.IndoorMapFragment;
import app.screens.PageListFragment;
import app.screens.SettingsFragment;
import app.screens.WebPageFragment;
import app.screens.WhereIsMyCarFragment;
import services.WebBridge;
import app.util.AirportAppState;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Also acts as the TaskListener for every request it starts, so weather, flight detail, alert and
 * track results all come back to onRequestFinished here. The deprecation warning is suppressed for
 * calls such as Html.fromHtml without flags, Picasso.with and the framework getFragmentManager
 * used for the full-screen map dialogs.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements TaskListener {

    /**
     * Holds the result of bindService in onCreate and is cleared when the connection drops or in
     * onDestroy; every call on notifierService is first gated on it.
     */
    public static boolean serviceBound = false;
    /**
     * Filled when the binding connects and set to null when it drops, so every use checks for null
     * as well as serviceBound.
     */
    public static WebBridge notifierService;
    /**
     * In-memory copy of the saved flight alert from AirportAppState; null means no alert, which
     * hides the notifier and leaves its labels blank.
     */
    private static Flight currentFlight;
    /**
     * Index of the menu entry last shown by showContent; it starts at -1 so the first showContent
     * call always builds a fragment.
     */
    public static int selectedMenuIndex;
    /**
     * The most recently created MainActivity; static helpers use it as context, to look up views
     * and to read strings, so they fail if called before onCreate has set it.
     */
    private static Activity activity;
    private static TibahMobileApplication application;
    private static ImageView menuImageView;
    /**
     * Tells the add/remove button which action a click performs; showFlightInfo and the button's
     * own click handler set it by comparing the shown flight with currentFlight.
     */
    private static boolean isFlightSaved = false;
    /**
     * Starts true and is set true again by collapseNotifier; it picks the arrow icon in
     * refreshNotifier and decides whether a click or Back opens flight detail or collapses the
     * notifier.
     */
    private static boolean notifierClosed = true;
    /**
     * Set to this activity in onCreate and passed as the listener to every request the static
     * helpers start.
     */
    private static TaskListener flightCallback;
    public static RelativeLayout hiddenNotifierMenu;
    public static LinearLayout notifierBoardFlightLayout;
    public static TextView staticPageTitleView;
    private static RelativeLayout flightInfoDetailLayout;
    public static ResideLayout resideLayout;
    public static TextView addFlightAlertView;
    private AnimatedExpandableListView drawerMenuListView;
    private static LinearLayout flightInfoLayout;
    private static FrameLayout weatherLayout;
    private static LinearLayout infoLayout;
    private static LinearLayout flightTrackLayout;
    private static TextView etadView;
    private static TextView stadView;
    public static ImageView flightButtonView;
    public static ImageView weatherButtonView;
    public static ImageView infoButtonView;
    public static ImageView flightTrackButtonView;
    private static TextView airlineNameView;
    private static ImageView airlineLogoView;
    private static TextView flightDateView;
    private static TextView originCodeView;
    private static TextView destinationCodeView;
    private static TextView baggageNumberView;
    private static TextView checkinNumberView;
    private static TextView gateNumberView;
    private static TextView flightNumberView;
    private static TextView remarkView;
    private static TextView notificationFlightCodeView;
    private static TextView notificationFlightGateView;
    private static TextView notificationFlightGateLabelView;
    private static TextView notificationFlightStatusView;
    public static TextView shareFlightView;
    private static ImageView weatherIconView;
    private static TextView weatherTemperatureView;
    private static TextView lowTempView;
    private static TextView highTempView;
    private static TextView sunsetView;
    private static TextView sunriseView;
    private static TextView weatherCityView;
    private static ProgressBar weatherProgressBar;
    private static ProgressBar flightTrackProgressBar;
    private static TextView flightTrackInfoView;
    private static TextView infoDetailFirstView;
    private static TextView infoDetailSecondView;
    private static TextView infoDetailThirdView;
    private static TextView infoDetailFourthView;
    private static LinearLayout infoDetailTwoWayLayout;
    private static LinearLayout infoDetailThreeWayLayout;
    private static LinearLayout infoDetailFourthWayLayout;
    /**
     * The flight last passed to fetchFlightTrack, kept so the track result can open the origin map
     * for it when no live track is returned.
     */
    private static Flight trackedFlight;

    /**
     * Used as the screen being left when AirportAppState.replaceFragment is called; showContent
     * replaces it with each new root fragment.
     */
    private BaseFragment currentFragment;
    private ImageView refreshImageView;

    /**
     * True for two seconds after the first Back press on the root screen; a second press in that
     * window closes the activity.
     */
    private boolean backPressed = false;

    /**
     * Binds to WebBridge in-process: the binder is cast to WebBridge.LocalBinder, so the service
     * must return that binder type.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            notifierService = ((WebBridge.LocalBinder) service).getService();
        }

        // Called by the platform when the connection to the service is lost, for example when its
        // process dies; clearing both fields stops later code from sending messages through a dead
        // reference.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            notifierService = null;
            serviceBound = false;
        }
    };

    /**
     * Wraps the base context before any resources load, so layouts and strings inflated in
     * onCreate already use the language chosen in LocaleUtils.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    /**
     * The steps run in order: the layout is inflated before any findViewById, and activity and
     * flightCallback are set before fetchFlightDetails, which uses both. If an alert is stored,
     * its details are requested without a progress dialog and the notifier is shown. Startup then
     * registers for push messaging, fills the notifier labels, builds the drawer, shows the home
     * screen and binds to WebBridge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        activity = this;

        String language = LocaleUtils.getLanguage(getApplicationContext());

        // Apply the app language
        LocaleUtils.applyLanguage(this, language);

        application = (TibahMobileApplication) getApplication();
        // Publishes this activity and the application to the shared state class, which the drawer
        // adapter and the static helpers read back.
        AirportAppState.setCurrentActivity(activity);
        AirportAppState.setApplication(application);
        selectedMenuIndex = -1;

        flightCallback = this;
        currentFlight = AirportAppState.getCurrentFlightAlert();

        refreshImageView = (ImageView) findViewById(R.id.notifiermenuRefreshImageView);
        notifierBoardFlightLayout = (LinearLayout) findViewById(R.id.notifierBoardFlightLinearLayout);
        menuImageView = (ImageView) findViewById(R.id.notifiermenuImageView);
        hiddenNotifierMenu = (RelativeLayout) findViewById(R.id.hiddenNotifierMenuRelativeLayout);

        staticPageTitleView = (TextView) findViewById(R.id.staticPageTitleTextView);
        flightInfoDetailLayout = (RelativeLayout) findViewById(R.id.flightinfodetailRelativeLayout);
        resideLayout = (ResideLayout) findViewById(R.id.reside_layout);

        if (currentFlight != null)
            fetchFlightDetails(currentFlight, false, false);

        notificationFlightCodeView = (TextView) findViewById(R.id.notificationFlightCodeTextView);
        notificationFlightGateView = (TextView) findViewById(R.id.notificationFlightGateTextView);
        notificationFlightGateLabelView = (TextView) findViewById(R.id.notificationFlightGateLabelTextView);
        notificationFlightStatusView = (TextView) findViewById(R.id.notificationFlightStatusTextView);

        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the notifier is collapsed, a tap opens the detail screen for the saved
                // flight, and does nothing when no alert is stored; otherwise the tap collapses
                // the notifier.
                if (notifierClosed) {
                    if (currentFlight != null) {
                        AirportAppState.setSelectedFlight(currentFlight);
                        FlightInfoDetailFragment fragment = new FlightInfoDetailFragment();
                        AirportAppState.replaceFragment(currentFragment, fragment);
                    }
                } else
                    collapseNotifier();
            }
        });
        // An empty listener that makes the notifier consume taps, so touches on its blank area do
        // not reach the views behind it.
        hiddenNotifierMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (currentFlight != null)
            hiddenNotifierMenu.setVisibility(View.VISIBLE);

        // Asks again for the saved flight's details with a progress dialog; fetchFlightDetails
        // returns at once when currentFlight is null or has no flight type.
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fetchFlightDetails(currentFlight, false, true);
            }
        });

        //Register FCM
        registerFcmToken();

        refreshNotifier(AirportAppState.getCurrentActivity(), true);
        setupDrawerMenu();
        // Position 1 always builds HomeFragment; selectedMenuIndex is still -1, so the early
        // return is skipped. forceOpen true skips the slide animations, and closeDrawerLayout true
        // leaves the drawer as it is.
        showContent(1, false, true, true, false);
        Intent intent = new Intent(this, WebBridge.class);
        // BIND_AUTO_CREATE creates the service if needed. notifierService is filled only once
        // onServiceConnected runs, so the start below happens only when a reference is already
        // present and WebBridge reports it is not running.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        if (serviceBound) {
            if (notifierService != null) {
                if (!WebBridge.isRunning) {
                    notifierService.start();
                }
            }
        }
    }

    /**
     * Stops the notifier service only when a reference is present, then unbinds and clears
     * serviceBound so later static callers skip the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound){
            if (notifierService != null){
                notifierService.stop();
            }
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Called from other screens after the stored alert changes: it reloads the alert, refreshes
     * the labels without touching button labels and shows the notifier, or hides it when no alert
     * exists or the views are not yet bound.
     */
    public static void showNotifierForCurrentFlight() {
        currentFlight = AirportAppState.getCurrentFlightAlert();
        if (hiddenNotifierMenu != null && currentFlight != null) {
            MainActivity.refreshNotifier(AirportAppState.getCurrentActivity(), false);
            hiddenNotifierMenu.setVisibility(View.VISIBLE);
        } else
            hideNotifier();
    }

    /**
     * Shrinks the notifier from full height to a 40 dp bar over 400 ms. Height is reducedHeight +
     * expandHeight − expandHeight·t, which starts at the screen height and ends at 40 dp. With a
     * 2000 px screen and 40 dp = 120 px, expandHeight is 1880: t = 0 gives 2000, t = 0.5 gives
     * 1060 and t = 1 gives 120.
     */
    public static void collapseNotifier() {

        notifierClosed = true;
        final int expandHeight = AirportAppState.getScreenHeight() - AirportAppState.dpToPx(40, AirportAppState.getCurrentActivity());
        final int reducedHeight = AirportAppState.dpToPx(40, AirportAppState.getCurrentActivity());
        // The detail layout and page title are hidden and the title is cleared before the
        // animation, so only the flight board row shows in the shrinking bar.
        flightInfoDetailLayout.setVisibility(View.GONE);
        staticPageTitleView.setVisibility(View.GONE);
        notifierBoardFlightLayout.setVisibility(View.VISIBLE);
        staticPageTitleView.setText("");
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) hiddenNotifierMenu.getLayoutParams();
                relParams.height = reducedHeight + expandHeight - (int) (expandHeight * interpolatedTime);
                hiddenNotifierMenu.setLayoutParams(relParams);
            }
        };
        a.setDuration(400); // in ms
        hiddenNotifierMenu.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                hiddenNotifierMenu.setBackgroundResource(R.drawable.background_blur);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                notifierBoardFlightLayout.setAlpha(0.8f);
                hiddenNotifierMenu.clearAnimation();
                hiddenNotifierMenu.setVisibility(currentFlight == null ? View.GONE : View.VISIBLE);
                menuImageView.setImageResource(R.drawable.icon_notification_up_arrow);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Writes the saved flight into the notifier labels; each view is null-checked because this
     * static method can run before onCreate has looked them up. With no alert every label is
     * blanked and the gate label is hidden. The updateButtonLabels flag is not read here.
     */
    public static void refreshNotifier(final Activity currentActivity, final boolean updateButtonLabels) {

        if (menuImageView != null)
            menuImageView.setImageResource(notifierClosed ? R.drawable.icon_notification_up_arrow : R.drawable.footer_arrow_down);

        if (notificationFlightCodeView != null)
            notificationFlightCodeView.setText(currentFlight == null ? "" : currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber());
        // A gate that is empty or the literal text "null" shows as "---"; for example gate ""
        // shows "---" and gate "B4" shows "B4".
        if (notificationFlightGateView != null)
            notificationFlightGateView.setText(currentFlight == null ? "" : (currentFlight.getGate().length() > 0 && !currentFlight.getGate().equals("null")) ? currentFlight.getGate() : "---");
        if (notificationFlightGateLabelView != null)
            notificationFlightGateLabelView.setVisibility(currentFlight == null ? View.GONE : View.VISIBLE);
        // The status text follows the app language, with Arabic remarks only for "ar". The colour
        // is always chosen from the English remark, so both languages get the same colour for the
        // same status.
        if (notificationFlightStatusView != null) {
            notificationFlightStatusView.setText(currentFlight == null ? "" : LocaleUtils.getLanguage(currentActivity).equals("ar") ? currentFlight.getRemarkAr() : currentFlight.getRemarkEn());
            if (currentFlight != null)
                AirportAppState.setStatusColor(notificationFlightStatusView, currentFlight.getRemarkEn());
        }
    }

    /**
     * Handles extras delivered to the running activity. A beacon campaign opens WebViewActivity
     * when its URL is non-empty, and the extras are removed first so they are not handled again. A
     * flightTrack extra redraws the flight tabs for the saved alert and, while the notifier is
     * collapsed, opens its detail screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("beaconCampaign", false)) {
            String url = intent.getStringExtra("beaconCampaignUrl");
            String name = intent.getStringExtra("beaconCampaignName");
            if (url.length() > 0) {
                intent.removeExtra("beaconCampaign");
                intent.removeExtra("beaconCampaignName");
                intent.removeExtra("beaconCampaignUrl");
                // FLAG_ACTIVITY_NEW_TASK starts the web view in a new task.
                Intent nextScreen = WebViewActivity.newIntent(MainActivity.this, name, url);
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nextScreen);
            }
        }

        if (intent.getBooleanExtra("flightTrack", false)) {
            intent.removeExtra("flightTrack");

            Flight flight = currentFlight;
            if (flight != null)
                refreshFlightView(flight);

            if (notifierClosed) {
                if (currentFragment != null) {
                    AirportAppState.setSelectedFlight(AirportAppState.getCurrentFlightAlert());
                    FlightInfoDetailFragment fragment = new FlightInfoDetailFragment();
                    AirportAppState.replaceFragment(currentFragment, fragment);
                }

            }
        }
    }

    /**
     * Reports the pause to the application class before calling super.
     */
    @Override
    protected void onPause() {
        TibahMobileApplication.activityPaused();
        super.onPause();
    }

    /**
     * Handles the same two extras as onNewIntent, but on the launch intent. The platform does not
     * replace getIntent() when onNewIntent runs unless setIntent is called, so this code only sees
     * extras from the launch intent. Removing them keeps a later resume from repeating the action.
     */
    @Override
    public void onResume() {
        TibahMobileApplication.activityResumed();
        boolean beaconCampaign = getIntent().getBooleanExtra("beaconCampaign", false);
        if (getIntent().getBooleanExtra("flightTrack", false)) {
            getIntent().removeExtra("flightTrack");
            // A flightTrack extra on resume only opens the detail screen; unlike onNewIntent it
            // does not redraw the flight tabs first.
            if (currentFragment != null) {
                AirportAppState.setSelectedFlight(AirportAppState.getCurrentFlightAlert());
                FlightInfoDetailFragment fragment = new FlightInfoDetailFragment();
                AirportAppState.replaceFragment(currentFragment, fragment);
            }
        }
        if (beaconCampaign) {
            String url = getIntent().getStringExtra("beaconCampaignUrl");
            String name = getIntent().getStringExtra("beaconCampaignName");
            if (url.length() > 0) {
                getIntent().removeExtra("beaconCampaign");
                getIntent().removeExtra("beaconCampaignName");
                getIntent().removeExtra("beaconCampaignUrl");
                Intent nextScreen = WebViewActivity.newIntent(this, name, url);
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nextScreen);
            }
        }
        super.onResume();
    }

    /**
     * Request code 1 with RESULT_OK and an existing photo file refreshes the parking photo in
     * WhereIsMyCarFragment. If mCurrentPhotoPath is null, new File throws NullPointerException,
     * which the catch absorbs so super still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && requestCode == 1 && new File(WhereIsMyCarFragment.mCurrentPhotoPath).exists()) {
                WhereIsMyCarFragment.refreshPhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is handled here: a grant is reported to settings, while a denial is ignored
        // and leaves the previous state. Code 3 (car photo camera) goes to the shown screen's handler.
        if (requestCode != 1) {
            if (requestCode == 3)
                getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout).onRequestPermissionsResult(requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first entry of grantResults is checked, so for code 1 a grant of the first
        // permission is enough to turn on the campaign setting; an empty array counts as no grant.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SettingsFragment.setCampaignState(true);
        }
    }

    /**
     * Maps a drawer group position to its root screen: 2 gives FlightsFragment, 8 gives
     * ContactFragment, and 0, 1 and any other position give HomeFragment, so the result is never
     * null.
     */
    private BaseFragment createFragment(int position) {

        BaseFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new FlightsFragment();
                break;
            case 8:
                fragment = new ContactFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }

        return fragment;
    }

    /**
     * Shows the root screen for a menu position. If the same entry is chosen again and
     * fragmentRelatedTask is false, it only closes the drawer, except for position 1, which is
     * rebuilt each time. The back stack is cleared before the replace so Back from a root screen
     * does not return to older screens. closeDrawer runs only when closeDrawerLayout is false.
     * calledByDataChange is not read.
     */
    private void showContent(int position, boolean fragmentRelatedTask, boolean forceOpen, boolean closeDrawerLayout, boolean calledByDataChange) {

        if (!fragmentRelatedTask && selectedMenuIndex == position && position != 1) {
            closeDrawer();
            return;
        }

        selectedMenuIndex = position;
        currentFragment = createFragment(position);
        BaseFragment fragment = currentFragment;

        if (fragment != null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Slide animations are set only when forceOpen is false; they must be set before
            // replace to apply to it.
            if (!forceOpen)
                transaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out, R.anim.trans_left_in, R.anim.trans_left_out);

            // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every entry; it is
            // queued like the transaction rather than run at once.
            if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // The fragment is tagged with its class name so it can be found later by that tag.
            transaction.replace(R.id.contentFrameLayout, fragment, fragment.getClass().getName());
            transaction.commit();

            if (!closeDrawerLayout)
                closeDrawer();
        }
    }

    /**
     * Builds the drawer from AirportAppState.getMenuList(). Groups with children expand or
     * collapse with animation; leaf groups act by their link id, and any other leaf id falls
     * through to showContent with the group's own position, so menu order decides which root
     * screen an entry opens. Children act by their link id.
     */
    private void setupDrawerMenu() {
        drawerMenuListView = ((AnimatedExpandableListView) findViewById(R.id.drawerMenuListView));
        drawerMenuListView.setChoiceMode(AnimatedExpandableListView.CHOICE_MODE_SINGLE);

        final ArrayList<GroupItem> groups = AirportAppState.getMenuList();

        MoreExpandableAdapter adapter = new MoreExpandableAdapter(drawerMenuListView, AirportAppState.getCurrentActivity(), AirportAppState.getApplication(), groups);
        drawerMenuListView.setAdapter(adapter);
        drawerMenuListView.setGroupIndicator(null);

        drawerMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                if ((groups.get(groupPosition)).getChildItems().size() > 0) {
                    if (drawerMenuListView.isGroupExpanded(groupPosition))
                        drawerMenuListView.collapseGroupWithAnimation(groupPosition);
                    else
                        drawerMenuListView.expandGroupWithAnimation(groupPosition);
                } else {
                    // Any open notifier is collapsed first, so the new screen is not hidden under
                    // the full-height bar.
                    if (!notifierClosed)
                        collapseNotifier();

                    if ((groups.get(groupPosition)).getLinkID().equals("settings")) {
                        // Settings opens as a dialog over the current screen rather than replacing
                        // it, so currentFragment does not change.
                        SettingsFragment settingsDialog = new SettingsFragment();
                        settingsDialog.show(getSupportFragmentManager(), "Settings Fragment");

                        resideLayout.closeMenu();
                        drawerMenuListView.expandGroup(groupPosition);
                    } else if ((groups.get(groupPosition)).getLinkID().equals("contact")) {
                        resideLayout.closeMenu();

                        ContactFragment fragment = new ContactFragment();
                        AirportAppState.replaceFragment(currentFragment, fragment);
                    } else if ((groups.get(groupPosition)).getLinkID().equals("what-is-new")) {
                        resideLayout.closeMenu();

                        // Builds a Page whose title is the group name in the current language and
                        // whose description holds a fixed web address. It is published through
                        // AirportAppState.selectedPage, which WebPageFragment is then opened with.
                        Page page = new Page();
                        page.setTitle(LocaleUtils.getLanguage(activity).equals("ar") ? groups.get(groupPosition).getNameAR() : groups.get(groupPosition).getNameEN());
                        page.setDescription("https://twitter.com/sampleterminal");

                        AirportAppState.selectedPage = page;

                        WebPageFragment fragment = new WebPageFragment();
                        AirportAppState.replaceFragment(currentFragment, fragment);
                    } else {
                        resideLayout.closeMenu();
                        drawerMenuListView.expandGroup(groupPosition);
                        // Passes the group position straight to createFragment; for example a leaf
                        // group at index 2 opens FlightsFragment, and one at index 8 opens
                        // ContactFragment.
                        showContent(groupPosition, false, true, true, false);
                    }
                }

                return true;
            }
        });

        drawerMenuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                resideLayout.closeMenu();
                if (!notifierClosed)
                    collapseNotifier();

                BaseFragment fragment;
                if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("flight-info")) {
                    // Makes sure replaceFragment gets a non-null screen to leave when the flights
                    // list is opened before any root screen exists.
                    currentFragment = currentFragment == null ? new HomeFragment() : currentFragment;
                    fragment = new FlightsFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("my-flights")) {

                    // "my-flights" opens the saved alert's detail; with no alert it shows a toast
                    // and leaves the current screen in place.
                    if (AirportAppState.getCurrentFlightAlert() == null) {
                        AirportAppState.showCustomToast(activity, activity.getString(R.string.thereisnosavedflightatyourlist), false);
                        return false;
                    } else
                        AirportAppState.setSelectedFlight(AirportAppState.getCurrentFlightAlert());
                    fragment = new FlightInfoDetailFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("flight-track-int")) {
                    // Both track entries open FlightTrackFragment, told "INT" or "DOM" to pick
                    // international or domestic flights.
                    FlightTrackFragment tracksFragment = new FlightTrackFragment();
                    tracksFragment.setFlightType("INT");
                    fragment = tracksFragment;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("flight-track-dom")) {
                    FlightTrackFragment trackFragment = new FlightTrackFragment();
                    trackFragment.setFlightType("DOM");
                    fragment = trackFragment;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("flight-track")) {
                    // The "flight-track" child does nothing here.
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("currency-converter")) {
                    fragment = new CurrencyConverterFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("carpark-calculator")) {
                    fragment = new CarParkCalculatorFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("where-is-my-car")) {
                    fragment = new WhereIsMyCarFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("facebook")) {
                    // The social link entries open an external web address in whatever app handles
                    // ACTION_VIEW for it, and leave the current screen unchanged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleterminal"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("twitter")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleterminal"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("foursquare")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.tr/url?sa=t&rct=j&q=&esrc=s&source=web&cd=1&cad=rja&uact=8&ved=0ahUKEwiV5LWe6NPMAhWGthoKHYbvAVMQFggaMAA&url=https%3A%2F%2Ffoursquare.com%2Fv%2Fsample-terminal%2F4e9accdf4901d3b0b70eca2d&usg=AFQjCNEszfWYLFz5LcTbYs7bryrXGjbfHw"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("tiktok")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@sampleterminal"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("instagram")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleterminal/"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("youtube")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/SampleTerminal"));
                    startActivity(intent);
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("maps")) {
                    // For "maps" the link id itself is stored as the current URL before
                    // HtmlPageFragment opens, so that fragment receives the string "maps".
                    AirportAppState.setCurrentUrl((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID());
                    fragment = new HtmlPageFragment();
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("arrival-map")) {
                    // The indoor maps open as full-screen dialogs through the framework fragment
                    // manager, not as content fragments, so currentFragment is unchanged. The
                    // three map entries differ only in map type and dialog tag.
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeArrival);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    indoorMapFragment.show(activity.getFragmentManager(), "ArrivalMapFragment");
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("departure-map")) {
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeDeparture);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    indoorMapFragment.show(activity.getFragmentManager(), "DepartureMapFragment");
                    return false;
                } else if ((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID().equals("hajj-map")) {
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeBottom);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    indoorMapFragment.show(activity.getFragmentManager(), "HajjMapFragment");
                    return false;
                } else {
                    // Any unmatched child id is treated as a page list key: it is stored as the
                    // current URL and PageListFragment loads from it.
                    AirportAppState.setCurrentUrl((groups.get(groupPosition)).getChildItems().get(childPosition).getLinkID());
                    fragment = new PageListFragment();
                }

                AirportAppState.replaceFragment(currentFragment, fragment);

                return false;
            }
        });
    }

    /**
     * Requests the messaging token asynchronously and stores it in AirportAppState when the task
     * succeeds; a failed task is only logged. Any exception thrown while starting the request is
     * caught and ignored, so startup goes on without a token.
     */
    private void registerFcmToken(){
        try{
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Store the new FCM registration token
                    AirportAppState.setFcmToken(task.getResult());
                }
            });
        }
        catch (Exception ex){
        }
    }

    /**
     * Public so fragments holding this activity can close the side menu.
     */
    public void closeDrawer() {

        resideLayout.closeMenu();
    }

    /**
     * Branches on the request code. Weather fills the weather tab and the city-not-found code
     * fills it with "--". A flight detail result opens the detail screen. An alert result stores
     * the flight, refreshes the notifier, informs WebBridge and refreshes tracking. An alert
     * update only refreshes tracking. A track result opens a map dialog.
     */
    @Override
    public void onRequestFinished(ProgressRequestTask task, int requestCode) {

        if (requestCode == AirportAppState.weatherRequestCode) {
            Weather weather = ((WeatherDetailRequest) task).getWeather();
            // Each temperature is cut to its first four characters before the degree sign; for
            // example "18.75" becomes "18.7°" and "-3.25" becomes "-3.2°", while "21" stays "21°".
            weatherTemperatureView.setText((weather.getTemp().length() > 4 ? weather.getTemp().substring(0, 4) : weather.getTemp()) + "°");
            highTempView.setText((weather.getTempMax().length() > 4 ? weather.getTempMax().substring(0, 4) : weather.getTempMax()) + "°");
            lowTempView.setText((weather.getTempMin().length() > 4 ? weather.getTempMin().substring(0, 4) : weather.getTempMin()) + "°");
            sunriseView.setText(weather.getSunrise());
            sunsetView.setText(weather.getSunset());

            Picasso.with(AirportAppState.getCurrentActivity()).load(weather.getIcon()).into(weatherIconView);

            // The progress bar is hidden on both weather outcomes, so a city that is not found
            // does not leave it spinning.
            weatherProgressBar.setVisibility(View.GONE);
        } else if (requestCode == AirportAppState.cityNotFoundRequestCode) {
            weatherProgressBar.setVisibility(View.GONE);
            weatherTemperatureView.setText("-- °");
            highTempView.setText("-- °");
            lowTempView.setText("-- °");
            sunriseView.setText("--");
            sunsetView.setText("--");
            Picasso.with(AirportAppState.getCurrentActivity()).load(R.drawable.icon_weather_white).into(weatherIconView);
            AirportAppState.showCustomToast(activity, activity.getString(R.string.citynotfound), false);
        } else if (requestCode == AirportAppState.flightDetailRequestCode) {

            AirportAppState.setSelectedFlight(((FlightDetailRequest) task).getFlight());

            FlightInfoDetailFragment fragment = new FlightInfoDetailFragment();
            AirportAppState.replaceFragment(currentFragment, fragment);
        } else if (requestCode == AirportAppState.flightAlertRequestCode) {
            // Replaces the in-memory alert with the returned flight and persists it before
            // refreshing the notifier, so the labels show the server's current gate and status.
            currentFlight = ((FlightDetailRequest) task).getFlight();
            AirportAppState.saveFlightAlert(currentFlight);
            refreshNotifier(AirportAppState.getCurrentActivity(), false);

            if (serviceBound){
                if (notifierService != null){
                    if (!WebBridge.isRunning) {
                        notifierService.start();
                    }
                }
            }

            // Both times go from the dd.MM.yyyy HH:mm pattern to HH:mm, so only the clock time
            // reaches the notifier message.
            String etad = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getEtad());
            String stad = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getStad());

            String flightLeg = currentFlight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";
            // The message is "#ADDFLIGHT#MED;" followed by 13 fields separated by semicolons, in
            // this order: airline code, flight number, origin code, destination code, airline
            // image, gate, English remark, estimated time, scheduled time, check-in, ARR or DEP,
            // English origin and English destination.
            String addFlightMessage = "#ADDFLIGHT#MED;" + currentFlight.getAirlineIata() + ";" + currentFlight.getFlightNumber() + ";" + currentFlight.getOriginIata() + ";" + currentFlight.getDestinationIata() + ";" + currentFlight.getAirlineImage() + ";" + currentFlight.getGate() + ";" + currentFlight.getRemarkEn() + ";" + etad + ";" + stad + ";" + currentFlight.getCheckin() + ";" + flightLeg + ";" + currentFlight.getOriginEn() + ";" + currentFlight.getDestinationEn();
            if (notifierService != null) {
                notifierService.sendMessage(addFlightMessage);
            }
            startTrackingService(TibahMobileService.EXTRA_REFRESH);
        } else if (requestCode == AirportAppState.alertUpdateRequestCode)
            startTrackingService(TibahMobileService.EXTRA_REFRESH);
        else if (requestCode == AirportAppState.flightTrackRequestCode) {

            // The progress bar may not exist if the track tab was never set up, hence the null
            // check.
            if (flightTrackProgressBar != null)
                flightTrackProgressBar.setVisibility(View.GONE);

            FlightTrackRequest trackRequest = ((FlightTrackRequest) task);
            FlightTrack track = trackRequest.getSelectedTrack();
            // A track with no flight number is read as a flight not yet airborne, so the origin
            // map opens for trackedFlight instead of the live track.
            if (track != null && track.getFlightNumber() == null) {

                // displayFlag is set before show so that later track results do not stack more map
                // dialogs; no new dialog opens until it is cleared.
                if (!AirportAppState.displayFlag) {
                    AirportAppState.displayFlag = true;
                    FlightOriginMapFragment fragment = new FlightOriginMapFragment();
                    fragment.setFlight(trackedFlight);
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    fragment.show(activity.getFragmentManager(), "FlightTrackOriginMapFragment");
                }
                return;
            }

            if (!AirportAppState.displayFlag) {
                AirportAppState.displayFlag = true;
                FlightTrackMapFragment mapFragment = new FlightTrackMapFragment();
                mapFragment.setFlight(track);
                mapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                mapFragment.show(activity.getFragmentManager(), "FlightTrackMapFragment");
            }
        }
    }

    /**
     * Back is handled in priority order: collapse an open notifier; otherwise pop a fragment back
     * stack entry; otherwise close an open drawer; otherwise ask for a second press within 2000 ms
     * before closing the activity.
     */
    @Override
    public void onBackPressed() {

        if (!notifierClosed)
            collapseNotifier();
        else if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (resideLayout.isOpened())
                resideLayout.closeMenu();
            else {
                if (backPressed) {
                    super.onBackPressed();
                    return;
                }

                this.backPressed = true;
                AirportAppState.showCustomToast(activity, activity.getString(R.string.please_click_back_again), false);

                // The Handler is created on the main thread, so the reset runs there two seconds
                // later and clears the double-press window.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Null-safe so other screens can call it before this activity has looked up its views.
     */
    public static void hideNotifier() {

        if (hiddenNotifierMenu != null)
            hiddenNotifierMenu.setVisibility(View.GONE);
    }

    /**
     * Sends the save request with the mapped type and leg codes. The result comes back to
     * onRequestFinished through flightCallback, and no progress dialog is shown.
     */
    public static void addFlightToAlerts(Flight flight, String flightType, String leg) {

        FlightSaveRequest saveRequest = new FlightSaveRequest(activity, flight, flightType, leg);
        saveRequest.setActivity(activity);
        saveRequest.setUnescapeXml(false);
        saveRequest.start(activity, flightCallback, false, activity.getString(R.string.loading), "", false);
    }

    /**
     * Returns quietly when the flight or its type is null. The type maps "INTERNATIONAL" to "INT"
     * and anything else to "DOM", and the leg maps "ARRIVAL" to "ARR" and anything else to "DEP".
     * For example a departing domestic flight is sent as DOM and DEP. The reply goes to
     * onRequestFinished; flightTrackAfter is passed on to the request.
     */
    public static void fetchFlightDetails(Flight flight, boolean flightTrackAfter, boolean showProgressDialog) {
        if (flight == null)
            return;

        if (flight.getFlightType() == null)
            return;

        String flightType = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
        String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";

        FlightDetailRequest request = new FlightDetailRequest(activity, flight, flightType, flightLeg, flightTrackAfter);
        request.setActivity(activity);
        // This request is the only one here that asks for XML unescaping of its reply; the others
        // pass false.
        request.setUnescapeXml(true);
        request.start(activity, flightCallback, showProgressDialog, activity.getString(R.string.loading), "", false);
    }

    /**
     * Asks for background flight tracking. From Android 12 (API 31) a one-time BackupWorker job
     * tagged BACKUP_WORKER_TAG is enqueued through WorkManager. From API 26 up to 30 the service
     * is started in the foreground, which by platform rules must soon call startForeground. Older
     * versions use startService. Nothing happens if the application context is not yet set.
     */
    public static void startTrackingService(String intentParam) {

        Context context = TibahMobileApplication.getAppContext();
        if (context != null) {
            Intent serviceIntent = new Intent(context, TibahMobileService.class);
            serviceIntent.putExtra(intentParam, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest backupWorkRequest =
                        new OneTimeWorkRequest.Builder(BackupWorker.class).addTag("BACKUP_WORKER_TAG").build();
                WorkManager.getInstance(TibahMobileApplication.getAppContext()).enqueue(backupWorkRequest);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
        }
    }

    /**
     * Same three-way start as startTrackingService, but also puts the given status in the
     * "currentStatus" extra of the service intent.
     */
    public static void startTrackingServiceWithStatus(String intentParam, String currentStatus) {

        Context context = TibahMobileApplication.getAppContext();
        if (context != null) {
            Intent serviceIntent = new Intent(context, TibahMobileService.class);
            serviceIntent.putExtra(intentParam, true);
            serviceIntent.putExtra("currentStatus", currentStatus);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest backupWorkRequest =
                        new OneTimeWorkRequest.Builder(BackupWorker.class).addTag("BACKUP_WORKER_TAG").build();
                WorkManager.getInstance(TibahMobileApplication.getAppContext()).enqueue(backupWorkRequest);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
        }
    }

    /**
     * Without a connection it shows a toast and returns, leaving the weather spinner that
     * showWeather turned on still visible. Otherwise the reply arrives in onRequestFinished under
     * the weather or city-not-found code.
     */
    private static void fetchWeather(String cityName) {
        if (!AirportAppState.hasInternetConnection()) {
            AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
            return;
        }

        WeatherDetailRequest weatherRequest = new WeatherDetailRequest(activity, cityName);
        weatherRequest.setActivity(activity);
        weatherRequest.setUnescapeXml(false);
        weatherRequest.start(activity, flightCallback, false, activity.getString(R.string.loading), "", false);
    }

    /**
     * trackedFlight must be stored before the request starts, because the track branch in
     * onRequestFinished reads it when it falls back to the origin map.
     */
    private static void fetchFlightTrack(String flightType, Flight trackFlight) {

        trackedFlight = trackFlight;
        FlightTrackRequest flightTrackRequest = new FlightTrackRequest(activity, flightType, trackFlight);
        flightTrackRequest.setActivity(activity);
        flightTrackRequest.setUnescapeXml(false);
        flightTrackRequest.start(activity, flightCallback, false, activity.getString(R.string.loading), "", false);
    }

    /**
     * Acts only when a view has focus, since its window token is needed to dismiss the soft
     * keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && inputManager != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        0);
                inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Replaces any earlier touch listener on the reside layout. For ACTION_MOVE it returns
     * enabled, and a touch listener that returns true consumes the event so the layout's own
     * onTouchEvent does not get it; every other action returns false and passes through.
     */
    public static void setSwipeEnabled(boolean enabled){

        resideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                if(ev.getAction() == MotionEvent.ACTION_MOVE) {
                    return enabled;
                }
                return false;
            }
        });
    }

    /**
     * Sends the request that removes the flight alert on the server.
     */
    public static void removeFlightAlert(final Flight selectedFlight) {

        // The result is delivered to onRequestFinished through flightCallback; the caller clears
        // the local alert itself without waiting for it.
        RemoveFlightAlertTask request = new RemoveFlightAlertTask(activity, selectedFlight);
        request.setActivity(activity);
        request.setUnescapeXml(false);
        request.start(activity, flightCallback, false, activity.getString(R.string.loading), "", false);
    }

    /**
     * Sets up the four bottom tabs of the flight detail panel for one flight. Views are looked up
     * again on each call because the panel lives in the fragment shown at the time. All tabs are
     * reset to passive and all panels hidden, clicks are rebound to call this method with their
     * own tab id, and the switch then activates only the chosen tab. An id that matches no case
     * leaves every panel hidden.
     */
    private static void setupFlightTabs(int whichTab, final Flight flight) {

        flightButtonView = (ImageView) activity.findViewById(R.id.flightButtonImageView);
        weatherButtonView = (ImageView) activity.findViewById(R.id.weatherButtonImageView);
        infoButtonView = (ImageView) activity.findViewById(R.id.infoButtonImageView);
        flightTrackButtonView = (ImageView) activity.findViewById(R.id.flightTrackButtonImageView);

        flightInfoLayout = (LinearLayout) activity.findViewById(R.id.dynamicflightInfoLinearLayout);
        weatherLayout = (FrameLayout) activity.findViewById(R.id.dynamicWeatherLinearLayout);
        infoLayout = (LinearLayout) activity.findViewById(R.id.dynamicInfoLinearLayout);
        flightTrackLayout = (LinearLayout) activity.findViewById(R.id.dynamicFlightTrackLinearLayout);

        weatherProgressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        weatherCityView = (TextView) activity.findViewById(R.id.txtWeather_cityName);

        flightTrackProgressBar = (ProgressBar) activity.findViewById(R.id.flightTrackProgressBar);

        weatherTemperatureView = (TextView) activity.findViewById(R.id.txtWeather_temperature);
        flightTrackInfoView = (TextView) activity.findViewById(R.id.flightTrackInfoTextView);
        lowTempView = (TextView) activity.findViewById(R.id.txtWeather_low);
        highTempView = (TextView) activity.findViewById(R.id.txtWeather_high);
        weatherIconView = (ImageView) activity.findViewById(R.id.imgWeather_icon);
        sunsetView = (TextView) activity.findViewById(R.id.txtWeather_sunset);
        sunriseView = (TextView) activity.findViewById(R.id.txtWeather_sunrise);

        // Both spinners start hidden; showWeather or showFlightTrack turns the one for its tab
        // back on.
        weatherProgressBar.setVisibility(View.GONE);
        flightTrackProgressBar.setVisibility(View.GONE);

        flightButtonView.setImageResource(R.drawable.ic_detail_flight_passive);
        flightButtonView.setBackgroundResource(R.drawable.flight_button);
        weatherButtonView.setImageResource(R.drawable.ic_detail_weather_passive);
        weatherButtonView.setBackgroundResource(R.drawable.flight_button);
        infoButtonView.setImageResource(R.drawable.ic_detail_info_passive);
        infoButtonView.setBackgroundResource(R.drawable.flight_button);

        // Only departing flights can be tracked: for them the track icon keeps its normal colour,
        // while any other leg greys it out, and the click below shows a toast instead of opening
        // the tab.
        if (flight.getFlightLeg() != null && flight.getFlightLeg().equals("DEPARTURE")) {
            flightTrackButtonView.setImageResource(R.drawable.ic_detail_ar_passive);
            flightTrackButtonView.setBackgroundResource(R.drawable.flight_button);
            flightTrackButtonView.clearColorFilter();
        } else {
            flightTrackButtonView.setImageResource(R.drawable.ic_detail_ar_passive);
            flightTrackButtonView.setColorFilter(Color.GRAY);
        }

        flightInfoLayout.setVisibility(View.GONE);
        weatherLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        flightTrackLayout.setVisibility(View.GONE);

        flightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setupFlightTabs(R.id.flightButtonImageView, flight);

                //Default analytics
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Flight");
            }
        });

        weatherButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setupFlightTabs(R.id.weatherButtonImageView, flight);

                //Default analytics
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Weather");
            }
        });

        infoButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setupFlightTabs(R.id.infoButtonImageView, flight);

                //Default analytics
                AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Detail Info");
            }
        });

        flightTrackButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (flight.getFlightLeg() != null && flight.getFlightLeg().equals("DEPARTURE")) {
                    setupFlightTabs(R.id.flightTrackButtonImageView, flight);

                    //Default analytics
                    AirportAppState.logSelectContent("Flight Detail", "Bottom Buttons", "Track");
                } else
                    AirportAppState.showCustomToast(activity, activity.getString(R.string.you_can_use_only_departing_flights), false);
            }
        });

        // Opening a tab runs its loader again, so each tap on weather or track sends a new
        // request.
        switch (whichTab) {
            case R.id.flightButtonImageView:
                showFlightInfo(flight);

                flightInfoLayout.setVisibility(View.VISIBLE);
                flightButtonView.setImageResource(R.drawable.ic_detail_flight_active);
                flightButtonView.setBackgroundResource(R.drawable.flight_selected_button);
                break;
            case R.id.weatherButtonImageView:
                showWeather(flight);

                weatherLayout.setVisibility(View.VISIBLE);
                weatherButtonView.setImageResource(R.drawable.ic_detail_weather_active);
                weatherButtonView.setBackgroundResource(R.drawable.flight_selected_button);
                break;
            case R.id.infoButtonImageView:
                showFlightDetailInfo(flight);

                infoLayout.setVisibility(View.VISIBLE);
                infoButtonView.setImageResource(R.drawable.ic_detail_info_active);
                infoButtonView.setBackgroundResource(R.drawable.flight_selected_button);
                break;
            case R.id.flightTrackButtonImageView:
                showFlightTrack(flight);

                flightTrackLayout.setVisibility(View.VISIBLE);
                flightTrackButtonView.setImageResource(R.drawable.ic_detail_ar_active);
                flightTrackButtonView.setBackgroundResource(R.drawable.flight_selected_button);
                break;
        }
    }

    /**
     * Binds every field of the flight tab and caches the info tab views in static fields that
     * showFlightDetailInfo reads later. Each view is null-checked because the current screen may
     * lack some of them. It also wires the share button and the add/remove alert button.
     */
    private static void showFlightInfo(final Flight flight) {

        infoDetailFirstView = (TextView) activity.findViewById(R.id.infoDetailFirstTextView);
        infoDetailSecondView = (TextView) activity.findViewById(R.id.infoDetailSecondTextView);
        infoDetailThirdView = (TextView) activity.findViewById(R.id.infoDetailThirdTextView);
        infoDetailFourthView = (TextView) activity.findViewById(R.id.infoDetailFourthTextView);
        infoDetailTwoWayLayout = (LinearLayout) activity.findViewById(R.id.infoDetailTwoWayLinearLayout);
        infoDetailThreeWayLayout = (LinearLayout) activity.findViewById(R.id.infoDetailThreeWayLinearLayout);
        infoDetailFourthWayLayout = (LinearLayout) activity.findViewById(R.id.infoDetailFourthWayLinearLayout);
        airlineNameView = (TextView) activity.findViewById(R.id.flightAirportCompanyNameTextView);
        airlineLogoView = (ImageView) activity.findViewById(R.id.airportnewdetailedlogoImageView);
        flightDateView = (TextView) activity.findViewById(R.id.flightDateDetailTextView);
        originCodeView = (TextView) activity.findViewById(R.id.flightSourceShortCodeTextView);
        destinationCodeView = (TextView) activity.findViewById(R.id.flightDestinationShortCodeTextView);
        baggageNumberView = (TextView) activity.findViewById(R.id.flightinfoBaggageNumberTextView);
        checkinNumberView = (TextView) activity.findViewById(R.id.flightinfoCheckinNumberTextView);
        gateNumberView = (TextView) activity.findViewById(R.id.flightinfoGateNumberTextView);
        flightNumberView = (TextView) activity.findViewById(R.id.flightinfoFlightNumberTextView);
        remarkView = (TextView) activity.findViewById(R.id.flightinfoRemarkTextView);
        stadView = (TextView) activity.findViewById(R.id.flightinfoStadTextView);
        etadView = (TextView) activity.findViewById(R.id.flightinfoEtadTextView);
        shareFlightView = (TextView) activity.findViewById(R.id.shareFlightTextView);
        addFlightAlertView = (TextView) activity.findViewById(R.id.addFlightAlertTextView);

        if (airlineNameView != null)
            airlineNameView.setText(flight.getAirlineName());
        if (airlineLogoView != null)
            Picasso.with(AirportAppState.getCurrentActivity()).load(flight.getAirlineImage()).placeholder(R.drawable.default_fin).into(airlineLogoView);
        if (originCodeView != null)
            originCodeView.setText(flight.getOriginIata());
        if (destinationCodeView != null)
            destinationCodeView.setText(flight.getDestinationIata());
        if (flightDateView != null)
            flightDateView.setText(AirportAppState.formatDate("dd.MM.yyyy HH:mm", "dd LLLL yyyy", flight.getStad()));
        if (stadView != null) {
            stadView.setText(AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad()));

            // When the estimated time differs from the scheduled one, the scheduled time is struck
            // through and the estimate shown; for example 14:00 scheduled and 14:35 estimated
            // shows 14:00 struck through beside 14:35. Equal values hide the estimate but keep its
            // space.
            if (!flight.getEtad().equals(flight.getStad())) {
                stadView.setPaintFlags(stadView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                if (etadView != null)
                    etadView.setVisibility(View.VISIBLE);
            } else {
                stadView.setPaintFlags(0);//Remove strikethrough

                if (etadView != null)
                    etadView.setVisibility(View.INVISIBLE);
            }
        }
        if (etadView != null)
            etadView.setText(AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad()));
        // Empty carousel, check-in or gate values show " --- "; the gate also treats the literal
        // text "null" as empty.
        if (baggageNumberView != null)
            baggageNumberView.setText(flight.getCarousel().length() > 0 ? flight.getCarousel() : " --- ");
        if (checkinNumberView != null)
            checkinNumberView.setText(flight.getCheckin().length() > 0 ? flight.getCheckin() : " --- ");
        if (gateNumberView != null)
            gateNumberView.setText((flight.getGate().length() > 0 && !flight.getGate().equals("null")) ? flight.getGate() : " --- ");
        if (flightNumberView != null)
            flightNumberView.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());
        if (remarkView != null) {

            // The status is picked in the app language, falling back to " --- " when that
            // language's remark is empty; the colour still follows the English remark.
            String status = LocaleUtils.getLanguage(activity).equals("ar") ? flight.getRemarkAr().length() > 0 ? flight.getRemarkAr() : " --- " : flight.getRemarkEn().length() > 0 ? flight.getRemarkEn() : " --- ";
            remarkView.setText(status);
            AirportAppState.setStatusColor(remarkView, flight.getRemarkEn());
        }
        if (shareFlightView != null) {

            shareFlightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String origin = LocaleUtils.getLanguage(activity).equals("ar") ? flight.getOriginAr() : flight.getOriginEn();
                    String destination = LocaleUtils.getLanguage(activity).equals("ar") ? flight.getDestinationAr() : flight.getDestinationEn();
                    // Builds plain share text such as "<airline> <code> <number> - <scheduled> -
                    // <origin> to <destination>", with place names in the app language. The
                    // scheduled time is the raw string, not the formatted HH:mm.
                    String flightCodeInfo = flight.getAirlineName() + " " + flight.getAirlineIata() + " " + flight.getFlightNumber() + " - " + flight.getStad() + " - " + origin + " to " + destination;

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, flightCodeInfo);

                    AirportAppState.getCurrentActivity().startActivity(Intent.createChooser(share, AirportAppState.getCurrentActivity().getResources().getString(R.string.shareflight)));
                }
            });
        }

        if (addFlightAlertView != null) {

            // The flight counts as the saved one when its flight number equals the saved alert's;
            // the airline code is not compared.
            if (currentFlight == null || !flight.getFlightNumber().equals(currentFlight.getFlightNumber())) {

                isFlightSaved = false;
                addFlightAlertView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_add, 0, 0, 0);
                addFlightAlertView.setText(activity.getString(R.string.add_flight));
            } else {
                isFlightSaved = true;
                addFlightAlertView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_remove, 0, 0, 0);
                addFlightAlertView.setText(activity.getString(R.string.delete_flight));
            }

            addFlightAlertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no connection only a toast is shown, but the label refresh and notifier
                    // refresh after this block still run.
                    if (!AirportAppState.hasInternetConnection())
                        AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
                    else {
                        if (serviceBound) {
                            if (notifierService != null) {
                                if (!WebBridge.isRunning) {
                                    notifierService.start();
                                }
                            }
                        }
                        // Removing: the server request is sent, the local alert is cleared at
                        // once, WebBridge gets "#REMOVEFLIGHT#", tracking is refreshed, and both
                        // flight lists recompute their margins now that the notifier bar is gone.
                        if (isFlightSaved) {

                            staticPageTitleView.setVisibility(View.VISIBLE);
                            notifierBoardFlightLayout.setVisibility(View.INVISIBLE);
                            staticPageTitleView.setText(activity.getString(R.string.flight_detail_text, flight.getAirlineIata() + " " + flight.getFlightNumber()));
                            removeFlightAlert(flight);

                            AirportAppState.saveFlightAlert(null);
                            MainActivity.currentFlight = null;

                            if (serviceBound) {
                                if (notifierService != null)
                                    notifierService.sendMessage("#REMOVEFLIGHT#");
                            }
                            startTrackingService(TibahMobileService.EXTRA_REFRESH);
                            FlightsFragment.applyListMargins(activity);
                            FlightTrackFragment.applyListMargins(activity);
                        } else {
                            // Flights with remark DEPARTED, LANDED or CANCELLED cannot be added
                            // and only get a toast; every other status proceeds.
                            if (!"DEPARTED".equals(flight.getRemarkEn()) && !"LANDED".equals(flight.getRemarkEn()) && !"CANCELLED".equals(flight.getRemarkEn())) {
                                staticPageTitleView.setText("");
                                staticPageTitleView.setVisibility(View.INVISIBLE);
                                notifierBoardFlightLayout.setVisibility(View.VISIBLE);
                                String flightType = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
                                String leg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";

                                // The alert is saved locally and mirrored in currentFlight at
                                // once, without waiting for the server reply, so the button label
                                // and notifier below already show it as saved.
                                addFlightToAlerts(flight, flightType, leg);
                                AirportAppState.saveFlightAlert(flight);
                                MainActivity.currentFlight = flight;
                                FlightsFragment.applyListMargins(activity);
                                FlightTrackFragment.applyListMargins(activity);

                                if (serviceBound) {
                                    if (notifierService != null) {
                                        String etad = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad());
                                        String stad = AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad());

                                        // Same 13-field format that onRequestFinished sends for an
                                        // alert result, using the leg code computed just above.
                                        String addFlightMessage = "#ADDFLIGHT#MED;" + flight.getAirlineIata() + ";" + flight.getFlightNumber() + ";" + flight.getOriginIata() + ";" + flight.getDestinationIata() + ";" + flight.getAirlineImage() + ";" + flight.getGate() + ";" + flight.getRemarkEn() + ";" + etad + ";" + stad + ";" + flight.getCheckin() + ";" + leg + ";" + flight.getOriginEn() + ";" + flight.getDestinationEn();
                                        notifierService.sendMessage(addFlightMessage);
                                    }
                                }
                            } else
                                AirportAppState.showCustomToast(activity, activity.getString(R.string.youcantaddthisflightforalert), true);
                        }
                    }

                    // Recomputes the button mode from the new currentFlight, so after an add it
                    // reads delete and after a remove it reads add.
                    if (currentFlight == null || !flight.getFlightNumber().equals(currentFlight.getFlightNumber())) {

                        isFlightSaved = false;
                        addFlightAlertView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_add, 0, 0, 0);
                        addFlightAlertView.setText(activity.getString(R.string.add_flight));
                    } else {
                        isFlightSaved = true;
                        addFlightAlertView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flight_remove, 0, 0, 0);
                        addFlightAlertView.setText(activity.getString(R.string.delete_flight));
                    }
                    MainActivity.refreshNotifier(AirportAppState.getCurrentActivity(), false);
                }
            });
        }
    }

    /**
     * Needs the static views and activity from onCreate; it sets the page title and always opens
     * the flight tab, which also caches the info tab views.
     */
    public static void refreshFlightView(Flight flight) {
        staticPageTitleView.setText(activity.getString(R.string.flight_detail_text, flight.getAirlineIata() + " " + flight.getFlightNumber()));
        setupFlightTabs(R.id.flightButtonImageView, flight);
    }

    /**
     * The city is shown in the app language, but the weather request always uses the English
     * destination name.
     */
    private static void showWeather(Flight flight) {

        weatherCityView.setText(LocaleUtils.getLanguage(activity).equals("ar") ? flight.getDestinationAr() : flight.getDestinationEn());
        weatherProgressBar.setVisibility(View.VISIBLE);
        fetchWeather(flight.getDestinationEn());
    }

    /**
     * Uses the same type mapping as fetchFlightDetails: "INTERNATIONAL" becomes "INT" and any
     * other value "DOM".
     */
    public static void showFlightTrack(Flight flight) {
        if (flightTrackProgressBar != null)
            flightTrackProgressBar.setVisibility(View.VISIBLE);

        String flightType = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
        fetchFlightTrack(flightType, flight);
    }

    /**
     * Reads the info views cached by showFlightInfo, so the flight tab must have been shown first,
     * which refreshFlightView and the default tab both do. Arrivals show only the landing time and
     * baggage carousel and hide the third and fourth rows, leaving the second row's visibility as
     * it was before.
     */
    private static void showFlightDetailInfo(Flight flight) {
        if (flight.getFlightLeg().equals("ARRIVAL")) {
            Spanned firstPart = Html.fromHtml(activity.getString(R.string.landing_expected, AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad())));
            Spanned secondPart = Html.fromHtml(activity.getString(R.string.check_your_baggage_at_counters, flight.getCarousel()));

            infoDetailFirstView.setText(firstPart);
            infoDetailSecondView.setText(secondPart);

            infoDetailThreeWayLayout.setVisibility(View.GONE);
            infoDetailFourthWayLayout.setVisibility(View.GONE);
        } else {
            Spanned firstPart = Html.fromHtml(activity.getString(R.string.departure_expected, AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad())));
            Spanned secondPart = Html.fromHtml(activity.getString(R.string.check_your_baggage_at_counters, flight.getCarousel()));
            Spanned thirdPart = null;
            // Departure cases: GO TO GATE adds "go to gate"; BOARDING and LAST CALL hide the third
            // row; DEPARTED and GATE CLOSED hide the baggage row instead; any other status gives
            // "gate will be announced" when the gate is empty, else "boarding will be at gate".
            if (flight.getRemarkEn().equals("GO TO GATE"))
                thirdPart = Html.fromHtml(activity.getString(R.string.please_go_to_gate, flight.getGate()));
            else if (flight.getRemarkEn().equals("BOARDING") || flight.getRemarkEn().equals("LAST CALL"))
                thirdPart = null;
            else {
                if (flight.getRemarkEn().equals("DEPARTED") || flight.getRemarkEn().equals("GATE CLOSED"))
                    secondPart = null;
                else
                    thirdPart = Html.fromHtml(flight.getGate().equals("") ? activity.getString(R.string.the_gate_will_announce) : activity.getString(R.string.boarding_will_be_at_gate, flight.getGate()));
            }

            // The fourth row defaults to "boarding started at gate" for BOARDING and "boarding has
            // not started" otherwise. DEPARTED and GATE CLOSED change it to "boarding has closed",
            // and LAST CALL to the last-call gate text.
            Spanned fourthPart = Html.fromHtml(flight.getRemarkEn().equals("BOARDING") ? activity.getString(R.string.boarding_started_at_gate, flight.getGate()) : activity.getString(R.string.boarding_has_not_started));
            if (flight.getRemarkEn().equals("DEPARTED"))
                fourthPart = Html.fromHtml(activity.getString(R.string.boarding_has_closed));
            if (flight.getRemarkEn().equals("GATE CLOSED"))
                fourthPart = Html.fromHtml(activity.getString(R.string.boarding_has_closed));
            if (flight.getRemarkEn().equals("LAST CALL"))
                fourthPart = Html.fromHtml(activity.getString(R.string.please_go_to_gate_last_call, flight.getGate()));

            infoDetailFirstView.setText(firstPart);
            infoDetailSecondView.setText(secondPart);
            infoDetailThirdView.setText(thirdPart);
            infoDetailFourthView.setText(fourthPart);

            // Rows are hidden whenever their text is null, so for example a DEPARTED flight shows
            // only the first and fourth rows.
            if (thirdPart == null)
                infoDetailThreeWayLayout.setVisibility(View.GONE);
            else
                infoDetailThreeWayLayout.setVisibility(View.VISIBLE);

            if (secondPart == null)
                infoDetailTwoWayLayout.setVisibility(View.GONE);
            else
                infoDetailTwoWayLayout.setVisibility(View.VISIBLE);

            infoDetailFourthWayLayout.setVisibility(View.VISIBLE);
        }
    }
}

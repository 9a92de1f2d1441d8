/*
 * Shows an indoor airport map for one map type inside a dialog fragment, drawing the map in a
 * WebView page that talks to Java through a MapJsBridge registered as "app". onCreateView wires
 * the views, may start a chain of data downloads, and loads the page, and onPageFinished then
 * pushes the background image, grid, walls and start marker into it. Tapping the banner or
 * snackbar opens a searchable POI list, and picking a POI draws the destination, shows a distance
 * and time estimate, and moves currentCoordinates to that POI so the next pick starts from there.
 * The shared state is currentCoordinates, selectedPoi and pois, and mapType has to be set before
 * the view is created.
 */
package app.screens;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.AugmentedRealityResult;
import com.brirovel.tibahairport.models.Poi;

import app.adapters.PoiListAdapter;
import app.navigation.LocaleUtils;
import app.map.MapType;
import app.navigation.MapJsBridge;
import app.network.DownloadDialog;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class IndoorMapFragment extends DialogFragment implements TaskListener {

    private ShimmerFrameLayout snackbarContainer;
    private ImageView closeImageView;
    /**
     * Read only in onCreateView and showPoiDialog, so a change through setMapType after the view
     * exists does not redraw the current map.
     */
    private MapType mapType = MapType.mapTypeDeparture;
    private View rootView;
    private TextView mapsLabelTextView, informationTextView;
    private TibahMobileApplication app;
    private Activity activity;
    /**
     * Starts at the map type's fixed location and is overwritten with each chosen POI's
     * coordinates, so it always holds the origin for the next route.
     */
    private int[] currentCoordinates;
    /**
     * Static, so each new instance's onCreateView replaces the dialog other code reaches through
     * this class.
     */
    public static ProgressDialog loadingDialog;
    public static ProgressBar loadResourcesProgressBar;
    private WebView mapWebView = null;
    private TextView selectedMapTypeTextView;
    public static FrameLayout loadResourcesFrameLayout;
    private Dialog mapDialog;
    private ArrayList<Poi> pois = null;
    private int mapWidth = 100, mapHeight = 100;
    /**
     * The previous destination, which is the user's assumed position when the next POI is picked
     * and is checked against that POI's restriction.
     */
    private Poi selectedPoi = null;
    private TextView poiNameTextView;
    private LinearLayout topBannerLayout;

    public IndoorMapFragment() {

    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    @Override
    public void onRequestFinished(ProgressRequestTask task, int returnedRequestCode) {
        // Flight-track results need no action on this screen.
        if (returnedRequestCode == AirportAppState.flightTrackListRequestCode) {
        } else if (returnedRequestCode == 9004) {
            AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
        } else if (returnedRequestCode == AirportAppState.augmentedArrivalRequestCode) {
            // When the arrival download finishes, the departure download starts, so the two
            // downloads run one after the other.
            startDownload(MapType.mapTypeDeparture);
        } else if (returnedRequestCode == AirportAppState.augmentedDepartureRequestCode) {
            // Saving the version only after the departure step means it is stored once both files
            // have finished.
            AirportAppState.saveAugmentedVersion(AirportAppState.augmentedRealityResult.getVersionCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // activity must be assigned before the ProgressDialog is built from it, and startDownload
        // and the click handlers read it later.
        app = (TibahMobileApplication) getActivity().getApplication();
        activity = getActivity();
        loadingDialog = new ProgressDialog(activity);


        rootView = inflater.inflate(R.layout.fragment_indoor_map, container, false);
        closeImageView = rootView.findViewById(R.id.closeImageView);

        final View parent = (View) closeImageView.getParent();  // the view whose hit area is enlarged
        // Posted so it runs after layout, when getHitRect returns the icon's real bounds instead
        // of an empty rect.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                // The parent forwards touches inside the enlarged rect to the icon, so a tap up to
                // 100 px outside it still dismisses the fragment.
                parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mapsLabelTextView = (TextView) rootView.findViewById(R.id.mapsLabelTextView);
        mapsLabelTextView.setText(MapType.getMapTitleByType(getActivity(), mapType.value));

        topBannerLayout = rootView.findViewById(R.id.topBannerLinearLayout);

        loadResourcesProgressBar = rootView.findViewById(R.id.loadResourcesProgressDialog);
        loadResourcesFrameLayout = rootView.findViewById(R.id.loadResourcesFrameLayout);
        // An empty listener still makes the overlay clickable, so it takes taps and they do not
        // reach the map below while resources load.
        loadResourcesFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        informationTextView = (TextView) rootView.findViewById(R.id.informationTextView);
        informationTextView.setText(MapType.getInformationText(getActivity()));

        currentCoordinates = MapType.getCurrentLocationCoordinatesByType(activity, mapType.value);

        // Replaces the text set from MapType a few lines above, so this string resource is what
        // gets shown.
        informationTextView.setText(activity.getString(R.string.information_text));

        poiNameTextView = rootView.findViewById(R.id.poiNameTextView);

        snackbarContainer = rootView.findViewById(R.id.snackbar_container);
        snackbarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPoiDialog();
            }
        });


        topBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPoiDialog();
            }
        });

        selectedMapTypeTextView = (TextView) rootView.findViewById(R.id.selectedMapTypeTextView);
        selectedMapTypeTextView.setText(MapType.getTitleByType(getActivity(), mapType.value));


        AugmentedRealityResult augmentedRealityResult = AirportAppState.augmentedRealityResult;
        // Starts with the arrival file only when the last download result says new data is needed,
        // and onRequestFinished carries on from there.
        if (augmentedRealityResult != null && augmentedRealityResult.getIsNeedToDownloadAugmentedRealityFile()) {
            startDownload(MapType.mapTypeArrival);
        }

        mapWebView = rootView.findViewById(R.id.mapWebView);

        // The page's scripts and the "app" bridge need JavaScript, and DOM storage and file access
        // let the local asset page use storage and load its resources.
        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.getSettings().setDomStorageEnabled(true);
        mapWebView.getSettings().setAllowFileAccess(true);


        WebChromeClient client = new WebChromeClient() {

        };

        mapWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // No-cache mode plus clearCache makes the asset page and its scripts load fresh each time
        // the fragment opens.
        mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mapWebView.setWebChromeClient(client);

        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.getSettings().setDisplayZoomControls(false);
        mapWebView.getSettings().setSupportZoom(true);
        mapWebView.getSettings().setLoadWithOverviewMode(true);
        mapWebView.getSettings().setUseWideViewPort(true);
        mapWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mapWebView.clearCache(true);

        MapJsBridge jsBridge = new MapJsBridge(mapWebView, getActivity(), activity, MapType.getDefaultWallsByType(activity, mapType.value));
        // Registered before loadUrl so the page can see the "app" object from its first script.
        mapWebView.addJavascriptInterface(jsBridge, "app");


        mapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Map setup waits for onPageFinished so it reaches a loaded page, and it runs
                // again on any later page load.
                int[] imageSizes = MapType.getImageSizeByType(activity, mapType.value);
                Log.e("imageSizes[0]/20", "" + imageSizes[0] / 20);
                Log.e("imageSizes[1]/20", "" + imageSizes[1] / 20);

                MapJsBridge.setMatrix(view, MapType.getMatrixTypeByType(activity, mapType.value));
                // Grid size is the image size divided by 20 with integer division, so a
                // 2000-pixel-wide image gives 100 and 2019 still gives 100.
                MapJsBridge.setGridSizeX(mapWebView, (imageSizes[0] / 20));
                MapJsBridge.setGridSizeY(mapWebView, (imageSizes[1] / 20));
                MapJsBridge.loadImage(mapWebView, MapType.getBackgroundImagePathByType(activity, mapType.value));
                MapJsBridge.setWalls(mapWebView, MapType.getDefaultWallsByType(activity, mapType.value));

                Log.e("currentLocation[0]/20", "" + (currentCoordinates[0] / 20));
                Log.e("currentLocation[1]/20", "" + (currentCoordinates[1] / 20));
                // The start marker uses the same divide-by-20 scale as the grid, so a start x of
                // 1000 lands at 100.
                MapJsBridge.showCurrentLocationImage(mapWebView, currentCoordinates[0] / 20, currentCoordinates[1] / 20, mapType.value);
            }
        });

        mapWebView.loadUrl("file:///android_asset/htmls/finding-path/index.html");


        return rootView;
    }

    /**
     * Builds a new dialog on every call, and each call also reloads and re-sorts pois.
     */
    private void showPoiDialog() {
        final EditText searchEditText;

        mapDialog = new Dialog(activity);
        mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mapDialog.setContentView(R.layout.poi_dialog);
        ListView poisListView;

        mapDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mapDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView mapPointsTextView = (TextView) mapDialog.findViewById(R.id.mapPointsTextView);
        mapPointsTextView.setText(MapType.getMapPointLabelText(activity));

        poisListView = mapDialog.findViewById(R.id.poisListView);
        searchEditText = mapDialog.findViewById(R.id.searchEditText);

        searchEditText.setHint(MapType.getSearchLabelText(activity));
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Uses the app-wide current activity rather than the fragment's, and does
                    // nothing if there is none.
                    Activity activity = AirportAppState.getCurrentActivity();
                    if (activity != null && searchEditText != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) AirportAppState.getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }

                    // Returning true consumes the search action, so the keyboard only closes and
                    // no other handling follows.
                    return true;
                }
                return false;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Filters by case-insensitive substring on the name. An empty query matches every
                // POI, so clearing the box shows the full list again.
                ArrayList<Poi> searchedPoiList = new ArrayList<Poi>();
                if (pois != null) {
                    for (Poi poi : pois) {
                        if (poi.getName().toLowerCase().contains(searchEditText.getText().toString().toLowerCase())) {
                            searchedPoiList.add(poi);
                        }
                    }
                    // A new adapter replaces the list's contents, so item positions now point into
                    // the filtered list.
                    PoiListAdapter poiListAdapter = new PoiListAdapter(activity, app, searchedPoiList);
                    poisListView.setAdapter(poiListAdapter);
                }

            }
        });

        poisListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Locally stored augmented data takes the place of the building file whenever it exists
        // for this map type.
        if (!AirportAppState.hasAugmentedData(mapType)) {
            pois = Poi.getAllPois(activity, MapType.getBuildingFileByType(activity, mapType.value));
        } else {
            pois = AirportAppState.getAugmentedData(mapType);
        }

        // Sorting relies on Poi's own natural ordering.
        Collections.sort(pois);

        PoiListAdapter poiListAdapter = new PoiListAdapter(activity, app, pois);
        poisListView.setAdapter(poiListAdapter);
        poisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private void showPathProgress(Poi poi) {
                // Does nothing if the static dialog has not been created.
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // The custom layout is set after show(), and its two text views are looked up
                    // in it.
                    loadingDialog.setContentView(R.layout.custom_progress_dialog);
                    TextView customprogressbarTextView = (TextView) loadingDialog.findViewById(R.id.customprogressbarTextView);
                    TextView customprogressbarDetailTextView = (TextView) loadingDialog.findViewById(R.id.customprogressbarDetailTextView);
                    customprogressbarTextView.setText(activity.getString(R.string.calculate_path));

                    // Uses currentCoordinates before the caller moves them to the new POI, so this
                    // measures from the previous position to the chosen destination.
                    double distance = AirportAppState.distanceToPoi(currentCoordinates[0], currentCoordinates[1], poi);

                    String distanceText = activity.getString(R.string.distance);
                    String timeText = activity.getString(R.string.time);
                    // The distance is cut down to an int before formatting, so 123.9 becomes 123
                    // in both the countdown and the "mt" text.
                    String timeCountDown = AirportAppState.formatCountdown((int) distance);

                    customprogressbarDetailTextView.setText(distanceText + ": " + ((int) distance) + " mt " + timeText + ": " + timeCountDown);
                    customprogressbarDetailTextView.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                if (pois != null) {

                    // Taken from the current adapter, not from pois, so the position works
                    // correctly after a search has filtered the list.
                    Poi poi = (Poi) poisListView.getAdapter().getItem(position);
                    String extraWall = "";

                    // With no earlier pick, extraWall stays empty and no restriction check
                    // happens.
                    if (selectedPoi != null) {
                        extraWall = selectedPoi.getExtraWall();
                        // A pick is refused when the previous POI has a restriction other than
                        // "ENTRANCE" that differs from the new POI's. For example, going from a
                        // POI marked "A" to one marked "B" or to one with no restriction shows the
                        // apology toast.
                        if (selectedPoi.getHasRestrict() != null && !selectedPoi.getHasRestrict().equals("ENTRANCE")
                                && !selectedPoi.getHasRestrict().equals(poi.getHasRestrict())) {

                            currentCoordinates[0] = selectedPoi.getxCoordinate();
                            currentCoordinates[1] = selectedPoi.getyCoordinate();

                            AirportAppState.showCustomToast(activity, activity.getString(R.string.we_are_sorry), true);

                            // This early return also skips the dismissal below, so the list stays
                            // open and selectedPoi does not change.
                            return;
                        }
                    }

                    // Sends both the previous destination's extra wall and the new one's to the
                    // page.
                    MapJsBridge.setExtraWalls(mapWebView, extraWall, poi.getExtraWall());

                    // Destination coordinates are divided by 40, not by 20 as the start marker is,
                    // so a POI x of 800 lands at 20.
                    MapJsBridge.showDestinationLocationImage(mapWebView, poi.getxCoordinate() / 40, poi.getyCoordinate() / 40);
                    poiNameTextView.setText(LocaleUtils.getLanguage(activity).equals("ar") ? poi.getTextAR() : poi.getText());
                    snackbarContainer.setVisibility(View.VISIBLE);
                    hideKeyboard(activity, searchEditText);
                    // Runs before selectedPoi and currentCoordinates are updated, so the estimate
                    // starts from the previous location.
                    showPathProgress(poi);

                    selectedPoi = poi;

                    // Only once the origin has moved away from the map type's fixed start
                    // location, meaning a previous POI was picked, is the current marker redrawn
                    // at that previous POI, using the divide-by-40 scale and -1 instead of the map
                    // type value.
                    if (!Arrays.equals(currentCoordinates, MapType.getCurrentLocationCoordinatesByType(activity, mapType.value))) {
                        MapJsBridge.showCurrentLocationImage(mapWebView, currentCoordinates[0] / 40, currentCoordinates[1] / 40, -1);
                    }

                    // The new destination becomes the origin for the next pick.
                    currentCoordinates[0] = poi.getxCoordinate();
                    currentCoordinates[1] = poi.getyCoordinate();
                }

                // A fresh dialog is built each time showPoiDialog runs, so this one is dismissed.
                if (mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
            }
        });

        mapDialog.show();
    }

    private void startDownload(MapType mapType) {
        // The fragment passes itself as the TaskListener, so onRequestFinished receives the
        // request code when the download ends.
        DownloadDialog downloadDialog = new DownloadDialog(activity, mapType);
        downloadDialog.setActivity(activity);
        downloadDialog.start(getActivity(), this, false, activity.getString(R.string.loading), "", false);
    }

    /**
     * Does nothing when activity is null. contentView supplies the window token the keyboard is
     * hidden from.
     */
    private void hideKeyboard(Activity activity, View contentView) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mapWebView != null) {
            // Stops the page's animation when the fragment's dialog closes, and the null check
            // covers a dismiss that happens before onCreateView has run.
            MapJsBridge.stopAnimation(mapWebView);
        }
    }

    @Override
    public void onPause() {
        // The shimmer is stopped while paused and restarted in onResume, and both null checks
        // cover lifecycle calls made before the view exists.
        if (snackbarContainer != null)
            snackbarContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Turns the main activity's swipe back on each time this screen resumes.
        MainActivity.setSwipeEnabled(true);
        super.onResume();
        if (snackbarContainer != null)
            snackbarContainer.startShimmer();
    }
}

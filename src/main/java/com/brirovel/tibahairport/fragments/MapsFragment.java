/*
 * Shows an indoor airport map as a full-screen dialog. The map is drawn by a bundled HTML page in
 * a WebView, and the fragment drives that page through a JavaScript bridge. onCreateView wires the
 * views, may start a chained download of arrival and then departure files (continued in
 * onTaskFinished), and once the page loads pushes the matrix, grid, image, walls and start marker
 * into it. Tapping the banner opens a searchable list of points of interest. Picking one draws the
 * destination, shows distance and time, and moves the tracked current location to that point, so
 * the next pick starts from there. setMapType must be called before the view is created, because
 * the type is read only once while building it.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.IndoorLocationPoiAdapter;
import com.brirovel.tibahairport.components.JSInterface;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import app.map.MapType;
import com.brirovel.tibahairport.footprint.TibahMobilePoint;
import com.brirovel.tibahairport.footprint.TibahMobilePolygon;
import com.brirovel.tibahairport.models.Poi;
import com.brirovel.tibahairport.tasks.GetAugmentedRealityFilesHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class MapsFragment extends DialogFragment implements TaskObserver  {

	// Top map left = 24.558179,39.712784 (Lat long)
	// Top map right = 24.558179,39.716721 (Lat long)
	// Bottom map left = 24.550166,39.712784 (Lat long)
	static final double mapLatitudeStart = 24.558179;
	static final double mapLongitudeStart = 39.712784;

    /**
     * Latitude span between the top and bottom map edges: 24.558179 − 24.550166 = 0.008013
     * degrees.
     */
    static final double mapLatitude = mapLatitudeStart - 24.550166;
    /**
     * Longitude span between the left and right map edges: 39.716721 − 39.712784 = 0.003937
     * degrees.
     */
    static final double mapLongitude = 39.716721 - mapLongitudeStart;

	static final int mapWidth = 2966;
	static final int mapHeight = 6160;
	static final double angle = 338.58868;

    private ImageView closeImageView;
	private TextView selectedMapTypeTextView;
	
	private TibahMobileApplication tibahMobileApplication;
		
	private WebView mapWebView = null;
	
	private Activity currentActivity;
	
	/**
	 * Chooses which map, title, walls, images and start location every MapType lookup below
	 * returns; defaults to departure.
	 */
	private MapType mapType = MapType.mapTypeDeparture;
	private View rootView;

    private TextView latitudeLongitudeTextView;
    private TextView mapsLabelTextView;
    private ShimmerFrameLayout mShimmerViewContainer;
    private TextView poiNameTextView;
    /**
     * These static views and the static progress dialog are reassigned on each onCreateView, so
     * they always refer to the most recently created instance.
     */
    public static ProgressBar loadResourcesProgressDialog;
    /**
     * Pixel position of the user on the map image; it starts at the default entrance for the map
     * type and is overwritten in place after each accepted selection.
     */
    private int[] currentLocationCoordinates;
    /**
     * Full list of points for the current map; it stays null until the list dialog is first
     * opened, and the search filter and click handler skip their work while it is null.
     */
    private ArrayList<Poi> currentPois = null;
    private TextView informationTextView;
    /**
     * Last accepted destination; it supplies the extra wall to replace and the restriction tag
     * checked against the next choice.
     */
    private Poi previousSelectedPoi = null;

    private LinearLayout topBannerLinearLayout;
    private Dialog poilistdialog;
    public static FrameLayout loadResourcesFrameLayout;
    public static ProgressDialog progressDialog;

    private int mapTotalWidth = 100;
    private int mapTotalHeight = 100;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

	/**
	 * Runs the whole setup in one pass: it looks up the application, builds the views and
	 * listeners, may start the file download, configures the WebView and loads the map page, whose
	 * load callback then sends the initial map state.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        // A new progress dialog is tied to the current activity each time the view is created,
        // because calculatePath shows it over that activity.
        progressDialog = new ProgressDialog(currentActivity);

		rootView = inflater.inflate(R.layout.fragment_indoor_map, container, false);
		
		closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
		final View parent = (View) closeImageView.getParent();  // parent receives the enlarged hit area of the close button
		// Posting delays the work until after layout; before that getHitRect would return an empty
		// rectangle and the enlarged area would be wrong.
		parent.post( new Runnable() {
		    public void run() {
		        final Rect rect = new Rect();
		        closeImageView.getHitRect(rect);
		        rect.top -= 100;    // increase top hit area
		        rect.left -= 100;   // increase left hit area
		        rect.bottom += 100; // increase bottom hit area
		        rect.right += 100;  // increase right hit area
		        // Values are raw pixels, so a button with hit rect (10,10)-(58,58) becomes
		        // touchable over (-90,-90)-(158,158) of its parent.
		        parent.setTouchDelegate( new TouchDelegate( rect , closeImageView));
		    }
		});
		
		closeImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				dismiss();
			}
		});

        mapsLabelTextView = (TextView) rootView.findViewById(R.id.mapsLabelTextView);
        mapsLabelTextView.setText(MapType.getMapTitleByType(getActivity(), mapType.value));

        topBannerLinearLayout = (LinearLayout) rootView.findViewById(R.id.topBannerLinearLayout);
        loadResourcesProgressDialog = (ProgressBar) rootView.findViewById(R.id.loadResourcesProgressDialog);
        loadResourcesFrameLayout = (FrameLayout) rootView.findViewById(R.id.loadResourcesFrameLayout);
        // Registering a listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views behind it while resources load.
        loadResourcesFrameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
            }
        });

        informationTextView = (TextView) rootView.findViewById(R.id.informationTextView);
        informationTextView.setTypeface(tibahMobileApplication.getMediumTypeface());
        informationTextView.setText(MapType.getInformationText(getActivity()));
        // Initial start point, in map image pixels, for the chosen map type; later selections
        // overwrite this array in place.
        currentLocationCoordinates = MapType.getCurrentLocationCoordinatesByType(currentActivity, mapType.value);

        // The language choice replaces the text set just above, so the informational line always
        // ends up as one of these two fixed messages.
        if(TibahMobileManager.getApplicationLanguage().equals("AR"))
        {
            informationTextView.setText("الرجاء تحديد موقعك بالنسبة الى موقع الدخول الإفتراضي");
        }
        else
        {
            informationTextView.setText("Your location set to default entrance location.");
        }


        poiNameTextView = (TextView) rootView.findViewById(R.id.poiNameTextView);

        mShimmerViewContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.snackbar_container);
        // The banner and the top bar both open the same list of points.
        mShimmerViewContainer.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        displayPoiList();
                    }
                }
        );

        topBannerLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                displayPoiList();
            }
        });
		
		selectedMapTypeTextView = (TextView) rootView.findViewById(R.id.selectedMapTypeTextView);
		selectedMapTypeTextView.setText(MapType.getTitleByType(getActivity(), mapType.value));
		selectedMapTypeTextView.setTypeface(tibahMobileApplication.getMediumTypeface());

        // Downloads start with the arrival file only; onTaskFinished requests the departure file
        // after arrival succeeds.
        if(TibahMobileManager.augmentedRealityResult != null)
        {
            if (TibahMobileManager.augmentedRealityResult.getIsNeedToDownloadAugmentedRealityFile())
            {
                getAugmentedRealityFiles(MapType.mapTypeArrival);
            }
        }

        // The page needs JavaScript, DOM storage and file access to run the bundled HTML and load
        // local map images.
        mapWebView = (WebView) rootView.findViewById(R.id.mapWebView);
        mapWebView.setBackgroundResource(R.drawable.background_blur);
        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.getSettings().setDomStorageEnabled(true);
        mapWebView.getSettings().setAllowFileAccess(true);

        WebChromeClient wvcc = new WebChromeClient() {
            public void onCloseWindow(android.view.Window window) {
                Log.d("TAG", "Window trying to close");
            }
        };

        // Hardware layers are used from KitKat on; older versions fall back to software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mapWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else
        {
            mapWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Caching is turned off and cleared so the asset page and its scripts are loaded fresh
        // each time the map opens.
        mapWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        mapWebView.setWebChromeClient(wvcc);
        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.getSettings().setDisplayZoomControls(false);
        mapWebView.getSettings().setSupportZoom(true);
        mapWebView.getSettings().setLoadWithOverviewMode(true);
        mapWebView.getSettings().setUseWideViewPort(true);
        mapWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mapWebView.clearCache(true);
        mapWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mapWebView.getSettings().setAppCacheEnabled(false);

        mapWebView.getSettings().setAppCacheMaxSize(100 * 1024 * 1024);
        // The bridge object is exposed to the page's scripts under the name "app" and is built
        // with the default walls of this map type.
        mapWebView.addJavascriptInterface(new JSInterface(mapWebView, getActivity(), currentActivity, MapType.getDefaultWallsByType(currentActivity, mapType.value)), "app");
        mapWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                int[] imageSizes = MapType.getImageSizeByType(currentActivity, mapType.value);
                Log.e("imageSizes[0]/30", imageSizes[0] / 20 + "");
                Log.e("imageSizes[1]/30", imageSizes[1] / 20 + "");

                JSInterface.setMatrix(view, MapType.getMatrixTypeByType(currentActivity, mapType.value));
                // Grid cell counts are the image size divided by 20 using integer division, e.g. a
                // 2966-pixel width gives 148 columns.
                JSInterface.setGridSizeX(mapWebView, imageSizes[0] / 20);
                JSInterface.setGridSizeY(mapWebView, imageSizes[1] / 20);
                JSInterface.setMapImage(view, MapType.getBackgroundImagePathByType(currentActivity, mapType.value));
                JSInterface.setWalls(view, MapType.getDefaultWallsByType(currentActivity, mapType.value));
                Log.e("currentLocation[0]/20", currentLocationCoordinates[0] / 20 + "");
                Log.e("currentLocation[1]/20", currentLocationCoordinates[1] / 20 + "");
                // The start point is scaled by the same factor of 20 into grid cells, e.g. pixel
                // (450, 900) becomes cell (22, 45).
                JSInterface.showCurrentLocationImage(view, currentLocationCoordinates[0] / 20, currentLocationCoordinates[1] / 20, mapType.value);
            }
        });
        // Loading the page triggers onPageFinished above, which completes the map setup.
        mapWebView.loadUrl("file:///android_asset/htmls/finding-path/index.html");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Remote debugging of the page is enabled only when the app is built with the
            // debuggable flag set.
            WebView.setWebContentsDebuggingEnabled((currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

		return rootView;
	}

    /**
     * Returns the direction from the center to the target in degrees within [0, 360). With screen
     * y growing downward, target (10,0) from center (0,0) gives 0, and target (0,-10) gives atan2
     * = -90, which becomes 270.
     */
    public static float getAngle(Point target, int centerx, int centery) {
        double angle = Math.toDegrees(Math.atan2(target.y - centery,
                target.x - centerx));

        if (angle < 0) {
            angle += 360;
        }

        return (float) angle;
    }

	/**
	 * Builds a fresh dialog on every call. It loads and sorts the points, attaches a live name
	 * filter, and on a tap either accepts the point, drawing the route and updating the location,
	 * or refuses it under the restriction rule.
	 */
	private void displayPoiList() {
        poilistdialog = new Dialog(currentActivity);
        poilistdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        poilistdialog.setContentView(R.layout.poi_dialog);
        poilistdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        poilistdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView mapPointsTextView = (TextView) poilistdialog.findViewById(R.id.mapPointsTextView);
        mapPointsTextView.setText(MapType.getMapPointLabelText(currentActivity));
        final ListView poisListView = (ListView) poilistdialog.findViewById(R.id.poisListView);

        final EditText searchEditText = (EditText) poilistdialog.findViewById(R.id.searchEditText);
        searchEditText.setHint(MapType.getSearchLabelText(currentActivity));

        // The search key only hides the keyboard; filtering already happens on every text change.
        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide the keyboard on the search action
                    if(TibahMobileManager.getTibahMobileActivity() != null
                            && searchEditText != null)
                    {
                    InputMethodManager imm = (InputMethodManager) TibahMobileManager.getTibahMobileActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s)
            { 
            	ArrayList<Poi> tmpPois = new ArrayList<Poi>();
            	
            	if(currentPois != null)
            	{
            		for (Poi item : currentPois)
                    {
                        if(item.getName().toLowerCase().contains(searchEditText.getText().toString().toLowerCase()))
                        {
                        	tmpPois.add(item);
                        }
                    }

                    poisListView.setAdapter(new IndoorLocationPoiAdapter(currentActivity, tibahMobileApplication, tmpPois));	
            	}
               
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

        });

        poisListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // Points come from the downloaded file when one exists for this map type, otherwise from
        // the bundled building file.
        if(!TibahMobileManager.checkAugmentedRealityMapFileExists(mapType))
        {
            currentPois = Poi.getAllPois(currentActivity, MapType.getBuildingFileByType(currentActivity, mapType.value));
        }
        else
        {
        	currentPois = TibahMobileManager.getAugmentedRealityFile(mapType);
        }

        // Sorting uses the natural ordering of Poi, so the list appears in that order before any
        // filtering.
        Collections.sort(currentPois);
        IndoorLocationPoiAdapter tmp = new IndoorLocationPoiAdapter(currentActivity, tibahMobileApplication, currentPois);
        poisListView.setAdapter(tmp);

        poisListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                if(currentPois != null)
                {
                    // The position indexes the adapter in use, not currentPois, so taps stay
                    // correct after filtering.
                    Poi selectedPoi = (Poi) poisListView.getAdapter().getItem(position);
                    String previousExtraWall = "";

                    // A previous destination tagged with anything other than "ENTRANCE" blocks any
                    // new destination with a different tag, including an untagged one; no tag or
                    // "ENTRANCE" allows any choice.
                    if(previousSelectedPoi != null)
                    {
                        previousExtraWall = previousSelectedPoi.getExtraWall();

                        if(previousSelectedPoi.getHasRestrict() != null && !previousSelectedPoi.getHasRestrict().equals("ENTRANCE"))
                        {
                            if(!previousSelectedPoi.getHasRestrict().equals(selectedPoi.getHasRestrict()))
                            {
                                // On refusal the location is set back to the previous destination
                                // and the method returns before the dialog is hidden, so the list
                                // stays open.
                                currentLocationCoordinates[0] = previousSelectedPoi.getxCoordinate();
                                currentLocationCoordinates[1] = previousSelectedPoi.getyCoordinate();

                                if(TibahMobileManager.getApplicationLanguage().equals("AR"))
                                {
                                    TibahMobileManager.displaytoastmessage(currentActivity, "نأسف ، ولكن لا يمكنك الرجوع إلى هذه الوجهة!", true);
                                }
                                else
                                {
                                    TibahMobileManager.displaytoastmessage(currentActivity, "We are sorry, but you can't go back to this destination!", true);
                                }
                                return;
                            }
                        }
                    }

                    // Passes both the previous and the new extra wall so the page can apply the
                    // new destination's wall in place of the old one.
                    JSInterface.setExtraWalls(mapWebView, previousExtraWall, selectedPoi.getExtraWall());
                    JSInterface.showDestinationLocationImage(mapWebView, selectedPoi.getxCoordinate() / 40, selectedPoi.getyCoordinate() / 40);

                    if(TibahMobileManager.getApplicationLanguage().equals("AR"))
                    {
                        poiNameTextView.setText(selectedPoi.getTextAR());
                    }
                    else
                    {
                        poiNameTextView.setText(selectedPoi.getText());
                    }

                    mShimmerViewContainer.setVisibility(View.VISIBLE);

                    hideKeyboard(currentActivity, searchEditText);
                    // The path is calculated before the location is moved, so the distance shown
                    // runs from the current location to the new point.
                    calculatePath(selectedPoi);
                    previousSelectedPoi = selectedPoi;

                    // The start marker is redrawn only once the location has moved away from the
                    // default entrance, with -1 passed in place of the map type.
                    if(!Arrays.equals(currentLocationCoordinates, MapType.getCurrentLocationCoordinatesByType(currentActivity, mapType.value)))
                    {
                        JSInterface.showCurrentLocationImage(mapWebView, currentLocationCoordinates[0] / 40, currentLocationCoordinates[1] / 40, -1);
                    }

                    // The chosen point becomes the start for the next selection.
                    currentLocationCoordinates[0] = selectedPoi.getxCoordinate();
                    currentLocationCoordinates[1] = selectedPoi.getyCoordinate();
                }

                // The dialog is hidden, not dismissed; the next banner tap still builds a new one.
                if(poilistdialog.isShowing())
                {
                    poilistdialog.hide();
                }
            }

            // Shows the shared progress dialog with the distance and walking time to the selected
            // point; it does nothing if no progress dialog exists.
            private void calculatePath(Poi selectedPoi) {
                if(progressDialog != null)
                {
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);

                    if( !progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }

                    // The custom layout is set after show(), so the default layout ProgressDialog
                    // installs on first show does not replace it.
                    progressDialog.setContentView(R.layout.custom_progress_dialog);
                    TextView customprogressbarTextView = (TextView) progressDialog.findViewById(R.id.customprogressbarTextView);
                    TextView customprogressbarDetailTextView = (TextView) progressDialog.findViewById(R.id.customprogressbarDetailTextView);

                    if(TibahMobileManager.getApplicationLanguage().equals("AR"))
                    {
                        customprogressbarTextView.setText("حساب المسار");
                    }
                    else
                    {
                        customprogressbarTextView.setText("Calculate Path");
                    }

                    // Distance is measured from the current location array, which at this point
                    // still holds the previous start.
                    double distance = TibahMobileManager.getDistanceBetweenTwoPoints(currentLocationCoordinates[0], currentLocationCoordinates[1], selectedPoi);

                    String distanceTitle = "Distance";
                    String timeTitle = "Time";

                    if(TibahMobileManager.getApplicationLanguage().equals("AR"))
                    {
                        distanceTitle = "المسافة";
                        timeTitle = "الوقت";
                    }

                    // Distance is truncated to whole meters, e.g. 123.7 yields "Distance: 123 mt
                    // Time: " followed by the time computed for 123.
                    customprogressbarDetailTextView.setText(distanceTitle + ": " + (int)distance + " mt " + timeTitle + ": " + TibahMobileManager.getTimeBetweenTwoPoints((int)distance));
                    customprogressbarDetailTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        poilistdialog.show();
    }

    /**
     * Starts the download task for one map type with a localized wait message; this fragment is
     * the observer, so the result arrives in onTaskFinished.
     */
    private void getAugmentedRealityFiles(MapType mapType)
    {
        GetAugmentedRealityFilesHttpTask getAugmentedRealityFilesHttpTask = new GetAugmentedRealityFilesHttpTask(currentActivity, mapType);
        getAugmentedRealityFilesHttpTask.setCurrentActivity(currentActivity);
        String waitMessage = "Loading...";

        if(TibahMobileManager.getApplicationLanguage().equals("AR"))
        {
            waitMessage = "جاري التحميل...";
        }

        getAugmentedRealityFilesHttpTask.start(getActivity(), this, false, waitMessage, "", false);
    }

    private static Point getPositionOnScreen(double longitude, double latitude)
    {
        return new Point((int)((longitude - mapLongitudeStart)
                / (mapLongitude) * mapWidth),
                (int)(mapHeight - ((mapLatitudeStart - latitude)
                        / (mapLatitude) * mapHeight)));
    }

    private boolean checkPointInsideArea(Point point)
    {
        boolean pointIsInsideOfPolywon = false;
        String tmpMapWalls = MapType.getDefaultPolywonWallsByType(currentActivity, mapType.value);
        String[] listOfWalls = tmpMapWalls.split(",");

        TibahMobilePolygon.Builder polyBuilder = TibahMobilePolygon.Builder();

        for(int i=0;i<listOfWalls.length;i++)
        {
            String[] tmp = listOfWalls[i].split("#");
            polyBuilder.addVertex(new TibahMobilePoint(Integer.parseInt(tmp[0]) ,Integer.parseInt(tmp[1])));
        }

        TibahMobilePolygon polygon = polyBuilder.build();
        pointIsInsideOfPolywon = polygon.contains(new TibahMobilePoint(point.x, point.y));

        return pointIsInsideOfPolywon;
    }

    private int[] transformLatLongToXYCoordinates(double latitude, double longitude, double altitude)
    {
        double a = 6378137;
        double b = 6356752.314245;
        int res[] = new int[] {0,0};

        double rad_per_degree = Math.PI/180.0;
        double lat = latitude * rad_per_degree;
        double lon = longitude * rad_per_degree;
        double cosLat = Math.cos(lat);
        double sinLat = Math.sin(lat);
        double cosLon = Math.cos(lon);
        double sinLon = Math.sin(lon);

        double N = (a*a)/Math.sqrt(a*a*cosLat*cosLat + b*b*sinLat*sinLat);
        double x = (N + altitude)*cosLat*cosLon;
        double y = (N + altitude)*cosLat*sinLon;

        res[0] = (int)x;
        res[1] = (int)y;
    
        return res;
    }

    /**
     * Continues the download chain: arrival success requests the departure file, departure success
     * stores the downloaded version code, and a connection problem shows a localized toast.
     */
    @Override
    public void onTaskFinished(Task task, int resultCode) {
        if(resultCode == TibahMobileManager.TIBAH_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE)
        {

        }
        else if(resultCode == Task.TASK_RESULT_CONNECTION_PROBLEM)
        {
            if(TibahMobileManager.getApplicationLanguage().equals("AR"))
            {
                TibahMobileManager.displaytoastmessage(currentActivity,"نرجوا منك التأكد من فعالية اتصالك بالإنترنت", true);
            }
            else
            {
                TibahMobileManager.displaytoastmessage(currentActivity,"Please make sure that you have an active Internet connection.", true);
            }
        }
        else if(resultCode == TibahMobileManager.TIBAH_MOBILE_AUGMENTED_REALITY_ARRIVAL_SUCCESS_CODE)
        {
            getAugmentedRealityFiles(MapType.mapTypeDeparture);
        }
        else if(resultCode == TibahMobileManager.TIBAH_MOBILE_AUGMENTED_REALITY_DEPARTURE_SUCCESS_CODE)
        {
            TibahMobileManager.setAugmentedRealityVersionCode(TibahMobileManager.augmentedRealityResult.getVersionCode());
        }
    }

    @Override
    public void onResume()
    {
        // Called before the superclass so the activity's lock state is set whenever this map is
        // visible.
        MainActivity.lockUnlock(true);
        super.onResume();

        if(mShimmerViewContainer != null)
        {
            // The shimmer animates only while the fragment is resumed; onPause stops it, and the
            // null check covers the time before the view exists.
            mShimmerViewContainer.startShimmerAnimation();
        }
    }

    @Override
    public void onPause() {
        if(mShimmerViewContainer != null)
        {
            mShimmerViewContainer.stopShimmerAnimation();
        }
        
        super.onPause();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops the page's animation when the dialog closes; the check covers dismissal before the
        // WebView was created.
        if (mapWebView != null) {
            JSInterface.stopAnimation(mapWebView);
        }
    }

    /**
     * Hides the soft keyboard for the given view; a null activity is ignored, but the view must
     * not be null.
     */
    private void hideKeyboard(Activity activity, View view) {
        if(activity != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

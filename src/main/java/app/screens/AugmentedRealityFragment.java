/*
 * Runs a three-tab screen: a category picker, a list of points of interest, and a camera tab that
 * opens a full-screen radar dialog for those points. Choosing the list or camera tab calls
 * loadPois, which sends one JSON request for each checked category. Each result goes through
 * onResult to a PointsLoader, and its parsed batch arrives in onPointsLoaded, which appends it to
 * the static points list. Static fields carry the host activity, the listener and the loaded
 * points between the static loader and the instance callbacks, so onCreateView must run before
 * loadPois. selectedTab is set by the tab buttons before loading starts, and it decides whether a
 * finished batch fills the list or opens the radar view.
 */
package app.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.adapters.CategoryListAdapter;
import app.adapters.PointListAdapter;
import app.navigation.JsonRequestTask;
import app.navigation.LocationTracker;
import app.navigation.PointsCallback;
import app.navigation.PointsLoader;
import app.navigation.ResponseListener;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Category;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Page for Augmented Reality screen.
 * Lets the user pick point categories, shows the loaded points as a list
 * and opens the augmented reality view for them.
 */
public class AugmentedRealityFragment extends BaseFragment implements TaskListener, ResponseListener, PointsCallback{

    /**
     * Application object, cast in onCreateView and handed to both list adapters.
     */
    private TibahMobileApplication app;

    /**
     * Current tab: 0 for categories, 1 for the point list, 2 for the camera. The buttons set it
     * before any load starts, so onPointsLoaded can route each batch to the right view.
     */
    private int selectedTab = 0;
    private ListView pointListView;
    private ListView categoriesListView;
    private Button categoriesButton;
    private Button pointlistButton;
    private Button cameraButton;
    private LinearLayout cameraLinearLayout;

    /**
     * Rebuilt in onCreateView with exactly three entries in a fixed order: restaurants, gates,
     * other. loadPois and the button handlers read indexes 0 to 2 directly, so that count and
     * order must be kept.
     */
    public static ArrayList<Category> categories;
    /** The categories as they stood at the last load; a toggle replaces an entry, so a change shows. */
    private static ArrayList<Category> loadedCategories;
    /**
     * Points gathered from every batch of the latest load, shared with the radar dialog through
     * setPoints.
     */
    private static ArrayList<Point> points;
    private static ProgressDialog progressDialog;
    /**
     * Set to true by loadPois so that the first batch to arrive replaces the old points list and
     * later batches of the same load append to it. For example, with restaurants and gates both
     * checked, two requests run; the first reply creates a new list and the second adds to it.
     */
    private static boolean firstBatch;
    /**
     * Set to true just before the radar dialog is shown. While it stays true, neither path in this
     * class opens another one, so later batches of the same load don't stack dialogs.
     */
    public static boolean arShown;

    /**
     * Set in onCreateView so that the static loadPois can build the progress dialog and read
     * strings without a fragment instance.
     */
    private static Activity hostActivity;
    /**
     * The current fragment instance, set in onCreateView, which receives every JSON reply started
     * by loadPois.
     */
    private static ResponseListener pointListener;

    private ImageView closeImageView;

    /**
     * Fires the requests for one load. Each checked category gets its own request, tagged with a
     * type string that comes back as pointType in onResult. The current time in milliseconds is
     * appended to each URL, so every request URL differs.
     */
    public static void loadPois(boolean shouldShowLoading) {

        firstBatch = true;
        loadedCategories = new ArrayList<Category>(categories);

        // The progress dialog is indeterminate and cancelable. onPointsLoaded dismisses it after
        // each batch, so the first reply to arrive closes it.
        if (shouldShowLoading) {
            progressDialog = ProgressDialog.show(hostActivity, "", hostActivity.getString(R.string.loading), true, true);
            progressDialog.show();
        }


        // Index 0 is restaurants, index 1 is gates and index 2 is other, matching the order built
        // in onCreateView.
        if (categories.get(0).getIsChecked()) {

            String url = AirportAppState.mobileAppUrl + "api/poi/?type=restaurants" + "&time=" + System.currentTimeMillis();
            JsonRequestTask task = new JsonRequestTask();
            task.configure(pointListener,url,"restoran");
            task.execute();
        }

        if (categories.get(1).getIsChecked()) {

            String url = AirportAppState.mobileAppUrl + "api/poi/?type=gates" + "&time=" + System.currentTimeMillis();
            JsonRequestTask task = new JsonRequestTask();
            task.configure(pointListener,url,"gate");
            task.execute();
        }

        if (categories.get(2).getIsChecked()) {

            String url = AirportAppState.mobileAppUrl + "api/poi/?type=other" + "&time=" + System.currentTimeMillis();
            JsonRequestTask task = new JsonRequestTask();
            task.configure(pointListener,url,"other");
            task.execute();
        }
    }

    @Override
    public void onResume() {
        // Swiping is turned back on each time the screen resumes.
        MainActivity.setSwipeEnabled(true);

        super.onResume();
    }

    @Override
    public void onPointsLoaded(ArrayList<Point> pointList, String pointType) {

        // A batch that arrives after the screen was closed is dropped; its loading dialog is gone
        // by then too.
        if (!isAdded()) {
            return;
        }

        // A new list on the first batch drops points from the previous load, including categories
        // that are now unchecked.
        if (firstBatch) {
            points = new ArrayList<Point>();
            firstBatch = false;
        }

        for (int i=0;i<pointList.size();i++) {
            points.add(pointList.get(i));
        }

        // On the camera tab, the radar opens with the points gathered so far. A missing magnetic
        // sensor shows a toast instead.
        if (selectedTab == 2) {

            if (AirportAppState.hasMagneticSensor()) {
                if (AirportAppState.checkCameraPermission(hostActivity)) {

                    if (!arShown) {

                        arShown = true;

                        ArRadarFragment arRadarDialog = new ArRadarFragment();
                        arRadarDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                        arRadarDialog.setPoints(points);

                        arRadarDialog.show(getParentFragmentManager(), "AugmentedReality");
                    }
                }
            } else {
                AirportAppState.showCustomToast(hostActivity, hostActivity.getString(R.string.augmented_reality_feature_work_compass), false);
            }
        } else {

            // On any other tab, the adapter is rebuilt over the whole list, so the list grows as
            // each batch arrives.
            if (points != null) {
                PointListAdapter adapter = new PointListAdapter(hostActivity, app, points);
                pointListView.setAdapter(adapter);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestFinished(ProgressRequestTask task, int id) {

    }

    @Override
    public void onResult(JSONObject json,String pointType) {

        // A null JSON reply means no points for that request. The dialog is closed only while the
        // fragment is still attached. A non-null reply is parsed by PointsLoader, which reports
        // back through onPointsLoaded with the same pointType.
        if (json != null) {

            PointsLoader pointsLoader = new PointsLoader(json, pointType);
            pointsLoader.setListener(this);
            pointsLoader.execute();


        } else if (isAdded()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        app = (TibahMobileApplication) getActivity().getApplication();

        // These static references are overwritten each time the view is created, so loadPois
        // always targets the latest instance.
        hostActivity = getActivity();
        pointListener = this;

        View inflatedView = inflater.inflate(R.layout.fragment_augmented_reality, container, false);

        closeImageView = inflatedView.findViewById(R.id.closeImageView);

        final View parent = (View) closeImageView.getParent();
        // Post in the parent's message queue to make sure the parent
        // lays out its children before we call getHitRect()
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect r = new Rect();
                closeImageView.getHitRect(r);
                // Widens the touch area by 100 pixels on each side. A 48 by 48 pixel icon becomes
                // a 248 by 248 pixel target.
                int add = 100;
                r.top -= add;
                r.left -= add;
                r.bottom += add;
                r.right += add;
                parent.setTouchDelegate( new TouchDelegate( r , closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close icon acts like the system back button.
                getActivity().onBackPressed();
            }
        });

        // The categories are rebuilt on each view creation. Restaurants start checked and the
        // other two unchecked, so earlier choices are reset.
        categories = new ArrayList<Category>();

        Category category1 = new Category();
        category1.setName("Restaurant");
        category1.setNameAR("مطعم");
        category1.setIsChecked(true);
        categories.add(category1);

        Category category2 = new Category();
        category2.setName("Gates");
        category2.setNameAR("بوابة");
        category2.setIsChecked(false);
        categories.add(category2);

        Category category3 = new Category();
        category3.setName("Other");
        category3.setNameAR("آخر");
        category3.setIsChecked(false);
        categories.add(category3);

        pointListView = (ListView) inflatedView.findViewById(R.id.pointListView);

        categoriesListView = (ListView) inflatedView.findViewById(R.id.categoriesListView);

        cameraLinearLayout = (LinearLayout) inflatedView.findViewById(R.id.cameraLinearLayout);

        CategoryListAdapter adapter = new CategoryListAdapter(hostActivity, app, categories);
        categoriesListView.setAdapter(adapter);

        categoriesButton = (Button) inflatedView.findViewById(R.id.categoriesButton);
        categoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The categories tab only switches visibility and starts no request.
                selectedTab = 0;

                categoriesButton.setBackgroundResource(R.drawable.flight_selected_button);
                pointlistButton.setBackgroundResource(R.drawable.flight_button);
                cameraButton.setBackgroundResource(R.drawable.flight_button);

                categoriesButton.setTextColor(Color.parseColor("#2C75FF"));
                pointlistButton.setTextColor(Color.parseColor("#0E2973"));
                cameraButton.setTextColor(Color.parseColor("#0E2973"));

                categoriesListView.setVisibility(View.VISIBLE);
                pointListView.setVisibility(View.GONE);
                cameraLinearLayout.setVisibility(View.GONE);
            }
        });

        pointlistButton = (Button) inflatedView.findViewById(R.id.pointlistButton);
        pointlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list tab needs at least one checked category and an internet connection.
                // Otherwise a toast is shown and the tab stays as it was.
                if (categories.get(0).getIsChecked() || categories.get(1).getIsChecked() || categories.get(2).getIsChecked()) {

                    if (AirportAppState.hasInternetConnection()) {

                        selectedTab = 1;

                        categoriesButton.setBackgroundResource(R.drawable.flight_button);
                        pointlistButton.setBackgroundResource(R.drawable.flight_selected_button);
                        cameraButton.setBackgroundResource(R.drawable.flight_button);

                        categoriesButton.setTextColor(Color.parseColor("#0E2973"));
                        pointlistButton.setTextColor(Color.parseColor("#2C75FF"));
                        cameraButton.setTextColor(Color.parseColor("#0E2973"));

                        categoriesListView.setVisibility(View.GONE);
                        pointListView.setVisibility(View.VISIBLE);
                        cameraLinearLayout.setVisibility(View.GONE);

                        // The list tab always reloads, with a progress dialog.
                        AugmentedRealityFragment.loadPois(true);

                    } else {

                        AirportAppState.showCustomToast(hostActivity, hostActivity.getString(R.string.please_make_sure_internet_connection), true);
                    }

                } else {

                    AirportAppState.showCustomToast(hostActivity, getString(R.string.please_select_at_least_one_category), true);
                }
            }
        });

        cameraButton = (Button) inflatedView.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera tab needs a checked category, an enabled location provider and a
                // non-null location fix. The fix is stored in AirportAppState.userLocation for
                // other code to read.
                if (categories.get(0).getIsChecked() || categories.get(1).getIsChecked() || categories.get(2).getIsChecked()) {

                    if (AirportAppState.isLocationProviderEnabled()) {

                        LocationTracker locationTracker = new LocationTracker(hostActivity);

                        AirportAppState.userLocation = locationTracker.getLocation();

                        if (AirportAppState.userLocation != null) {

                            // selectedTab is set before any load starts, so onPointsLoaded knows
                            // to open the radar view.
                            selectedTab = 2;

                            categoriesButton.setBackgroundResource(R.drawable.flight_button);
                            pointlistButton.setBackgroundResource(R.drawable.flight_button);
                            cameraButton.setBackgroundResource(R.drawable.flight_selected_button);

                            categoriesButton.setTextColor(Color.parseColor("#0E2973"));
                            pointlistButton.setTextColor(Color.parseColor("#0E2973"));
                            cameraButton.setTextColor(Color.parseColor("#2C75FF"));

                            categoriesListView.setVisibility(View.GONE);
                            pointListView.setVisibility(View.GONE);
                            cameraLinearLayout.setVisibility(View.VISIBLE);

                            // Reuses loaded points when present and the categories are unchanged;
                            // otherwise it loads them and onPointsLoaded opens the view, since
                            // selectedTab is already 2.
                            if (points != null && points.size() != 0 && categories.equals(loadedCategories)) {

                                if (AirportAppState.hasMagneticSensor()) {
                                    if (AirportAppState.checkCameraPermission(hostActivity)) {

                                        if (!arShown) {

                                            arShown = true;

                                            ArRadarFragment arRadarDialog = new ArRadarFragment();
                                            arRadarDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                            arRadarDialog.setPoints(points);

                                            arRadarDialog.show(getParentFragmentManager(), "AugmentedReality");
                                        }
                                    }
                                } else {
                                    AirportAppState.showCustomToast(hostActivity, hostActivity.getString(R.string.augmented_reality_feature_work_compass), false);
                                }

                            } else {

                                // Reloading needs a connection; without one a toast is shown and
                                // the camera tab stays visible.
                                if (AirportAppState.hasInternetConnection()) {

                                    AugmentedRealityFragment.loadPois(true);

                                } else {

                                    AirportAppState.showCustomToast(hostActivity, hostActivity.getString(R.string.please_make_sure_internet_connection), true);
                                }
                            }

                        } else {

                            AirportAppState.showCustomToast(hostActivity, getString(R.string.please_enable_location_service_for_this_application), true);
                        }

                    } else {

                        AirportAppState.showCustomToast(hostActivity, hostActivity.getString(R.string.youmustenablegps), true);
                    }

                } else {

                    AirportAppState.showCustomToast(hostActivity, getString(R.string.please_select_at_least_one_category), true);
                }
            }
        });

        // Records a view of this screen each time its view is created.
        AirportAppState.logScreenView("Augmented Reality Page");

        return inflatedView;
    }

}

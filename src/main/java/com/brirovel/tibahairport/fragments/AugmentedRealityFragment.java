/*
 * Shows a three-tab augmented reality screen: a category checklist, a list of points of interest
 * and a camera view. Tapping the list or camera tab first checks that at least one of the three
 * categories is ticked. getJsonArray then starts one JsonDownloader per ticked category, and each
 * JSON result goes through AugmentedJsonParser into onParsingFinished, which merges the points
 * into a shared static list. selectedTab decides whether the merged points fill the list view or
 * open SimpleCameraWithRadarFragment. Most state is static, so onCreateView must run before
 * getJsonArray, which relies on currentActivity, jsonDownloadListener and categories being set
 * there.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileCategoryAdapter;
import com.brirovel.tibahairport.adapters.TibahMobilePointAdapter;
import com.brirovel.tibahairport.components.AugmentedJsonParser;
import com.brirovel.tibahairport.components.JsonDownloadListener;
import com.brirovel.tibahairport.components.JsonDownloader;
import com.brirovel.tibahairport.components.OnAugmentedJsonParserListener;
import com.brirovel.tibahairport.components.TibahMobileLocation;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Category;
import com.brirovel.tibahairport.models.Point;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class AugmentedRealityFragment extends BaseFragment implements TaskObserver, JsonDownloadListener, OnAugmentedJsonParserListener{

    /**
     * Static so that the static getJsonArray can hand this fragment to each downloader; it is
     * reassigned to the newest fragment in every onCreateView.
     */
    private static JsonDownloadListener jsonDownloadListener;
    private TibahMobileApplication tibahMobileApplication;
    private ImageView closeImageView;
    private Button categoriesButton;
    private Button pointlistButton;
    private Button cameraButton;
    private LinearLayout cameraLinearLayout;
    /**
     * One dialog serves every download of a fetch. A null download result dismisses it, and so
     * does each parsed batch.
     */
    private static ProgressDialog directAlertProgressDialog;
    /**
     * True from the start of a fetch until the first parsed batch arrives, so that batch starts a
     * fresh points list and later batches of the same fetch append to it.
     */
    private static boolean isInitialCategory;

    /**
     * Set before the camera dialog is shown, so a second tap or a later parsed batch does not open
     * another one while it stays true.
     */
    public static boolean isCameraClicked;

    /**
     * Always three entries in a fixed order (0 Restaurant, 1 Gates, 2 Other); the tab buttons and
     * getJsonArray read them by position.
     */
    public static ArrayList<Category> categories;
    /** The categories as they stood at the last fetch; a toggle replaces an entry, so a change shows. */
    private static ArrayList<Category> loadedCategories;
    /**
     * Points merged from every category of the latest fetch; null until the first batch has been
     * parsed.
     */
    private static ArrayList<Point> points;
    private int selectedTab = 0; //0: categories, 1: point list, 2: camera
    private static Activity currentActivity;
    private ListView categoriesListView;
    private ListView pointListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        jsonDownloadListener = this;

        View view = inflater.inflate(R.layout.fragment_augmented_reality, container, false);

        closeImageView = view.findViewById(R.id.closeImageView);
        // Posted so the code runs after layout, when getHitRect returns the icon's real bounds.
        // Each edge then grows by 100 px, so a hit rect of (10,10,40,40) becomes
        // (-90,-90,140,140), and taps near the close icon also reach it.
        final View parent = (View) closeImageView.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;
                rect.left -= 100;
                rect.bottom += 100;
                rect.right += 100;
                parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is handed to the activity's back handling instead of being done by the
                // fragment.
                getActivity().onBackPressed();
            }
        });



        // Rebuilt on every onCreateView, which replaces the shared static list and resets the
        // selection to Restaurant only.
        categories = new ArrayList<>();

        Category category = new Category();
        category.setName("Restaurant");
        category.setNameAR("مطعم");
        category.setIsChecked(true);
        categories.add(category);

        category = new Category();
        category.setName("Gates");
        category.setNameAR("بوابة");
        category.setIsChecked(false);
        categories.add(category);

        category = new Category();
        category.setName("Other");
        category.setNameAR("آخر");
        category.setIsChecked(false);
        categories.add(category);




        pointListView = (ListView)view.findViewById(R.id.pointListView);
        categoriesListView = (ListView) view.findViewById(R.id.categoriesListView);

        cameraLinearLayout = (LinearLayout)view.findViewById(R.id.cameraLinearLayout);



        // The adapter receives the same list object, so whatever it changes there is what the tab
        // buttons and getJsonArray read.
        TibahMobileCategoryAdapter tibahMobileCategoryAdapter = new TibahMobileCategoryAdapter(currentActivity, tibahMobileApplication, categories);
        categoriesListView.setAdapter(tibahMobileCategoryAdapter);


        categoriesButton = (Button)view.findViewById(R.id.categoriesButton);
        categoriesButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) { //KATEGORIYE BASILDIĞINDA

                // Returning to the categories tab only swaps visibility and button backgrounds; it
                // starts no download.
                selectedTab = 0;
                categoriesButton.setBackgroundResource(R.drawable.augmented_pressed_left_button);
                pointlistButton.setBackgroundResource(R.drawable.augmented_center_button);
                cameraButton.setBackgroundResource(R.drawable.augmented_right_button);

                categoriesListView.setVisibility(View.VISIBLE);
                pointListView.setVisibility(View.GONE);
                cameraLinearLayout.setVisibility(View.GONE);



            }
        } );

        pointlistButton = (Button)view.findViewById(R.id.pointlistButton);
        pointlistButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) { //LISTE ICIN POINTLIST PRESSED

                // With no category ticked, a toast is shown and the current tab stays as it is.
                if ( !categories.get(0).getIsChecked() && !categories.get(1).getIsChecked() && !categories.get(2).getIsChecked() )
                {
                    TibahMobileManager.displaytoastmessage(currentActivity, getString(R.string.please_select_at_least_one_category),true);
                }
                else if(!TibahMobileManager.hasConnection())
                {
                    // The Arabic text is used when the app language is "AR", English otherwise.
                    TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "نرجوا منك التأكد من فعالية اتصالك بالإنترنت" : "Please make sure that you have an active Internet connection.", true);
                }
                else
                {


                    // The tab is set before the fetch, so onParsingFinished later fills the list
                    // view instead of opening the camera.
                    selectedTab = 1;
                    categoriesButton.setBackgroundResource(R.drawable.augmented_left_button);
                    pointlistButton.setBackgroundResource(R.drawable.augmented_pressed_center_button);
                    cameraButton.setBackgroundResource(R.drawable.augmented_right_button);

                    categoriesListView.setVisibility(View.GONE);
                    pointListView.setVisibility(View.VISIBLE);
                    cameraLinearLayout.setVisibility(View.GONE);

                    // The list tab downloads again on every tap, whereas the camera tab reuses
                    // points while the categories are unchanged.
                    getJsonArray(true);

                }



            }
        } );

        cameraButton = (Button) view.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) { //KAMERAYA BASILDIĞINDA

                if ( !categories.get(0).getIsChecked() && !categories.get(1).getIsChecked() && !categories.get(2).getIsChecked() )
                {
                    TibahMobileManager.displaytoastmessage(currentActivity, getString(R.string.please_select_at_least_one_category),true);
                }
                else if(TibahMobileManager.isGPSEnabled())
                {

                    // The location is read once per tap and stored in the shared
                    // TibahMobileManager.currentLocation; a null result leads to the
                    // enable-location toast below.
                    TibahMobileLocation tibahMobileLocation = new TibahMobileLocation(currentActivity);
                    TibahMobileManager.currentLocation = tibahMobileLocation.getLocation();

                    if (TibahMobileManager.currentLocation != null)
                    {
                        selectedTab = 2;
                        categoriesButton.setBackgroundResource(R.drawable.augmented_left_button);
                        pointlistButton.setBackgroundResource(R.drawable.augmented_center_button);
                        cameraButton.setBackgroundResource(R.drawable.augmented_pressed_right_button);

                        categoriesListView.setVisibility(View.GONE);
                        pointListView.setVisibility(View.GONE);
                        cameraLinearLayout.setVisibility(View.VISIBLE);


                        // With no points yet, or with categories changed since the last fetch,
                        // only downloads them; the camera opens later from onParsingFinished since
                        // selectedTab is already 2.
                        if (points == null || points.size() == 0 || !categories.equals(loadedCategories))
                        {
                            if(!TibahMobileManager.hasConnection())
                            {
                                TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "نرجوا منك التأكد من فعالية اتصالك بالإنترنت" : "Please make sure that you have an active Internet connection.", true);
                            }
                            else
                            {
                                getJsonArray(true);
                            }
                        }
                        else
                        {
                            // The points are already current here, so the camera opens at once. It
                            // needs a compass and camera permission; without permission nothing
                            // opens and no message is shown.
                            if (TibahMobileManager.hasCompass())
                            {

                                if (TibahMobileManager.isCameraPermissionGranted(currentActivity))
                                {
                                    if (!isCameraClicked) {
                                        isCameraClicked = true;
                                        SimpleCameraWithRadarFragment samplefragment = new SimpleCameraWithRadarFragment();
                                        samplefragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                        // The camera fragment receives the shared points list
                                        // itself, not a copy.
                                        samplefragment.setPoints(points);
                                        samplefragment.show(getFragmentManager(), "AugmentedReality");
                                    }
                                }
                            }
                            else {
                                TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR")? "لا يمكن تشغيل ميزة الواقع المعزز بدون بوصلة!" : "Augmented Reality feature can not run without compass!", false);
                            }
                            }

                    }
                    else
                        TibahMobileManager.displaytoastmessage(currentActivity, getString(R.string.please_enable_location_service_for_this_application),true);

                }
                else
                    TibahMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.youmustenablegps), true);

            }
        } );

        // A screen view is reported each time the view is created.
        TibahMobileManager.sendGAScreen("Augmented Reality Page");
        return view;

    }

    /**
     * Starts one download per ticked category; isActivity decides whether a progress dialog
     * appears. Precondition: categories holds at least three entries, and currentActivity and
     * jsonDownloadListener are set.
     */
    public static void getJsonArray(boolean isActivity)
    {

            // The flag is reset and the selection snapshotted before any download starts, so the
            // next parsed batch clears the old points, and the camera tab can later tell whether
            // the selection changed.
            isInitialCategory = true;
            loadedCategories = new ArrayList<Category>(categories);

            if (isActivity) {
                // The last argument makes the dialog cancelable. The text is Turkish when the
                // language is "TR", English otherwise.
                directAlertProgressDialog = ProgressDialog.show(currentActivity, "", TibahMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", true, true );
                directAlertProgressDialog.show();
            }

            if ( categories.get(0).getIsChecked() ) //RESTAURANT SELECTED
            {
                // The current time is appended so each request URL differs from the last.
                String url_ = TibahMobileManager.MAIN_APP_URL + "api/poi/?type=restaurants&time="+ System.currentTimeMillis();
                JsonDownloader downloader = new JsonDownloader();
                // The tag "restoran" comes back with the result and is passed to the parser as the
                // category name.
                downloader.setonParsingFinishedListener(jsonDownloadListener, url_, "restoran");
                downloader.execute();
            }

            if ( categories.get(1).getIsChecked() ) //GATES SELECTED
            {
                String url_ = TibahMobileManager.MAIN_APP_URL + "api/poi/?type=gates&time="+ System.currentTimeMillis();
                JsonDownloader downloader = new JsonDownloader();
                downloader.setonParsingFinishedListener(jsonDownloadListener, url_, "gate");
                downloader.execute();
            }

            if ( categories.get(2).getIsChecked() ) //OTHER SELECTED
            {
                String url_ = TibahMobileManager.MAIN_APP_URL + "api/poi/?type=other&time="+ System.currentTimeMillis();
                JsonDownloader downloader = new JsonDownloader();
                downloader.setonParsingFinishedListener(jsonDownloadListener, url_, "other");
                downloader.execute();
            }


    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);
        super.onResume();
    }

    @Override
    public void onJsonDownloadFinished(JSONObject json, String categoryName) {
        // A null result skips parsing for that category and dismisses the dialog; this relies on
        // the dialog having been created, which happens because both callers here pass true.
        if (json != null) {
            AugmentedJsonParser jsonParser = new AugmentedJsonParser(json, categoryName);
            jsonParser.setonParsingFinishedListener(this);
            jsonParser.execute();

            //categoryName -> restoran gate other
        } else {
            directAlertProgressDialog.dismiss();
        }
    }

    @Override
    public void onParsingFinished(ArrayList<com.brirovel.tibahairport.models.Point> arrayList, String categoryName) {

        // Only the first batch after a fetch replaces the list, so with Restaurant and Gates
        // ticked, the restaurant batch starts a new list and the gates batch is appended to it.
        if(isInitialCategory)
        {
            points = new ArrayList<com.brirovel.tibahairport.models.Point>(); //new initial category
            isInitialCategory = false;
        }

        for(int i = 0; i < arrayList.size(); i++)
        {
            points.add(arrayList.get(i));
        }


        // A fetch started from the camera tab ends here and opens the camera with the merged
        // points, subject to the same compass, permission and single-open checks as the button.
        if (selectedTab == 2)
        {
            if (TibahMobileManager.hasCompass())
            {

                if (TibahMobileManager.isCameraPermissionGranted(currentActivity))
                {
                    if(!isCameraClicked)
                    {
                        isCameraClicked = true;
                        SimpleCameraWithRadarFragment samplefragment = new SimpleCameraWithRadarFragment();
                        samplefragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                        samplefragment.setPoints(points);
                        samplefragment.show(getFragmentManager(), "AugmentedReality");

                    }
                }
            }
            else {
                TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR")? "لا يمكن تشغيل ميزة الواقع المعزز بدون بوصلة!" : "Augmented Reality feature can not run without compass!", false);
            }
        }
        else // LISTVIEW
        {
            // A new adapter is set after each batch, so the list grows as each category's points
            // arrive.
            if(points != null)
            {
                    TibahMobilePointAdapter tibahMobilePointAdapter = new TibahMobilePointAdapter(currentActivity, tibahMobileApplication, points);
                    pointListView.setAdapter(tibahMobilePointAdapter);
            }
        }






    // The dialog is dismissed after every parsed batch, including the first of several categories.
    if(directAlertProgressDialog != null) directAlertProgressDialog.dismiss();
    }











    /**
     * Required by TaskObserver; task results need no action in this fragment.
     */
    @Override
    public void onTaskFinished(Task task, int resultCode) {

    }

}

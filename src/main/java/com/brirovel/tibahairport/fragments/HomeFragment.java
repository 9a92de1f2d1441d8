/*
 * Runs the airport app's home screen: it binds the header, weather and navigation tiles, starts
 * the menu-list and weather tasks, and runs a combined search. A query is matched locally against
 * the comma-separated tags of menu and tool items. Queries of three or more characters also start
 * a remote search, and the local sections are then held back until onTaskFinished sees that task
 * end and merges flight, tool, static and other sections. displaySearchFields switches the screen
 * between the navigation tiles and the expandable result list, and the search button either
 * searches or clears. Search state sits in static fields shared by every instance of the fragment.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileSearchAdapter;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.enums.ScreenType;
import app.map.SearchResultType;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.SearchResult;
import com.brirovel.tibahairport.models.SearchedPage;
import com.brirovel.tibahairport.models.SearchedTool;
import com.brirovel.tibahairport.tasks.GetMenuListHttpTask;
import com.brirovel.tibahairport.tasks.GetRemoteSearchHttpTask;
import com.brirovel.tibahairport.tasks.GetWeatherInfoHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.util.ArrayList;

/**
 * The fragment is the observer for all three HTTP tasks it starts, so onTaskFinished has to tell
 * them apart by result code and by task type.
 */
public class HomeFragment extends BaseFragment implements TaskObserver {
    private Activity tibahMobileActivity;
    private TibahMobileApplication tibahMobileApplication;
    private TextView noContentTextView;
    /**
     * Both lists are set in onCreateView and read by performSearch, so a search can only run after
     * the view has been created.
     */
    public static ArrayList<GroupItem> mainitemsarray;
    public static ArrayList<GroupItem> toolMenusarray;
    private AnimatedExpandableListView searchresultlist;
    /**
     * True from the moment a remote search starts until onTaskFinished merges its results; this
     * gates the merge so that only one finished task can add sections.
     */
    private static boolean isPerformSearch;
    /**
     * Holds the sections currently shown. When it is non-empty, the search button clears the
     * results instead of searching.
     */
    private static ArrayList<SearchResult> searchResults;

    private TextView airportCityNameTextView, airportNameTextView, temperaturelabelTextView;
    private LinearLayout myflightLinearLayout, guideLinearLayout, toolsLinearLayout, flightsLinearLayout;
    private EditText searchEditText;
    private RelativeLayout homeWrapperRelativeLayout, bottomRelativeLayout;
    private ImageView openDrawerImageView, weatherIconImageView, imageSearchImageView, drawWhiteImageView;
    /**
     * Each performSearch call, a clearing one included, replaces these with new lists, so any code
     * holding the old references still sees the previous search's items.
     */
    public static ArrayList<SearchedPage> searchResultPages;
    public static ArrayList<SearchedTool> searchResultTools;

    /**
     * The static and tool sections are built in performSearch, and the flight and other sections
     * in onTaskFinished. They are fields so that the local sections outlive performSearch until
     * the remote task reports.
     */
    private SearchResult staticPageSearchResult, toolSearchResult, flightPageSearchResult, otherPageSearchResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A new home view starts with no results, so the search button searches at the first tap.
        searchResults = new ArrayList<SearchResult>();

        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        tibahMobileActivity = getActivity();

        airportCityNameTextView = (TextView) view.findViewById(R.id.airportCityNameTextView);
        airportCityNameTextView.setTypeface(tibahMobileApplication.getMediumTypeface());

        homeWrapperRelativeLayout = (RelativeLayout) view.findViewById(R.id.homeWrapperRelativeLayout);
        bottomRelativeLayout = (RelativeLayout) view.findViewById(R.id.bottomRelativeLayout);
        drawWhiteImageView = (ImageView) view.findViewById(R.id.drawWhiteImageView);

        airportNameTextView = (TextView) view.findViewById(R.id.airportNameTextView);
        airportNameTextView.setTypeface(tibahMobileApplication.getLightTypeface());

        searchEditText = (EditText) view.findViewById(R.id.searchEditText);

        myflightLinearLayout = (LinearLayout) view.findViewById(R.id.myflightLinearLayout);
        guideLinearLayout = (LinearLayout) view.findViewById(R.id.guideLinearLayout);
        flightsLinearLayout = (LinearLayout) view.findViewById(R.id.flightsLinearLayout);
        toolsLinearLayout = (LinearLayout) view.findViewById(R.id.toolsLinearLayout);

        // Every non-EditText view under the wrapper gets a touch listener that hides the keyboard.
        // The listener returns false, so the click listeners set below still fire on those views.
        setupUI(homeWrapperRelativeLayout);

        weatherIconImageView = (ImageView) view.findViewById(R.id.weatherIconImageView);

        temperaturelabelTextView = (TextView) view.findViewById(R.id.temperaturelabelTextView);
        temperaturelabelTextView.setTypeface(tibahMobileApplication.getLightTypeface());

        imageSearchImageView = (ImageView) view.findViewById(R.id.imageSearchImageView);

        // The button toggles. With results on screen, performSearch(null) empties them and the
        // text is cleared. Otherwise it searches the typed text, and does nothing if the field is
        // empty.
        imageSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (searchResults != null && searchResults.size() > 0) {
                    performSearch(null);
                    if (searchEditText != null)
                        searchEditText.setText("");
                } else {
                    if (searchEditText.getText().length() > 0) {
                        performSearch(searchEditText.getText().toString());
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed even when the field is empty, so an empty query does
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText.getText().length() > 0) {
                        performSearch(searchEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        openDrawerImageView = (ImageView) view.findViewById(R.id.openDrawerImageView);
        final View parent = (View) openDrawerImageView.getParent();
        // Posted so that it runs after layout, because before layout the hit rect is still empty.
        // For example, an icon at left 10, top 10, right 58, bottom 58 gets a touchable area from
        // -90,-90 to 158,158.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                openDrawerImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                // A view holds a single touch delegate, so this one is the only enlarged target
                // inside the parent.
                parent.setTouchDelegate(new TouchDelegate(rect, openDrawerImageView));
            }
        });

        openDrawerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.resideLayout.openPane();
            }
        });

        noContentTextView = (TextView) view.findViewById(R.id.noContentTextView);
        searchresultlist = (AnimatedExpandableListView) view.findViewById(R.id.searchresultlist);
        searchresultlist.setGroupIndicator(null);
        // Tool groups are built from the app's activity, which TibahMobileManager supplies, not
        // from this fragment's own activity.
        mainitemsarray = TibahMobileManager.getMenuList();
        toolMenusarray = GroupItem.getToolsGroupItems(TibahMobileManager.getTibahMobileActivity());

        myflightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no saved flight alert, the user gets a toast instead of the flight info
                // page.
                if (TibahMobileManager.getFlightAlert() != null) {
                    MainActivity.visibleNotificationField();
                    MainActivity.setFlightInfoDetailContent(TibahMobileManager.getFlightAlert());
                    MainActivity.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
                }else{
                    TibahMobileManager.displaytoastmessage(tibahMobileActivity, tibahMobileActivity.getString(R.string.thereisnosavedflightatyourlist), false);
                }
            }
        });

        guideLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideFragment guideFragment = new GuideFragment();
                TibahMobileManager.openNewFragment(HomeFragment.this, guideFragment);
            }
        });

        toolsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolsFragment toolsFragment = new ToolsFragment();
                TibahMobileManager.openNewFragment(HomeFragment.this, toolsFragment);
            }
        });

        flightsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlightsFragment flightsFragment = new FlightsFragment();
                TibahMobileManager.openNewFragment(HomeFragment.this, flightsFragment);
            }
        });

        // Both tasks report back through onTaskFinished. Only the weather success code changes the
        // screen there.
        getOnlineMenuList();
        getWeatherInfo();

        // Google analytics
        TibahMobileManager.sendGAScreen("Home Page");

        return view;
    }

    /**
     * Hides the keyboard using the window token of the given view, which here is the search field
     * when it loses focus.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null query clears the screen. No matching is done, both sections stay empty, and
     * displaySearchFields(null) brings back the tiles without a toast. A non-null query always
     * runs the local tag matching, and may also start the remote search.
     */
    public void performSearch(String queryString) {

        searchResults = new ArrayList<SearchResult>();
        searchResultPages = new ArrayList<SearchedPage>();
        searchResultTools = new ArrayList<SearchedTool>();
        // When a remote search is started, the results are shown once it finishes
        boolean isRemoteSearch = false;

        if (TibahMobileManager.getTibahMobileActivity() != null && searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) TibahMobileManager.getTibahMobileActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        if (queryString != null) {

            // "ga" (2 characters) gives only local results, shown at once. "gate" (4 characters)
            // also starts the remote search, and nothing is displayed until that task reports
            // back.
            if (queryString.length() >= 3) {
                getRemoteSearch(queryString);
                isPerformSearch = true;
                isRemoteSearch = true;
                // Results from a previous remote search are dropped here, so a search that then
                // fails shows no stale flight or other sections.
                flightPageSearchResult = null;
                otherPageSearchResult = null;
            }

            // Google analytics
            TibahMobileManager.sendGAEvent("Home", "Search", queryString);

            // STATIC PAGES
            int groupMenuLength = mainitemsarray.size();
            // Each child item of each menu group is checked; the groups themselves are not matched
            // in this loop.
            for (int i = 0; i < groupMenuLength; i++) {

                int childMenuLength = mainitemsarray.get(i).getChildItems().size();

                for (int j = 0; j < childMenuLength; j++) {

                    String temp = mainitemsarray.get(i).getChildItems().get(j).getTag();

                    // SEARCH IN TAGS
                    if (temp != null) {
                        // A tag such as "gate,parking" gives the keywords "gate" and "parking".
                        // The test is a case-insensitive substring match, so the query "Park"
                        // matches "parking".
                        String[] keywords = temp.split(",");
                        for (int k = 0; k < keywords.length; k++) {
                            if (keywords[k].toLowerCase().contains(queryString.toLowerCase())) {

                                SearchedPage tempsearchResult = new SearchedPage();
                                // The application language "AR" selects the Arabic names; any
                                // other value selects the English names. The group name becomes
                                // the title and the child name the subtitle.
                                tempsearchResult.setTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? mainitemsarray.get(i).getNameAR() : mainitemsarray.get(i).getNameEN());
                                tempsearchResult.setSubTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? mainitemsarray.get(i).getChildItems().get(j).getNameAR() : mainitemsarray.get(i).getChildItems().get(j).getNameEN());
                                tempsearchResult.setLinkID(mainitemsarray.get(i).getChildItems().get(j).getLinkID());
                                tempsearchResult.setIcon(mainitemsarray.get(i).getIcon());

                                searchResultPages.add(tempsearchResult);

                                // The break stops after the first matching keyword, so a child is
                                // added at most once even when several of its keywords match.
                                break;
                            }
                        }
                    }
                }
            }

            // TOOLS
            for (int i = 0; i < toolMenusarray.size(); i++) {

                // A tool group with children is searched child by child. A group without children
                // is matched on its own tag.
                if (toolMenusarray.get(i).getChildItems().size() > 0) {
                    for (int j = 0; j < toolMenusarray.get(i).getChildItems().size(); j++) {

                        String temp = toolMenusarray.get(i).getChildItems().get(j).getTag();
                        if (temp != null) {
                            String[] keywords = temp.split(",");
                            for (int k = 0; k < keywords.length; k++) {
                                if (keywords[k].toLowerCase().contains(queryString.toLowerCase())) {

                                    SearchedTool tempsearchResult = new SearchedTool();
                                    tempsearchResult.setTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? toolMenusarray.get(i).getNameAR() : toolMenusarray.get(i).getNameEN());
                                    tempsearchResult.setSubTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? toolMenusarray.get(i).getChildItems().get(j).getNameAR() : toolMenusarray.get(i).getChildItems().get(j).getNameEN());
                                    tempsearchResult.setLinkID(toolMenusarray.get(i).getChildItems().get(j).getLinkID());
                                    tempsearchResult.setIcon(toolMenusarray.get(i).getIcon());

                                    searchResultTools.add(tempsearchResult);

                                    break;
                                }
                            }
                        }
                    }
                } else{

                    // A childless tool group is its own result. Its title and subtitle are both
                    // the group name, and its link and icon come from the group.
                    String temp = toolMenusarray.get(i).getTag();
                    if (temp != null) {
                        String[] keywords = temp.split(",");
                        for (int k = 0; k < keywords.length; k++) {
                            if (keywords[k].toLowerCase().contains(queryString.toLowerCase())) {

                                SearchedTool tempsearchResult = new SearchedTool();
                                tempsearchResult.setTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? toolMenusarray.get(i).getNameAR() : toolMenusarray.get(i).getNameEN());
                                tempsearchResult.setSubTitle(TibahMobileManager.getApplicationLanguage().equals("AR") ? toolMenusarray.get(i).getNameAR() : toolMenusarray.get(i).getNameEN());
                                tempsearchResult.setLinkID(toolMenusarray.get(i).getLinkID());
                                tempsearchResult.setIcon(toolMenusarray.get(i).getIcon());

                                searchResultTools.add(tempsearchResult);

                                break;
                            }
                        }
                    }
                }
            }
        }

        // Both local sections are always built, even for a remote search, so that onTaskFinished
        // can add them later from these fields.
        staticPageSearchResult = new SearchResult();
        staticPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeStaticContent);
        staticPageSearchResult.setCount(searchResultPages.size());
        staticPageSearchResult.setPages(searchResultPages);
        // During a remote search the local sections are not added here. Adding them now as well
        // would show them twice after the merge in onTaskFinished.
        if(!isRemoteSearch && staticPageSearchResult.getCount() > 0){
            searchResults.add(staticPageSearchResult);
        }

        toolSearchResult = new SearchResult();
        toolSearchResult.setSearchResultType(SearchResultType.searchResultTypeToolsContent);
        toolSearchResult.setCount(searchResultTools.size());
        toolSearchResult.setTools(searchResultTools);
        if(!isRemoteSearch && toolSearchResult.getCount() > 0){
            searchResults.add(toolSearchResult);
        }

        // A remote search skips the display here, and onTaskFinished calls displaySearchFields
        // when the task ends.
        if(!isRemoteSearch){
            displaySearchFields(queryString);
        }
    }

    /**
     * With no sections, the tiles and the magnifying glass come back and the list is hidden. With
     * sections, the tiles are hidden, the icon becomes a cross and a new adapter shows
     * searchResults.
     */
    private void displaySearchFields(String queryString){

        if (searchResults.size() == 0) {

            if (imageSearchImageView != null)
                imageSearchImageView.setImageResource(R.drawable.icon_magnifyingglass);
            changeIconVisibility(View.VISIBLE);
            // The no-content toast appears only for a real query, so clearing with
            // performSearch(null) stays silent.
            if (queryString != null) {
                TibahMobileManager.displaytoastmessage(tibahMobileActivity, tibahMobileActivity.getString(R.string.no_content_found), false);
            }
            if (searchresultlist != null)
                searchresultlist.setVisibility(View.INVISIBLE);

        } else {

            if (imageSearchImageView != null)
                imageSearchImageView.setImageResource(R.drawable.icon_cross);
            changeIconVisibility(View.INVISIBLE);
            if (noContentTextView != null)
                noContentTextView.setVisibility(View.GONE);

            // A new adapter is built for each display, over the same searchResults list that
            // performSearch and onTaskFinished fill.
            TibahMobileSearchAdapter adapter = new TibahMobileSearchAdapter(searchresultlist, TibahMobileManager.getTibahMobileActivity(), HomeFragment.this, TibahMobileManager.getTibahMobileApplication(), searchResults);
            if (searchresultlist != null)
                searchresultlist.setAdapter(adapter);
            if (searchresultlist != null)
                searchresultlist.setCacheColorHint(0);
            if (searchresultlist != null)
                searchresultlist.setTextFilterEnabled(true);
            if (searchresultlist != null)
                searchresultlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the bottom tile area and the white drawing together, so the tiles and the
     * result list are never both visible.
     */
    private void changeIconVisibility(int i) {
        if (bottomRelativeLayout != null)
            bottomRelativeLayout.setVisibility(i);
        if (drawWhiteImageView != null)
            drawWhiteImageView.setVisibility(i);
    }

    /**
     * The task's flight and other results are read back in onTaskFinished through the static
     * getters of GetRemoteSearchHttpTask, not passed in as parameters.
     */
    private void getRemoteSearch(String queryString) {

        GetRemoteSearchHttpTask mTask = new GetRemoteSearchHttpTask(tibahMobileActivity, queryString);
        mTask.setCurrentActivity(tibahMobileActivity);
        mTask.setIsFlightInfoParser(false);

        String message = TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...";

        // Unlike the menu-list and weather tasks, this call passes true as the third argument. The
        // loading message is picked by the same "AR" language check.
        mTask.start(tibahMobileActivity, this, true, message, "", false);
    }

    private void getOnlineMenuList(){

        GetMenuListHttpTask mTask = new GetMenuListHttpTask(tibahMobileActivity);
        mTask.setCurrentActivity(tibahMobileActivity);
        mTask.setIsFlightInfoParser(false);
        // The loading text comes from the string resources, while the weather and search tasks
        // pick theirs by the language check.
        mTask.start(tibahMobileActivity, this, false, getString(R.string.loading), "", false);
    }

    private void getWeatherInfo() {

        GetWeatherInfoHttpTask mTask = new GetWeatherInfoHttpTask(tibahMobileActivity);
        mTask.setCurrentActivity(tibahMobileActivity);
        mTask.setIsFlightInfoParser(false);

        String message = TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...";

        mTask.start(tibahMobileActivity, this, false, message, "", false);
    }

    /**
     * The check on current focus and its window token avoids calling the input manager when no
     * view holds focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if(activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The walk is depth-first over the whole tree. EditText views are skipped so that touching the
     * field does not hide its own keyboard.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onResume() {
        // Only the text is cleared on resume. searchResults stays as it was, so the next tap on
        // the button still clears any results on screen.
        if(searchEditText != null) searchEditText.setText("");
        MainActivity.lockUnlock(false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
            // Runs for every finished task, not only search: the weather and menu-list tasks
            // report here too. The block below only rebuilds search results when a search is
            // pending and this is the remote search's own end, answered or failed; the flag is
            // cleared there, so a later task can't add the same sections again.
            if(resultCode == TibahMobileManager.TIBAH_MOBILE_WEATHER_SUCCESS_CODE){

                // The degree comes back without a unit, so the degree sign is added here. For
                // example, 34 is shown as "34°".
                if(temperaturelabelTextView != null) temperaturelabelTextView.setText(TibahMobileManager.getWeatherDegree()+"°");
                if(weatherIconImageView != null && tibahMobileActivity != null){
                    // Picasso loads the icon into the view, and is only called while both the view
                    // and the activity exist.
                    Picasso.with(tibahMobileActivity).load(TibahMobileManager.getWeatherIcon()).into(weatherIconImageView);
                }

            } else if(resultCode != Task.TASK_RESULT_SUCCEED && resultCode == TibahMobileManager.TIBAH_MOBILE_REMOTE_SEARCH_CODE){
                // Both sections take their counts from the sizes of the lists the remote task
                // exposes, so an empty list gives count 0 and the merge below skips that section.
                flightPageSearchResult = new SearchResult();
                flightPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeFlightInformationContent);
                flightPageSearchResult.setCount(GetRemoteSearchHttpTask.getFlightResult().size());
                flightPageSearchResult.setFlights(GetRemoteSearchHttpTask.getFlightResult());

                otherPageSearchResult = new SearchResult();
                otherPageSearchResult.setSearchResultType(SearchResultType.searchResultTypeOtherContent);
                otherPageSearchResult.setCount(GetRemoteSearchHttpTask.getOtherResult().size());
                otherPageSearchResult.setOthers(GetRemoteSearchHttpTask.getOtherResult());
            }

        // The merge order is flight, tool, static, other, while a local-only search lists static
        // pages before tools.
        if(isPerformSearch && task instanceof GetRemoteSearchHttpTask) {

            // The flight and other results were cleared when the search started, so a failed
            // search shows none rather than the previous search's.
            if(flightPageSearchResult != null && flightPageSearchResult.getCount() > 0) {
                searchResults.add(flightPageSearchResult);
            }
            if(toolSearchResult != null && toolSearchResult.getCount() > 0) {
                searchResults.add(toolSearchResult);
            }
            if(staticPageSearchResult != null && staticPageSearchResult.getCount() > 0) {
                searchResults.add(staticPageSearchResult);
            }
            if(otherPageSearchResult != null && otherPageSearchResult.getCount() > 0) {
                searchResults.add(otherPageSearchResult);
            }

            // Cleared before the display so that no later task callback repeats the merge for this
            // search.
            isPerformSearch = false;
            // Passes the typed text so that an empty merged result shows the no-content toast.
            displaySearchFields(searchEditText.getText().toString());
        }

    }
}

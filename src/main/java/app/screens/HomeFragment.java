/*
 * Runs the airport app's home screen: it builds the view, wires the shortcut tiles and the search
 * field, and starts the guide-config and weather requests when the view is created and the popup
 * request on each resume. Every request reports back through onRequestFinished, which tells them
 * apart by ticket code. A search matches the query against the comma-separated tags of the guide
 * and tools groups loaded in onCreateView, so the view must exist before search runs. Queries of
 * three or more characters also start a flight request; the local results are then held in the
 * result fields and merged with the flight results only when that request ends.
 */
package app.screens;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.Information;
import com.brirovel.tibahairport.models.SearchResult;
import com.brirovel.tibahairport.models.SearchedPage;
import com.brirovel.tibahairport.models.SearchedTool;

import app.adapters.SearchResultsAdapter;
import app.navigation.LocaleUtils;
import app.map.SearchResultType;
import app.network.FlightSearchRequest;
import app.network.GuideConfigRequest;
import app.network.PopupRequest;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.network.WeatherRequest;
import app.util.AirportAppState;

import java.util.ArrayList;

/**
 * Acts as the TaskListener for every request it starts, so one callback, onRequestFinished,
 * receives weather, popup and flight-search completions.
 */
public class HomeFragment extends BaseFragment implements TaskListener {
    // MARK: || OBJECT VARIABLES      ||
    // MARK: ||-------------------------
    private Activity activity;
    private TibahMobileApplication app;

    // MARK: || UI ELEMENTS
    // MARK: ||-------------------------
    private RelativeLayout homeWrapper;
    private ImageView drawWhiteImage;
    private ImageView notificationIcon;
    private ImageView weatherIcon;
    private TextView temperatureLabel;
    private EditText searchEditText;
    private ImageView openDrawerIcon;
    private AnimatedExpandableListView searchResultList;
    private TextView noContentText;
    private RelativeLayout bottomLayout;

    private LinearLayout guideLayout;
    private LinearLayout flightsLayout;
    private LinearLayout toolsLayout;
    private LinearLayout myFlightLayout;
    private ImageView imageSearchButton;

    // MARK: || MODELS
    // MARK: ||-------------------------

    public static ArrayList<GroupItem> guideGroups;
    /**
     * Filled in onCreateView; search walks each group's children by tag, or the group's own tag
     * when it has no children.
     */
    public static ArrayList<GroupItem> toolsGroups;
    /**
     * Static list handed to the results adapter; it is replaced by each search and each new view,
     * and its emptiness decides whether the search button searches or clears.
     */
    private static ArrayList<SearchResult> searchResults;
    /**
     * Both lists are replaced by new ones at the start of each search call, so earlier
     * SearchResult objects keep the previous lists.
     */
    public static ArrayList<SearchedPage> searchedPages;
    public static ArrayList<SearchedTool> searchedTools;

    /**
     * Static, so it outlives a single fragment instance; it is set when a flight request was
     * started for the current query and cleared when that request has finished.
     */
    private static boolean pendingSearch = false;

    /**
     * pageResult and toolsResult are built inside search; flightResult and otherResult are built
     * only when the flight ticket arrives, and search resets them to null. If the flight request
     * ends with another ticket, they stay null and the merge skips them.
     */
    private SearchResult pageResult;
    private SearchResult flightResult;
    private SearchResult otherResult;
    private SearchResult toolsResult;

    /**
     * The null check covers calls made before onCreateView has bound the layout.
     */
    private void setBottomVisibility(int visibility) {
        if(bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
    }

    /**
     * An empty result list restores the search icon, shows the bottom tiles and hides the list;
     * the no-content toast appears only for a real query, so clearing through search(null) stays
     * silent. A non-empty list switches the icon to a cross, hides the tiles and attaches a fresh
     * adapter.
     */
    private void showSearchResults(final String searchQuery) {
        if(searchResults.size() == 0) {
            if(imageSearchButton != null) {
                imageSearchButton.setImageResource(R.drawable.icon_search);
            }

            setBottomVisibility(View.VISIBLE);
            if(searchQuery != null) {
                AirportAppState.showCustomToast(activity, activity.getString(R.string.no_content_found), false);
            }

            if(searchResultList != null) {
                searchResultList.setVisibility(View.INVISIBLE);
            }
        }else{
            if(imageSearchButton != null) {
                imageSearchButton.setImageResource(R.drawable.icon_cross);
            }

            setBottomVisibility(View.INVISIBLE);
            if(noContentText != null) {
                noContentText.setVisibility(View.GONE);
            }

            // A new adapter is built on every display over the static searchResults list, with
            // this fragment passed in alongside it.
            SearchResultsAdapter adapter = new SearchResultsAdapter(
                    searchResultList,
                    AirportAppState.getCurrentActivity(),
                    HomeFragment.this,
                    AirportAppState.getApplication(),
                    searchResults
            );
            if(searchResultList != null) {
                searchResultList.setAdapter(adapter);
            }

            if(searchResultList != null) {
                searchResultList.setCacheColorHint(Color.TRANSPARENT);
            }
            if(searchResultList != null) {
                searchResultList.setTextFilterEnabled(true);
            }

            if(searchResultList != null) {
                searchResultList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The outcome of this and the other loaders arrives in onRequestFinished with the request and
     * its ticket code.
     */
    private void loadGuideConfig() {
        GuideConfigRequest req = new GuideConfigRequest(activity);
        req.setActivity(activity);
        req.setUnescapeXml(false);
        req.start(activity, this, false, getString(R.string.loading), "", false);
    }

    /**
     * The only request here started with true as the third start argument; its results are read
     * back through FlightSearchRequest's static getters.
     */
    private void loadFlightsFor(String searchQuery) {
        FlightSearchRequest req = new FlightSearchRequest(activity, searchQuery);
        req.setActivity(activity);
        req.setUnescapeXml(false);
        req.start(activity, this, true, getString(R.string.loading), "", false);
    }

    private void loadWeather() {
        WeatherRequest req = new WeatherRequest(activity);
        req.setActivity(activity);
        req.setUnescapeXml(false);
        req.start(activity, this, false, getString(R.string.loading), "", false);
    }

    /**
     * Does nothing unless some view holds focus with a window token, since that token is what
     * hideSoftInputFromWindow needs.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null && (activity.getCurrentFocus().getWindowToken() != null)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
        }
    }

    @Override
    public void onResume() {
        // The popup is requested again on every resume, and the field is emptied, but
        // searchResults is left as it was.
        loadPopup();

        if(searchEditText != null) {
            searchEditText.setText("");
        }

        // false leaves the drawer's swipe free while this screen is showing; the other screens
        // pass true, which locks it.
        MainActivity.setSwipeEnabled(false);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The loading label is picked by language: Arabic text when the language is "ar", English
     * otherwise. The outcome arrives as popupTicket or popupFailedTicket.
     */
    public void loadPopup() {
        PopupRequest req = new PopupRequest(activity);
        req.setActivity(activity);
        req.setUnescapeXml(false);
        req.start(activity, this, false, LocaleUtils.getLanguage(activity).equals("ar") ? "جاري التحميل..." : "Loading...", "", false);
    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached.
     */
    public void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null query clears: the lists end up empty and the empty state is shown. A query of one or
     * two characters is matched only locally and shown at once. A longer query also starts the
     * flight request, and display waits for it to end.
     */
    public void search(String searchQuery) {
        searchResults = new ArrayList<>();
        searchedPages = new ArrayList<>();
        searchedTools = new ArrayList<>();

        Activity currentActivity = AirportAppState.getCurrentActivity();

        boolean searchTitleOnly = false;
        if(currentActivity != null) {
            if(searchEditText != null) {
                InputMethodManager imm = (InputMethodManager) AirportAppState.getCurrentActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }

        /* Flight Search */
        if(searchQuery != null) {
            // For example, "gat" has three characters and starts the flight request; "ga" is
            // matched only against guide and tools tags.
            if (searchQuery.length() >= 3) {
                loadFlightsFor(searchQuery);
                searchTitleOnly = true;
                pendingSearch = true;
                flightResult = null;
                otherResult = null;
            }


            // Logged for every non-null query, including short ones that never reach the flight
            // request.
            AirportAppState.logSelectContent("Home", "Search", searchQuery);

            /* Guide Search */
            for (int i = 0; i < guideGroups.size(); i++) {
                for (int j = 0; j < guideGroups.get(i).getChildItems().size(); j++) {
                    if (guideGroups.get(i).getChildItems().get(j).isGuide()) {
                        String guideTags = guideGroups.get(i).getChildItems().get(j).getTag();
                        if (guideTags != null) {
                            String[] splitTag = guideTags.split(",");

                            boolean break_inner = false;

                            // break_inner stops at the first matching tag, so a child whose tags
                            // match several times is still added only once.
                            for (int k = 0; k < splitTag.length; k++) {
                                if (splitTag[k].toLowerCase().contains(searchQuery.toLowerCase())) {
                                    SearchedPage current = new SearchedPage();
                                    current.setTitle(LocaleUtils.getLanguage(activity).equals("ar") ? guideGroups.get(i).getNameAR() : guideGroups.get(i).getNameEN());
                                    current.setSubTitle(LocaleUtils.getLanguage(activity).equals("ar") ? guideGroups.get(i).getChildItems().get(j).getNameAR() : guideGroups.get(i).getChildItems().get(j).getNameEN());
                                    current.setLinkID(guideGroups.get(i).getChildItems().get(j).getLinkID());
                                    current.setIcon(guideGroups.get(i).getIcon());

                                    searchedPages.add(current);
                                    break_inner = true;
                                }

                                if (break_inner) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            /* Tools Search */
            for (int i = 0; i < toolsGroups.size(); i++) {
                if (toolsGroups.get(i).getChildItems().size() > 0) {
                    for (int j = 0; j < toolsGroups.get(i).getChildItems().size(); j++) {

                        String guideTags = toolsGroups.get(i).getChildItems().get(j).getTag();
                        if (guideTags != null) {
                            String[] splitTag = guideTags.split(",");

                            boolean break_inner = false;

                            for (int k = 0; k < splitTag.length; k++) {
                                if (splitTag[k].toLowerCase().contains(searchQuery.toLowerCase())) {
                                    SearchedTool current = new SearchedTool();
                                    current.setTitle(LocaleUtils.getLanguage(activity).equals("ar") ? toolsGroups.get(i).getNameAR() : toolsGroups.get(i).getNameEN());
                                    current.setSubTitle(LocaleUtils.getLanguage(activity).equals("ar") ? toolsGroups.get(i).getChildItems().get(j).getNameAR() : toolsGroups.get(i).getChildItems().get(j).getNameEN());
                                    current.setLinkID(toolsGroups.get(i).getChildItems().get(j).getLinkID());
                                    current.setIcon(toolsGroups.get(i).getIcon());

                                    searchedTools.add(current);
                                    break_inner = true;
                                }

                                if (break_inner) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    String tag = toolsGroups.get(i).getTag();
                    if (tag != null) {
                        String[] splitTag = tag.split(",");

                        boolean break_inner = false;

                        for (int k = 0; k < splitTag.length; k++) {
                            if (splitTag[k].toLowerCase().contains(searchQuery.toLowerCase())) {
                                SearchedTool current = new SearchedTool();
                                current.setTitle(LocaleUtils.getLanguage(activity).equals("ar") ? toolsGroups.get(i).getNameAR() : toolsGroups.get(i).getNameEN());
                                current.setSubTitle(LocaleUtils.getLanguage(activity).equals("ar") ? toolsGroups.get(i).getNameAR() : toolsGroups.get(i).getNameEN());
                                current.setLinkID(toolsGroups.get(i).getLinkID());
                                current.setIcon(toolsGroups.get(i).getIcon());

                                searchedTools.add(current);
                                break_inner = true;
                            }

                            if (break_inner) {
                                break;
                            }
                        }
                    }
                }
            }

        }

        // Built even when nothing matched; the count is just the list size, so an empty match
        // gives a count of 0.
        pageResult = new SearchResult();
        pageResult.setSearchResultType(SearchResultType.searchResultTypeStaticContent);
        pageResult.setCount(searchedPages.size());
        pageResult.setPages(searchedPages);

        // While a flight search is pending, these are not added here; onRequestFinished adds them
        // after the flights in the order flights, tools, pages, other. Adding them here as well
        // would list them twice.
        if(!searchTitleOnly && pageResult.getCount() > 0) {
            searchResults.add(pageResult);
        }

        toolsResult = new SearchResult();
        toolsResult.setSearchResultType(SearchResultType.searchResultTypeToolsContent);
        toolsResult.setCount(searchedTools.size());
        toolsResult.setTools(searchedTools);

        if(!searchTitleOnly && toolsResult.getCount() > 0) {
            searchResults.add(toolsResult);
        }

        // With a pending flight search the display is left to onRequestFinished, so nothing
        // changes on screen until that request ends.
        if(!searchTitleOnly) {
            showSearchResults(searchQuery);
        }

    }

    /**
     * Walks the whole view tree recursively and gives every view that is not an EditText a touch
     * listener that hides the keyboard. Returning false lets each touch go on to the view's normal
     * handling. Text fields are skipped, so tapping one keeps the keyboard up; setOnTouchListener
     * replaces any listener already on those views.
     */
    public void attachKeyboardDismiss(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                attachKeyboardDismiss(childView);
            }
        }
    }

    @Override
    public void onRequestFinished(ProgressRequestTask request, int ticketCode) {
        // The weather request has stored degree and icon on the current airport; both are read
        // from there.
        if(ticketCode == AirportAppState.weatherTicket) { // Weather
            if(temperatureLabel != null) {
                // The temperature is the one the weather request stored on the current airport,
                // followed by a degree sign.
                temperatureLabel.setText(AirportAppState.getCurrentAirport().getWeatherDegree() + "°");
            }
            if(weatherIcon != null && activity != null) {
                // Picasso loads the icon from the stored value into the view asynchronously.
                Picasso.with(activity).load(AirportAppState.getCurrentAirport().getWeatherIcon()).into(weatherIcon);
            }
        } else if(ticketCode == 200) {
            // not used..
        } else if(ticketCode == AirportAppState.flightSearchTicket) { // Flight Search
            // Both results read the static lists that the flight request filled; they only reach
            // the screen through the merge below.
            flightResult = new SearchResult();
            flightResult.setSearchResultType(SearchResultType.searchResultTypeFlightInformationContent);
            flightResult.setCount(FlightSearchRequest.getFlights().size());
            flightResult.setFlights(FlightSearchRequest.getFlights());

            otherResult = new SearchResult();
            otherResult.setSearchResultType(SearchResultType.searchResultTypeOtherContent);
            otherResult.setCount(FlightSearchRequest.getOtherResults().size());
            otherResult.setOthers(FlightSearchRequest.getOtherResults());
        } else if(ticketCode == AirportAppState.popupTicket) { // Popup
            // An active popup makes the bell icon visible, and tapping it shows the dialog and
            // saves its ID; otherwise the icon is hidden.
            final Information information = PopupRequest.getPopupInfo();

            if(information != null && information.isActive()) {
                notificationIcon.setVisibility(View.VISIBLE);
                notificationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AirportAppState.showInformationDialog(getActivity(), information);
                        AirportAppState.saveInformationId(information.getId());
                    }
                });
            } else {
                notificationIcon.setVisibility(View.GONE);
            }

            // Shows the dialog on its own when displayCount is -1 (every time), when it is 1 and
            // the saved ID differs, or when display-on-start is set and the stored flag is on. For
            // example, count 1 with ID 7 is skipped if 7 is saved, and shown if 5 is saved, after
            // which 7 is saved.
            if(information != null && information.isActive() && (information.getDisplayCount() == -1 || (information.getDisplayCount() == 1 && AirportAppState.getCurrentInformationId() != information.getId()) || (information.isDisplayAlwaysOnStart() && AirportAppState.isDisplayAlwaysOn()))) {
                AirportAppState.showInformationDialog(getActivity(), information);
                AirportAppState.saveInformationId(information.getId());
                // Clearing the flag means the display-on-start branch does not fire again on the
                // next resume unless the flag is set true again.
                AirportAppState.saveDisplayAlwaysOn(false);
            }
        } else if(ticketCode == AirportAppState.popupFailedTicket) { // Failed Popup
            notificationIcon.setVisibility(View.GONE);
        }

        // Only the flight search's own end, answered or failed, flushes a pending search.
        if(pendingSearch && request instanceof FlightSearchRequest) {
            // Empty or null categories are skipped, so the adapter only receives groups that have
            // entries.
            if(flightResult != null && flightResult.getCount() > 0) {
                searchResults.add(flightResult);
            }

            if(toolsResult != null && toolsResult.getCount() > 0) {
                searchResults.add(toolsResult);
            }

            if(pageResult != null && pageResult.getCount() > 0) {
                searchResults.add(pageResult);
            }

            if(otherResult != null && otherResult.getCount() > 0) {
                searchResults.add(otherResult);
            }
            pendingSearch = false;
            // The field's current text is passed, so an empty merge still shows the no-content
            // toast.
            showSearchResults(searchEditText.getText().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view resets the shared searchResults list and the cached activity references
        // that the request loaders use.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // A new home view starts with no results, so the search button searches at the first tap.
        searchResults = new ArrayList<>();
        app = (TibahMobileApplication)getActivity().getApplication();
        activity = getActivity();

        // START BIND UI
        homeWrapper = (RelativeLayout)v.findViewById(R.id.homeWrapperRelativeLayout);
        bottomLayout = (RelativeLayout)v.findViewById(R.id.bottomRelativeLayout);
        drawWhiteImage = (ImageView)v.findViewById(R.id.drawWhiteImageView);
        searchEditText = (EditText)v.findViewById(R.id.searchEditText);

        myFlightLayout = (LinearLayout)v.findViewById(R.id.myflightLinearLayout);
        guideLayout = (LinearLayout)v.findViewById(R.id.guideLinearLayout);
        flightsLayout = (LinearLayout)v.findViewById(R.id.flightsLinearLayout);
        toolsLayout = (LinearLayout)v.findViewById(R.id.toolsLinearLayout);

        // Only the wrapper's tree gets the touch listeners, and only the views it holds at this
        // point.
        attachKeyboardDismiss(homeWrapper);

        weatherIcon = (ImageView)v.findViewById(R.id.weatherIconImageView);
        notificationIcon = (ImageView)v.findViewById(R.id.notificationImageView);
        temperatureLabel = (TextView)v.findViewById(R.id.temperaturelabelTextView);
        imageSearchButton = (ImageView)v.findViewById(R.id.imageSearchImageView);
        // Acts as a toggle: with results shown, the cross clears them through search(null) and
        // empties the field; otherwise it searches, but only when the field has text.
        imageSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchResults != null && searchResults.size() > 0) {
                    search(null);
                    if (searchEditText != null) {
                        searchEditText.setText("");
                    }
                } else {
                    if(searchEditText.getText().length() > 0) {
                        search(searchEditText.getText().toString());
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed even when the field is empty, so nothing else handles
                // it; any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchEditText.getText().length() > 0) {
                        search(searchEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard using the field's own window token.
                if(!hasFocus) {
                    hideKeyboardFrom(v);
                }
            }
        });

        openDrawerIcon = (ImageView)v.findViewById(R.id.openDrawerImageView);
        openDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the side pane through MainActivity's static layout reference.
                MainActivity.resideLayout.openPane();
            }
        });

        noContentText = (TextView)v.findViewById(R.id.noContentTextView);

        searchResultList = (AnimatedExpandableListView)v.findViewById(R.id.searchresultlist);
        searchResultList.setGroupIndicator(null);

        // These lists must be loaded before any search runs, since search walks both without null
        // checks.
        guideGroups = AirportAppState.getMenuList();
        toolsGroups = GroupItem.getToolsGroupItems(AirportAppState.getCurrentActivity());

        myFlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details of the saved flight alert when one exists; otherwise a toast
                // says no flight is saved.
                if(AirportAppState.getCurrentFlightAlert() != null) {
                    AirportAppState.setSelectedFlight(AirportAppState.getCurrentFlightAlert());

                    FlightInfoDetailFragment detailFragment = new FlightInfoDetailFragment();
                    AirportAppState.replaceFragment(HomeFragment.this, detailFragment);
                } else {
                    AirportAppState.showCustomToast(activity, activity.getString(R.string.thereisnosavedflightatyourlist), false);
                }
            }
        });

        // Each tile replaces this fragment with a new instance of its screen through
        // AirportAppState.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideFragment guideFragment = new GuideFragment();
                AirportAppState.replaceFragment(HomeFragment.this, guideFragment);
            }
        });

        toolsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsFragment toolsFragment = new ToolsFragment();
                AirportAppState.replaceFragment(HomeFragment.this, toolsFragment);
            }
        });

        flightsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightsFragment flightsFragment = new FlightsFragment();
                AirportAppState.replaceFragment(HomeFragment.this, flightsFragment);
            }
        });

        // END BIND UI

        loadGuideConfig();
        loadWeather();

        AirportAppState.logScreenView("Home Page");
        return v;
    }
}

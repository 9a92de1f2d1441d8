/*
 * Feeds an animated expandable list with search results grouped by kind: flights, guide pages,
 * tools and other entries. Each SearchResult is one group. getChild and getRealChildrenCount both
 * pick the group's child list by its result type, so the two must keep the same mapping or rows
 * and counts will disagree. Group rows show a localized label with a count and an arrow. Child
 * rows are built per kind, filled from the model and given a click listener that opens the
 * matching screen, fragment, map dialog or external link. Expanding one group collapses the
 * others, and each child row asks the list's parent not to intercept its touches.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import app.map.MapType;
import com.brirovel.tibahairport.enums.ScreenType;
import app.map.SearchResultType;
import com.brirovel.tibahairport.fragments.AugmentedRealityFragment;
import com.brirovel.tibahairport.fragments.CarParkCalculatorFragment;
import com.brirovel.tibahairport.fragments.ContactFragment;
import com.brirovel.tibahairport.fragments.CurrencyConverterFragment;
import com.brirovel.tibahairport.fragments.DetailFullPageWithoutHeaderImageFragment;
import com.brirovel.tibahairport.fragments.DetailPageFragment;
import com.brirovel.tibahairport.fragments.FlightTrackFragment;
import com.brirovel.tibahairport.fragments.MapsFragment;
import com.brirovel.tibahairport.fragments.WhereIsMyCarFragment;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.Others;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.models.SearchResult;
import com.brirovel.tibahairport.models.SearchedPage;
import com.brirovel.tibahairport.models.SearchedTool;

import java.util.ArrayList;

/**
 * Supplies child rows and counts through getRealChildView and getRealChildrenCount of the
 * AnimatedExpandableListAdapter base; the group methods are the usual expandable-adapter ones.
 */
public class TibahMobileSearchAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * The list this adapter feeds; it is used to collapse other groups and to reach the parent
     * whose touch interception is turned off.
     */
    private AnimatedExpandableListView drawerMenuListView;
    private LayoutInflater layoutInflater;
    /**
     * Used for dip conversion, starting link intents and reaching the framework fragment manager
     * that shows the map dialogs.
     */
    private Activity currentActivity;
    /**
     * Host passed to openNewFragment whenever a child opens a new fragment screen.
     */
    private Fragment currentFragment;
    /**
     * One entry per group, kept in the order the list shows them; group ids and positions index
     * straight into it.
     */
    private ArrayList<SearchResult> searchResults;
    private TibahMobileApplication tibahMobileApplication;

    public TibahMobileSearchAdapter(AnimatedExpandableListView _drawerMenuListView, Activity _currentActivity, Fragment _currentFragment, TibahMobileApplication _tibahMobileApplication, ArrayList<SearchResult> _searchResults) {
        this.drawerMenuListView = _drawerMenuListView;
        this.searchResults = _searchResults;
        this.currentActivity = _currentActivity;
        this.tibahMobileApplication = _tibahMobileApplication;
        this.currentFragment = _currentFragment;
        // The inflater comes from the activity, so rows are inflated with the activity's context
        // and theme.
        this.layoutInflater = (LayoutInflater) _currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Picks the child list by the group's type: flights, pages, others or tools. A type outside
     * these four gives null. Example: group 2 is tools content, child 0, so the first SearchedTool
     * of that group is returned. The object's class is what getRealChildView later branches on.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent) ? this.searchResults.get(groupPosition).getFlights().get(childPosition) : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent) ? this.searchResults.get(groupPosition).getPages().get(childPosition) : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent) ? this.searchResults.get(groupPosition).getOthers().get(childPosition) : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent) ? this.searchResults.get(groupPosition).getTools().get(childPosition) : null;
    }

    /**
     * Ids are positions inside the group, so two children at the same index in different groups
     * share an id.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getGroup(int groupPosition) {
        return this.searchResults.get(groupPosition);
    }

    public int getGroupCount() {
        return this.searchResults.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Walks every group and collapses each expanded one except the target before the base class
     * expands it, so this path leaves one group open. Example: four groups with group 1 open;
     * expanding group 3 collapses 1, then opens 3.
     */
    public void onGroupExpanded(int groupPosition) {
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i && this.drawerMenuListView.isGroupExpanded(i)) {
                this.drawerMenuListView.collapseGroup(i);
            }
        }
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Reuses convertView when the list hands one back, inflating only when it is null. Background,
     * label and arrow are all reset on each call because a recycled view may carry another group's
     * state.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SearchResult group = (SearchResult) getGroup(groupPosition);
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.list_with_search_group_item, null);
        }
        if (isExpanded) {
            // White at about 20% alpha for an open group, about 7% for a closed one.
            convertView.setBackgroundColor(0x33FFFFFF);
        } else {
            convertView.setBackgroundColor(0x11FFFFFF);
        }
        ((TextView) convertView.findViewById(R.id.searchNameTextView)).setText(setGroupName(group.getSearchResultType(), group.getCount()));
        ImageView indicator = (ImageView) convertView.findViewById(R.id.searchArrowImageView);
        // A group with no children gets the left arrow. Otherwise the arrow follows the expanded
        // state: bottom arrow when open, down arrow when closed.
        if (getRealChildrenCount(groupPosition) == 0) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(R.drawable.phone_sidemenu_left_arrow);
        } else {
            indicator.setVisibility(View.VISIBLE);
            if (isExpanded) {
                indicator.setImageResource(R.drawable.phone_sidemenu_bottom_arrow);
            } else {
                indicator.setImageResource(R.drawable.phone_sidemenu_down_arrow);
            }
        }
        return convertView;
    }

    /**
     * Builds a label of the form "Kind (count results)". Example: flight content, count 3, English
     * gives "Flights (3 results)". Only the language code "AR" selects the Arabic text; any other
     * code gives English. An unknown type gives an empty label.
     */
    private String setGroupName(SearchResultType searchResultType, int count) {
        String resultsAR = "";
        String resultsEN = "";
        if (TibahMobileManager.getApplicationLanguage().equals("AR")) {
            resultsAR = "النتائج";
        } else {
            resultsEN = "results";
        }
        if (searchResultType.equals(SearchResultType.searchResultTypeFlightInformationContent)) {
            return (TibahMobileManager.getApplicationLanguage().equals("AR") ? "رحلات طيران" : "Flights") + " (" + count + " " + (TibahMobileManager.getApplicationLanguage().equals("AR") ? resultsAR : resultsEN) + ")";
        } else if (searchResultType.equals(SearchResultType.searchResultTypeStaticContent)) {
            return (TibahMobileManager.getApplicationLanguage().equals("AR") ? "دليل" : "Guide") + " (" + count + " " + (TibahMobileManager.getApplicationLanguage().equals("AR") ? resultsAR : resultsEN) + ")";
        } else if (searchResultType.equals(SearchResultType.searchResultTypeOtherContent)) {
            return (TibahMobileManager.getApplicationLanguage().equals("AR") ? "أخرى" : "Others") + " (" + count + " " + (TibahMobileManager.getApplicationLanguage().equals("AR") ? resultsAR : resultsEN) + ")";
        } else if (searchResultType.equals(SearchResultType.searchResultTypeToolsContent)) {
            return (TibahMobileManager.getApplicationLanguage().equals("AR") ? "أدوات" : "Tools") + " (" + count + " " + (TibahMobileManager.getApplicationLanguage().equals("AR") ? resultsAR : resultsEN) + ")";
        } else {
            return "";
        }
    }

    /**
     * Builds a new row on every call, whatever convertView holds, and chooses the layout and
     * bindings by the child's class. Each branch attaches its own click and touch listeners to the
     * new view, and the final return hands that view back.
     */
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof Flight) {
            final Flight flight = (Flight) child;
            convertView = this.layoutInflater.inflate(R.layout.list_with_search_flight_item, null);
            View verticalflightlineView = convertView.findViewById(R.id.verticalFlightLineView);
            // Rows alternate by index within the group: even rows get a faint white background and
            // one line color, odd rows a transparent background and the other color.
            if (childPosition % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#11FFFFFF"));
                verticalflightlineView.setBackgroundColor(Color.parseColor("#FA757A"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                verticalflightlineView.setBackgroundColor(Color.parseColor("#27FCC2"));
            }
            TextView flightcodeTextView = (TextView) convertView.findViewById(R.id.flightcodeTextView);
            flightcodeTextView.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());
            flightcodeTextView.setTypeface(this.tibahMobileApplication.getCondensedTypeface());
            TextView companyTextView = (TextView) convertView.findViewById(R.id.companyTextView);
            companyTextView.setText(flight.getAirlineName());
            companyTextView.setTypeface(this.tibahMobileApplication.getMediumTypeface());
            // Scheduled and estimated times both go through the same hour-and-minute formatter.
            // That lets them be compared as displayed strings below.
            String stad = TibahMobileManager.getCurrentHourAndMinute(flight.getStad());
            TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            dateTextView.setText(stad);
            dateTextView.setTypeface(this.tibahMobileApplication.getCondensedTypeface());
            TextView statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
            // The remark shown follows the app language, using the Arabic or English remark field.
            statusTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? flight.getRemarkAr() : flight.getRemarkEn());
            String etad;
            statusTextView.setTypeface(this.tibahMobileApplication.getMediumTypeface());
            TextView etadTextView = (TextView) convertView.findViewById(R.id.etadTextView);
            etad = TibahMobileManager.getCurrentHourAndMinute(flight.getEtad());
            etadTextView.setText(etad);
             etadTextView.setTypeface(this.tibahMobileApplication.getMediumTypeface());

            RelativeLayout.LayoutParams companyLayoutParams = (RelativeLayout.LayoutParams) companyTextView.getLayoutParams();
            RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) statusTextView.getLayoutParams();
            View verticallineView = convertView.findViewById(R.id.verticallineView);
        // When the shown scheduled and estimated times match, the estimated time is drawn small
        // (11), the company and status text move up to a 5-dip top margin and the separator line
        // is hidden. Example: both show 14:30. If they differ, for instance 14:30 against 15:10,
        // the estimated time is drawn at 14 with 9-dip margins and the line is shown.
        if (stad.equals(etad)) {
            etadTextView.setTextSize(11);
            companyLayoutParams.setMargins(0, TibahMobileManager.getDips(5, this.currentActivity), 0, 0);
            companyTextView.setLayoutParams(companyLayoutParams);
            statusLayoutParams.topMargin = TibahMobileManager.getDips(5, this.currentActivity);
            statusTextView.setLayoutParams(statusLayoutParams);
            verticallineView.setVisibility(View.INVISIBLE);
        } else {
            etadTextView.setTextSize(14);
            companyLayoutParams.setMargins(0, TibahMobileManager.getDips(9, this.currentActivity), 0, 0);
            companyTextView.setLayoutParams(companyLayoutParams);
            statusLayoutParams.topMargin = TibahMobileManager.getDips(9, this.currentActivity);
            statusTextView.setLayoutParams(statusLayoutParams);
            verticallineView.setVisibility(View.VISIBLE);
        }

        TextView airportTextView = (TextView) convertView.findViewById(R.id.airportTextView);
        // Route text is "origin - destination" in the app language, using the Arabic or English
        // fields.
        airportTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? flight.getOriginAr() + " - " + flight.getDestinationAr() : flight.getOriginEn() + " - " + flight.getDestinationEn());
            airportTextView.setTypeface(this.tibahMobileApplication.getCondensedTypeface());
            // changeRemark gets the English remark whichever language the status text shows.
            TibahMobileManager.changeRemark(statusTextView, flight.getRemarkEn());

            // The click stores the flight as the detail content before sliding the flight info
            // screen into view, so the screen opens with this flight already set.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MainActivity.visibleNotificationField();
                    MainActivity.setFlightInfoDetailContent(flight);
                    MainActivity.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
                }
            });

            // On touch down, the list's parent is told not to intercept the gesture, so the drawer
            // or pager around it does not steal the scroll. The listener returns false, so clicks
            // are still delivered. The same listener is repeated for every child type.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    // Only ACTION_DOWN is handled. Every other action passes through untouched,
                    // and returning false leaves normal click handling in place.
                    if (action != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    TibahMobileSearchAdapter.this.drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else if (child instanceof SearchedTool) {
            final SearchedTool searchedTool = (SearchedTool) child;
            convertView = this.layoutInflater.inflate(R.layout.list_with_search_staticpage_item, null);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            Context iconContext = iconImageView.getContext();
            // The icon file name loses its ".png" suffix and is looked up as a drawable resource
            // of this package by name. Example: "map.png" is looked up as the drawable "map".
            String iconName = searchedTool.getIcon().replace(".png", "");
            iconImageView.setImageResource(iconContext.getResources().getIdentifier(iconName, "drawable", iconContext.getPackageName()));
            ((TextView) convertView.findViewById(R.id.itemheaderTextView)).setText(searchedTool.getTitle());
            ((TextView) convertView.findViewById(R.id.itemSubtitleTextView)).setText(searchedTool.getSubTitle());

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                  // Dispatches on the tool's link id. Most ids open a fragment through
                  // openNewFragment on the host fragment. The flight tracking ids differ only in
                  // the flight type they set, "INT" or "DOM".
                  if (searchedTool.getLinkID().equals("currency-converter")) {
                        CurrencyConverterFragment currencyConverterFragment = new CurrencyConverterFragment();
                        TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, currencyConverterFragment);
                    } else if (searchedTool.getLinkID().equals("where-is-my-car")) {
                 WhereIsMyCarFragment whereIsMyCarFragment = new WhereIsMyCarFragment();
                 TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, whereIsMyCarFragment);
             } else if (searchedTool.getLinkID().equals("car-park-calculator")) {
                 CarParkCalculatorFragment carParcCalculatorFragment = new CarParkCalculatorFragment();
                 TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, carParcCalculatorFragment);
             } else if (searchedTool.getLinkID().equals("flight-track-int")) {
                 FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                 flightTrackFragment.setFlightType("INT");
                 TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, flightTrackFragment);
             } else if (searchedTool.getLinkID().equals("flight-track-dom")) {
                 FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                 flightTrackFragment.setFlightType("DOM");
                 TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, flightTrackFragment);
             } else if (searchedTool.getLinkID().equals("arrival-map")) {
                 // Map tools are shown as full-screen dialogs through the activity's framework
                 // fragment manager instead of openNewFragment. Each map kind has its own tag, and
                 // the hajj map uses the bottom map type.
                 MapsFragment arrivalMapFragment = new MapsFragment();
                 arrivalMapFragment.setMapType(MapType.mapTypeArrival);
                 arrivalMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                 arrivalMapFragment.show(TibahMobileSearchAdapter.this.currentActivity.getFragmentManager(), "ArrivalMapFragment");
             } else if (searchedTool.getLinkID().equals("departure-map")) {
                 MapsFragment departureMapFragment = new MapsFragment();
                 departureMapFragment.setMapType(MapType.mapTypeDeparture);
                 departureMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                 departureMapFragment.show(TibahMobileSearchAdapter.this.currentActivity.getFragmentManager(), "DepartureMapFragment");
             } else if (searchedTool.getLinkID().equals("hajj-map")) {
                 MapsFragment hajjMapFragment = new MapsFragment();
                 hajjMapFragment.setMapType(MapType.mapTypeBottom);
                 hajjMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                 hajjMapFragment.show(TibahMobileSearchAdapter.this.currentActivity.getFragmentManager(), "HajjMapFragment");
             } else if (searchedTool.getLinkID().equals("augmented-reality")) {
                 AugmentedRealityFragment augmentedRealityFragment = new AugmentedRealityFragment();
                 TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, augmentedRealityFragment);
             } else {
                 // Any link id not listed above is passed to getCurrentPage.
                 TibahMobileManager.getCurrentPage(searchedTool.getLinkID());
             }
                }
            });

            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    TibahMobileSearchAdapter.this.drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else if (child instanceof SearchedPage) {
            final SearchedPage searchedPage = (SearchedPage) child;
            convertView = this.layoutInflater.inflate(R.layout.list_with_search_staticpage_item, null);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            Context iconContext = iconImageView.getContext();
            String iconName = searchedPage.getIcon().replace(".png", "");
            iconImageView.setImageResource(iconContext.getResources().getIdentifier(iconName, "drawable", iconContext.getPackageName()));
            ((TextView) convertView.findViewById(R.id.itemheaderTextView)).setText(searchedPage.getTitle());
            ((TextView) convertView.findViewById(R.id.itemSubtitleTextView)).setText(searchedPage.getSubTitle());

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The three social link ids open their links from the manager in an external
                    // view intent. The contact id opens the contact fragment.
                    if (searchedPage.getLinkID().equals("facebook")) {
                        TibahMobileSearchAdapter.this.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TibahMobileManager.facebooklink)));
                    } else if (searchedPage.getLinkID().equals("twitter")) {
                        TibahMobileSearchAdapter.this.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TibahMobileManager.twitterlink)));
                    } else if (searchedPage.getLinkID().equals("foursquare")) {
                        TibahMobileSearchAdapter.this.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TibahMobileManager.foursquarelink)));
                    } else if (searchedPage.getLinkID().equals("contact")) {
                        ContactFragment contactFragment = new ContactFragment();
                        TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, contactFragment);
                    } else {
                        // Any other link id is stored on the manager as the page file name before
                        // the detail fragment is created. The fragment is given no arguments here,
                        // so this shared value is the only page key handed over.
                        TibahMobileManager.setPageFileName(searchedPage.getLinkID());
                        DetailPageFragment detailPageFragment = new DetailPageFragment();
                        TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, detailPageFragment);
                    }
                }
            });

            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    TibahMobileSearchAdapter.this.drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else if (child instanceof Others) {
            final Others others = (Others) child;
            convertView = this.layoutInflater.inflate(R.layout.list_with_search_staticpage_item, null);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            // Other entries carry no icon of their own and all use the same fixed drawable.
            iconImageView.setImageResource(R.drawable.icon_others);
            ((TextView) convertView.findViewById(R.id.itemheaderTextView)).setText(others.getTitle());
            ((TextView) convertView.findViewById(R.id.itemSubtitleTextView)).setText(others.getSubTitle().equals("null") ? "" : others.getSubTitle());

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Builds a Page from the entry's title, subtitle and description and stores it
                    // in the manager's selectedOtherPage before opening the full-page fragment.
                    // The page is handed over through that shared field, not through fragment
                    // arguments.
                    Page page = new Page();
                    page.setTitle(others.getTitle());
                    page.setSubtitle(others.getSubTitle());
                    page.setDescription(others.getDescription());
                    TibahMobileManager.selectedOtherPage = page;
                    DetailFullPageWithoutHeaderImageFragment detailFullPageWithoutHeaderImageFragment = new DetailFullPageWithoutHeaderImageFragment();
                    TibahMobileManager.openNewFragment(TibahMobileSearchAdapter.this.currentFragment, detailFullPageWithoutHeaderImageFragment);
                }
            });

            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    TibahMobileSearchAdapter.this.drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Mirrors getChild's type mapping but returns the size of the chosen list; a type outside the
     * four known ones counts as 0. getGroupView uses this count to choose the group arrow.
     */
    public int getRealChildrenCount(int groupPosition) {
        return this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent) ? this.searchResults.get(groupPosition).getFlights().size() : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent) ? this.searchResults.get(groupPosition).getPages().size() : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent) ? this.searchResults.get(groupPosition).getOthers().size() : this.searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent) ? this.searchResults.get(groupPosition).getTools().size() : 0;
    }

    /**
     * Reports stable ids, which getGroupId and getChildId provide as positions.
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child is reported selectable, in line with the click listener each row gets.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Feeds an AnimatedExpandableListView with search results grouped by type. Each SearchResult is
 * one group, and its SearchResultType decides whether its flights, pages, others or tools list
 * supplies the children. Group rows show a localized label with a result count and an expand
 * arrow. Child rows are built per model class, and a tap on one either stores a selection in
 * AirportAppState and replaces the hosting fragment, shows an indoor map dialog, or starts an
 * external view intent. getChild and getRealChildrenCount must choose the same list for each type,
 * and expanding a group collapses every other expanded one.
 */
package app.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.Others;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.models.SearchResult;
import com.brirovel.tibahairport.models.SearchedPage;
import com.brirovel.tibahairport.models.SearchedTool;

import java.util.ArrayList;

import app.navigation.LocaleUtils;
import app.map.MapType;
import app.map.SearchResultType;
import app.screens.AugmentedRealityFragment;
import app.screens.BaseFragment;
import app.screens.CarParkCalculatorFragment;
import app.screens.ContactFragment;
import app.screens.CurrencyConverterFragment;
import app.screens.FlightInfoDetailFragment;
import app.screens.FlightTrackFragment;
import app.screens.HtmlPageFragment;
import app.screens.IndoorMapFragment;
import app.screens.PageListFragment;
import app.screens.WebPageFragment;
import app.screens.WhereIsMyCarFragment;
import app.util.AirportAppState;

public class SearchResultsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This is the hosting fragment passed to AirportAppState.replaceFragment whenever a child
     * opens another screen. The local variables named fragment in the click handlers are the new
     * screens.
     */
    private Fragment fragment;
    private TibahMobileApplication app;
    private ArrayList<SearchResult> searchResults;

    /**
     * Used to collapse other groups and to reach the parent whose touch interception child rows
     * turn off.
     */
    private AnimatedExpandableListView listView;

    public SearchResultsAdapter(AnimatedExpandableListView listView, Activity activity, Fragment fragment, TibahMobileApplication appContext, ArrayList<SearchResult> searchResults) {
        this.listView = listView;
        this.searchResults = searchResults;
        this.activity = activity;
        this.app = appContext;
        this.fragment = fragment;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds "label (count postfix)" from string resources. For example, a flight group with count
     * 3 gives the flights label followed by " (3 ", the results string and ")". A type matching
     * none of the four gives an empty title.
     */
    private String getGroupTitle(SearchResultType searchResultType, int count){
        String result = "";
        String postFix = activity.getString(R.string.results);
        if (searchResultType.equals(SearchResultType.searchResultTypeFlightInformationContent)){
            result = activity.getString(R.string.flights_label) + " (" + count + " " + postFix + ")";
        }
        else if (searchResultType.equals(SearchResultType.searchResultTypeStaticContent)){
            result = activity.getString(R.string.guide_label) + " (" + count + " " + postFix + ")";
        }
        else if (searchResultType.equals(SearchResultType.searchResultTypeOtherContent)){
            result = activity.getString(R.string.others_label) + " (" + count + " " + postFix + ")";
        }
        else if (searchResultType.equals(SearchResultType.searchResultTypeToolsContent)){
            result = activity.getString(R.string.tools_label) + " (" + count + " " + postFix + ")";
        }
        return result;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's type decides which list is indexed, so childPosition must be below the size
        // getRealChildrenCount reports for that group. A type matching none of the four returns
        // null.
        if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent)){
            return searchResults.get(groupPosition).getFlights().get(childPosition);
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent)){
            return searchResults.get(groupPosition).getPages().get(childPosition);
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent)){
            return searchResults.get(groupPosition).getOthers().get(childPosition);
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent)){
            return searchResults.get(groupPosition).getTools().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child's position within its group.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return searchResults.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return searchResults.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the group's position in searchResults.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        SearchResult group = (SearchResult) this.getGroup(groupPosition);
        // A recycled group view is reused as is. Inflating with a null parent drops the layout
        // parameters on the XML root.
        if (view == null){
            view = inflater.inflate(R.layout.list_with_search_group_item, null);
        }

        TextView searchNameTextView = (TextView)view.findViewById(R.id.searchNameTextView);
        // The count shown comes from the SearchResult's own getCount, not from the size of the
        // list that supplies the children.
        searchNameTextView.setText(getGroupTitle(group.getSearchResultType(), group.getCount()));

        ImageView searchArrowImageView = (ImageView)view.findViewById(R.id.searchArrowImageView);
        // The arrow shows only on a group with children; a recycled group view for an empty group
        // hides it again.
        if (getRealChildrenCount(groupPosition) != 0){
            searchArrowImageView.setVisibility(View.VISIBLE);
            // The up arrow marks an expanded group, the down arrow a collapsed one.
            searchArrowImageView.setImageResource(isExpanded ? R.drawable.phone_sidemenu_up_arrow : R.drawable.phone_sidemenu_down_arrow );
        }
        else{
            searchArrowImageView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // For the four known kinds a fresh view is inflated and the recycled view is ignored.
        // Flights use their own layout, while tools, pages and others share the static page
        // layout.
        final Object object = this.getChild(groupPosition, childPosition);
        View.OnTouchListener onTouchListener = null;

        if (object instanceof Flight){
            final Flight flight = (Flight) object;

            view = inflater.inflate(R.layout.list_with_search_flight_item, null);

            TextView flightCodeTextView = (TextView)view.findViewById(R.id.flightcodeTextView);
            // The airline code and the flight number are joined by a single space.
            String flightCode = flight.getAirlineIata() + " " + flight.getFlightNumber();
            flightCodeTextView.setText(flightCode);

            TextView companyTextView = (TextView)view.findViewById(R.id.companyTextView);
            companyTextView.setText(flight.getAirlineName());

            // Shows whatever AirportAppState.getSecondWord returns for the getStad string.
            String date = AirportAppState.getSecondWord(flight.getStad());
            TextView dateTextView = (TextView)view.findViewById(R.id.dateTextView);
            dateTextView.setText(date);

            TextView airportTextView = (TextView)view.findViewById(R.id.airportTextView);
            if (LocaleUtils.getLanguage(activity).equals("ar"))
                airportTextView.setText(flight.getOriginAr() + " - " + flight.getDestinationAr());
            else
                airportTextView.setText(flight.getOriginEn() + " - " + flight.getDestinationEn());

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The flight is stored in AirportAppState first, and only then does
                    // FlightInfoDetailFragment replace the host.
                    if (flight != null){
                        AirportAppState.setSelectedFlight(flight);
                        BaseFragment fragment = new FlightInfoDetailFragment();
                        AirportAppState.replaceFragment(SearchResultsAdapter.this.fragment, fragment);
                    }
                }
            });

            // On ACTION_DOWN the list view's parent is asked not to intercept this gesture, so a
            // scrolling container above does not take it. Returning false leaves the event to the
            // click listener. Each of the four branches builds the same listener.
            onTouchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            };
        }
        else if (object instanceof SearchedTool){
            final SearchedTool searchedTool = (SearchedTool) object;

            view = inflater.inflate(R.layout.list_with_search_staticpage_item, null);

            ImageView itemIconImageView = (ImageView)view.findViewById(R.id.itemIconImageView);
            Context context = itemIconImageView.getContext();
            // The icon file name, with ".png" removed, is looked up as a drawable in this package.
            // getIdentifier returns 0 when no drawable by that name exists.
            int id = context.getResources().getIdentifier(searchedTool.getIcon().replace(".png",""), "drawable", context.getPackageName());
            itemIconImageView.setImageResource(id);

            TextView itemheaderTextView = (TextView)view.findViewById(R.id.itemheaderTextView);
            itemheaderTextView.setText(searchedTool.getTitle());

            TextView itemSubtitleTextView = (TextView)view.findViewById(R.id.itemSubtitleTextView);
            itemSubtitleTextView.setText(searchedTool.getSubTitle());

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each known link id maps to a screen. Map tools open as full-screen dialogs
                    // and return early; unknown ids are pages, as in the tools list ("maps" is
                    // shown as HTML).
                    BaseFragment fragment;

                    if (searchedTool.getLinkID().equals("currency-converter")){
                        fragment = new CurrencyConverterFragment();
                    }
                    else if (searchedTool.getLinkID().equals("where-is-my-car")){
                        fragment = new WhereIsMyCarFragment();
                    }
                    else if (searchedTool.getLinkID().equals("car-park-calculator")){
                        fragment = new CarParkCalculatorFragment();
                    }
                    else if (searchedTool.getLinkID().equals("flight-track-int")){
                        // INT and DOM differ only in the flight type set on the
                        // FlightTrackFragment; fragment and flightTrackFragment refer to the same
                        // object.
                        FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                        fragment = flightTrackFragment;
                        flightTrackFragment.setFlightType("INT");
                    }
                    else if (searchedTool.getLinkID().equals("flight-track-dom")){
                        FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                        fragment = flightTrackFragment;
                        flightTrackFragment.setFlightType("DOM");
                    }
                    else if (searchedTool.getLinkID().equals("arrival-map")){
                        // Each map tool shows an IndoorMapFragment as a full-screen dialog through
                        // the activity's platform FragmentManager, under its own tag. It then
                        // returns, so the host fragment is not replaced.
                        IndoorMapFragment mapFragment = new IndoorMapFragment();
                        mapFragment.setMapType(MapType.mapTypeArrival);
                        mapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                        mapFragment.show(activity.getFragmentManager(), "ArrivalMapFragment");
                        return;
                    }
                    else if (searchedTool.getLinkID().equals("departure-map")){
                        IndoorMapFragment mapFragment = new IndoorMapFragment();
                        mapFragment.setMapType(MapType.mapTypeDeparture);
                        mapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                        mapFragment.show(activity.getFragmentManager(), "DepartureMapFragment");
                        return;
                    }
                    else if (searchedTool.getLinkID().equals("hajj-map")){
                        IndoorMapFragment mapFragment = new IndoorMapFragment();
                        mapFragment.setMapType(MapType.mapTypeBottom);
                        mapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                        mapFragment.show(activity.getFragmentManager(), "HajjMapFragment");
                        return;
                    }
                    else if (searchedTool.getLinkID().equals("augmented-reality")){
                        fragment = new AugmentedRealityFragment();
                    }
                    else{
                        // An unmatched id is stored as the current url before the new screen is
                        // created.
                        AirportAppState.setCurrentUrl(searchedTool.getLinkID());
                        fragment = searchedTool.getLinkID().equals("maps") ? new HtmlPageFragment() : new PageListFragment();
                    }
                    AirportAppState.replaceFragment(SearchResultsAdapter.this.fragment, fragment);
                }
            });

            onTouchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            };

        }
        else if (object instanceof SearchedPage){
            final SearchedPage searchedPage = (SearchedPage) object;

            view = inflater.inflate(R.layout.list_with_search_staticpage_item, null);

            ImageView itemIconImageView = (ImageView)view.findViewById(R.id.itemIconImageView);
            Context context = itemIconImageView.getContext();
            // The same icon lookup as for tools: the name without ".png" becomes a drawable id, or
            // 0 if no such drawable exists.
            int id = context.getResources().getIdentifier(searchedPage.getIcon().replace(".png",""), "drawable", context.getPackageName());
            itemIconImageView.setImageResource(id);

            TextView itemheaderTextView = (TextView)view.findViewById(R.id.itemheaderTextView);
            itemheaderTextView.setText(searchedPage.getTitle());

            TextView itemSubtitleTextView = (TextView)view.findViewById(R.id.itemSubtitleTextView);
            itemSubtitleTextView.setText(searchedPage.getSubTitle());

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i;
                    // Four link ids open fixed external addresses with ACTION_VIEW intents and
                    // leave this screen in place. startActivity throws ActivityNotFoundException
                    // if no app can handle the address.
                    if (searchedPage.getLinkID().equals("facebook")){
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleaccount"));
                        activity.startActivity(i);
                    }
                    else if (searchedPage.getLinkID().equals("twitter")){
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleaccount"));
                        activity.startActivity(i);
                    }
                    else if (searchedPage.getLinkID().equals("foursquare")){
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://foursquare.com/v/example-venue"));
                        activity.startActivity(i);
                    }
                    else if (searchedPage.getLinkID().equals("tiktok")){
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@exampleaccount"));
                        activity.startActivity(i);
                    }
                    else{
                        BaseFragment fragment;

                        if (searchedPage.getLinkID().equals("contact")){
                            fragment = new ContactFragment();
                        }
                        else if (searchedPage.getLinkID().equals("what-is-new")){
                            // A new Page holding the title and a fixed link as its description is
                            // stored in AirportAppState.selectedPage before WebPageFragment
                            // replaces the host.
                            Page selectedPage = new Page();
                            selectedPage.setTitle(searchedPage.getTitle());
                            selectedPage.setDescription("https://twitter.com/exampleaccount");
                            AirportAppState.selectedPage = selectedPage;
                            fragment = new WebPageFragment();
                        }
                        else{
                            // Any other id is stored as the current url and opens a
                            // PageListFragment.
                            AirportAppState.setCurrentUrl(searchedPage.getLinkID());
                            fragment = new PageListFragment();
                        }
                        AirportAppState.replaceFragment(SearchResultsAdapter.this.fragment, fragment);
                    }
                }
            });

            onTouchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            };

        }
        else if (object instanceof Others){
            final Others others = (Others) object;

            view = inflater.inflate(R.layout.list_with_search_staticpage_item, null);

            ImageView itemIconImageView = (ImageView)view.findViewById(R.id.itemIconImageView);
            // Others have no icon field, so they all get the same drawable.
            itemIconImageView.setImageResource(R.drawable.icon_others);

            TextView itemheaderTextView = (TextView)view.findViewById(R.id.itemheaderTextView);
            itemheaderTextView.setText(others.getTitle());

            TextView itemSubtitleTextView = (TextView)view.findViewById(R.id.itemSubtitleTextView);
            // A subtitle that is the literal string "null" shows as empty text; the click handler
            // below still passes on the raw value.
            itemSubtitleTextView.setText(others.getSubTitle().equals("null")?"":others.getSubTitle());

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The title, subtitle and description are copied into a new Page in
                    // AirportAppState.selectedPage before WebPageFragment replaces the host.
                    Page selectedPage = new Page();
                    selectedPage.setTitle(others.getTitle());
                    selectedPage.setSubtitle(others.getSubTitle());
                    selectedPage.setDescription(others.getDescription());
                    AirportAppState.selectedPage = selectedPage;
                    BaseFragment fragment = new WebPageFragment();
                    AirportAppState.replaceFragment(SearchResultsAdapter.this.fragment, fragment);
                }
            });

            onTouchListener = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN ) {
                        listView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            };
        }
        else {
            // An object of none of the four classes, including null from getChild, returns the
            // given view unchanged, and that view may itself be null.
            return view;
        }
        // The touch listener chosen in the branch above goes on the view built there.
        view.setOnTouchListener(onTouchListener);
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child is selectable.
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // This must pick the same list as getChild for each type. A type matching none of the four
        // counts 0 children, which also hides the group's arrow.
        if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent)){
            return searchResults.get(groupPosition).getFlights().size();
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent)){
            return searchResults.get(groupPosition).getPages().size();
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent)){
            return searchResults.get(groupPosition).getOthers().size();
        }
        else if (searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent)){
            return searchResults.get(groupPosition).getTools().size();
        }
        return 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses every other expanded group, so at most one group stays open; for example, with
        // group 1 open, expanding group 2 first collapses group 1.
        for(int i = 0; i < getGroupCount(); i++) {
            if(groupPosition != i) {
                if(listView.isGroupExpanded(i)){
                    listView.collapseGroup(i);
                }
            }
        }
        // The base class handles the expansion only after the other groups have been collapsed.
        super.onGroupExpanded(groupPosition);
    }
}

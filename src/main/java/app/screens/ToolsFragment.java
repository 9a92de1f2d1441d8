/*
 * Builds the tools menu screen: a close button plus an expandable list of grouped entries, each
 * carrying a link ID. Tapping a group that has children toggles it with an animation. Tapping a
 * childless group, or a child, matches its link ID against fixed strings. The match either shows
 * an indoor map as a full-screen dialog or passes a new fragment to
 * AirportAppState.replaceFragment. Both click listeners share the groupItems list built in
 * onCreateView, so the positions they receive index directly into it.
 */
package app.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.GroupItem;

import app.adapters.ExpandableMenuAdapter;
import app.map.MapType;
import app.util.AirportAppState;

import java.util.ArrayList;

public class ToolsFragment extends BaseFragment {
    private TibahMobileApplication application;
    /**
     * Captured in onCreateView and later used by the child click handler to get the fragment
     * manager for the map dialogs.
     */
    private Activity activity;

    private AnimatedExpandableListView toolsListView;
    private ImageView closeImageView;


    @Override
    public void onResume() {
        // Runs on every resume, so swiping is turned back on whenever this screen becomes visible
        // again.
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needs the fragment to be attached, since getActivity() would otherwise return null; the
        // cast also needs the application object to be a TibahMobileApplication.
        application = (TibahMobileApplication) getActivity().getApplication();

        activity = getActivity();

        // Inflate the tools layout.
        final View rootView = inflater
                .inflate(R.layout.fragment_tools, container, false);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
        // The touch delegate goes on the parent because a TouchDelegate only acts on touches that
        // reach the view it is installed on.
        final View parentView = (View) closeImageView.getParent();
        // Enlarge the touch area of the close button once it has been laid out
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                closeImageView.getHitRect(bounds);
                // Grows the hit rect by 100 raw pixels on each side, so it is not scaled for
                // screen density. For example, a 48x48 rect at (10,10)-(58,58) becomes
                // (-90,-90)-(158,158) in the parent's coordinates.
                bounds.top -= 100;
                bounds.left -= 100;
                bounds.bottom += 100;
                bounds.right += 100;

                // A view holds only one TouchDelegate, so this replaces any delegate already set
                // on the parent.
                parentView.setTouchDelegate(new TouchDelegate(bounds, closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        toolsListView = (AnimatedExpandableListView) rootView.findViewById(R.id.toolsListView);
        // Only one row can be checked at a time.
        toolsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // This same list is given to the adapter, so adapter positions and the positions seen by
        // the listeners refer to the same items.
        final ArrayList<GroupItem> groupItems = GroupItem.getToolsGroupItems(activity);


        toolsListView.setAdapter(new ExpandableMenuAdapter(toolsListView, AirportAppState.getCurrentActivity(), AirportAppState.getApplication(), groupItems));

        // Hides the default expand arrow; expansion is driven only by the group click handler
        // below.
        toolsListView.setGroupIndicator(null);
        // In order to show animations, we need to use a custom click handler
        // for our ExpandableListView.
        toolsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Every branch that reaches replaceFragment assigns this, so it is never null
                // there; the map branches return early instead.
                BaseFragment fragment = null;
                // Calls equals on the returned link ID, so a null ID here would throw
                // NullPointerException.
                if (groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("flight-track-int")) {
                    fragment = new FlightTrackFragment();
                    ((FlightTrackFragment)fragment).setFlightType("INT");
                } else if (groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("flight-track-dom")) {
                    fragment = new FlightTrackFragment();
                    ((FlightTrackFragment)fragment).setFlightType("DOM");
                } else if(groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("arrival-map")) {
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeArrival);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

                    // The map opens as a dialog over this screen, so the screen is not replaced;
                    // the tag distinguishes the three map dialogs.
                    indoorMapFragment.show(activity.getFragmentManager(), "ArrivalMapFragment");


                    return false;
                } else if(groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("departure-map")) {
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeDeparture);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

                    indoorMapFragment.show(activity.getFragmentManager(), "DepartureMapFragment");


                    return false;
                } else if(groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("hajj-map")) {
                    IndoorMapFragment indoorMapFragment = new IndoorMapFragment();
                    indoorMapFragment.setMapType(MapType.mapTypeBottom);
                    indoorMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

                    indoorMapFragment.show(activity.getFragmentManager(), "HajjMapFragment");


                    return false;
                } else {
                    // Any unmatched child link ID falls through to here: the ID itself is stored
                    // as the current URL before a PageListFragment is shown.
                    AirportAppState.setCurrentUrl(groupItems.get(groupPosition).getChildItems().get(childPosition).getLinkID());

                    fragment = new PageListFragment();
                }

                AirportAppState.replaceFragment(ToolsFragment.this, fragment);
                return false;
            }
        });

        toolsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Groups with children only expand or collapse and never navigate.
                if(groupItems.get(groupPosition).getChildItems().size() > 0) {
                    if (toolsListView.isGroupExpanded(groupPosition)) {
                        toolsListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        toolsListView.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    BaseFragment fragment = null;
                    // A childless group whose link ID matches none of these leaves fragment null,
                    // so the tap does nothing.
                    if(groupItems.get(groupPosition).getLinkID().equals("car-park-calculator")) {
                        fragment = new CarParkCalculatorFragment();
                    } else if(groupItems.get(groupPosition).getLinkID().equals("where-is-my-car")) {
                        fragment = new WhereIsMyCarFragment();
                    } else if(groupItems.get(groupPosition).getLinkID().equals("currency-converter")) {
                        fragment = new CurrencyConverterFragment();
                    } else if(groupItems.get(groupPosition).getLinkID().equals("maps")) {
                        // The "maps" ID is stored as the current URL before the HtmlPageFragment
                        // is created, as the page-list path does for children.
                        AirportAppState.setCurrentUrl(groupItems.get(groupPosition).getLinkID());
                        fragment = new HtmlPageFragment();
                    } else if(groupItems.get(groupPosition).getLinkID().equals("augmented-reality")) {
                        fragment = new AugmentedRealityFragment();
                    }

                    if(fragment != null ) {
                        AirportAppState.replaceFragment(ToolsFragment.this, fragment);
                    }
                }

                // Returning true marks the click as handled, so the list skips its own expand and
                // collapse; without this, the default toggle would interfere with the animated
                // one.
                return true;
            }
        });

        // Runs on every onCreateView call, not on resume.
        AirportAppState.logScreenView("Tools Page");
        return rootView;
    }
}

/*
 * Builds the tools screen: an animated expandable list of tool groups, where each tap is routed by
 * the tapped item's link ID to another fragment or map dialog. Groups that have children expand or
 * collapse with animation; childless groups open a tool directly. Child items open flight tracking
 * (international or domestic), one of three map dialogs, or, for any other ID, a detail page named
 * by that ID. The adapter and both click listeners share one tools list, so the group and child
 * positions they receive index the same data. A close button with an enlarged touch area goes back
 * through the activity.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileToolAdapter;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import app.map.MapType;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

public class ToolsFragment extends BaseFragment {
    private ImageView closeImageView;
    private TibahMobileApplication tibahMobileApplication;
    private Activity currentActivity;
    private AnimatedExpandableListView toolsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        View layout = inflater.inflate(R.layout.fragment_tools, container, false);
        closeImageView = layout.findViewById(R.id.closeImageView);
        final View parent = (View) closeImageView.getParent();  // enlarge the close button's hit area through its parent
        // The touch-area expansion waits for layout for the same reason as a posted hit-rect read.
        // A 48x48 px button at (10,10) grows to (-90,-90)-(158,158).
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than dismissing a
                // dialog.
                getActivity().onBackPressed();
            }
        });
        toolsListView = layout.findViewById(R.id.toolsListView);
        toolsListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // The list is final so the listeners below can capture it and read the same items the
        // adapter shows.
        final ArrayList<GroupItem> tools = GroupItem.getToolsGroupItems(currentActivity);
        toolsListView.setAdapter(new TibahMobileToolAdapter(toolsListView, TibahMobileManager.getTibahMobileActivity(), TibahMobileManager.getTibahMobileApplication(), tools));
        // A null indicator removes the default expand arrow from group rows.
        toolsListView.setGroupIndicator(null);
        toolsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Link IDs are tested in order, and the first match decides what opens; the tests
                // are exact string comparisons.
                if (tools.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("flight-track-int")) {
                    FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                    // "INT" and "DOM" select which flight list the track fragment shows.
                    flightTrackFragment.setFlightType("INT");
                    TibahMobileManager.openNewFragment(ToolsFragment.this, flightTrackFragment);
                } else if (tools.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("flight-track-dom")) {
                    FlightTrackFragment flightTrackFragment = new FlightTrackFragment();
                    flightTrackFragment.setFlightType("DOM");
                    TibahMobileManager.openNewFragment(ToolsFragment.this, flightTrackFragment);
                } else if (tools.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("arrival-map")) {
                    MapsFragment mapFragment = new MapsFragment();
                    // Each map opens as a full-screen dialog on the activity's framework fragment
                    // manager, with the style set before show(). Each map has its own tag.
                    mapFragment.setMapType(MapType.mapTypeArrival);
                    mapFragment.setStyle(MapsFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    mapFragment.show(currentActivity.getFragmentManager(), "ArrivalMapFragment");
                } else if (tools.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("departure-map")) {
                    MapsFragment mapFragment = new MapsFragment();
                    mapFragment.setMapType(MapType.mapTypeDeparture);
                    mapFragment.setStyle(MapsFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    mapFragment.show(currentActivity.getFragmentManager(), "DepartureMapFragment");
                } else if (tools.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("hajj-map")) {
                    MapsFragment mapFragment = new MapsFragment();
                    mapFragment.setMapType(MapType.mapTypeBottom);
                    mapFragment.setStyle(MapsFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    mapFragment.show(currentActivity.getFragmentManager(), "HajjMapFragment");
                } else {
                    // Any unmatched child ID is treated as a page file name, stored on the manager
                    // before the detail fragment is opened so that the fragment can find the page.
                    TibahMobileManager.setPageFileName(tools.get(groupPosition).getChildItems().get(childPosition).getLinkID());
                    DetailPageFragment detailPageFragment = new DetailPageFragment();
                    TibahMobileManager.openNewFragment(ToolsFragment.this, detailPageFragment);
                }
                // Returning false reports the child click as unhandled to the list view.
                return false;
            }
        });
        toolsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Only groups with children toggle; a childless group with an ID that matches none
                // of the tests below does nothing.
                if (tools.get(groupPosition).getChildItems().size() > 0) {
                    if (toolsListView.isGroupExpanded(groupPosition)) {
                        toolsListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        toolsListView.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    if (tools.get(groupPosition).getLinkID().equals("car-park-calculator")) {
                        CarParkCalculatorFragment carParkCalculatorFragment = new CarParkCalculatorFragment();
                        TibahMobileManager.openNewFragment(ToolsFragment.this, carParkCalculatorFragment);
                    } else if (tools.get(groupPosition).getLinkID().equals("where-is-my-car")) {
                        WhereIsMyCarFragment whereIsMyCarFragment = new WhereIsMyCarFragment();
                        TibahMobileManager.openNewFragment(ToolsFragment.this, whereIsMyCarFragment);
                    } else if (tools.get(groupPosition).getLinkID().equals("currency-converter")) {
                        CurrencyConverterFragment currencyConverterFragment = new CurrencyConverterFragment();
                        TibahMobileManager.openNewFragment(ToolsFragment.this, currencyConverterFragment);
                    } else if (tools.get(groupPosition).getLinkID().equals("maps")) {
                        // The "maps" ID is itself used as the page file name, shown in the detail
                        // view without a header image.
                        TibahMobileManager.setPageFileName(tools.get(groupPosition).getLinkID());
                        DetailPageWithoutHeaderImageFragment detailPageFragment = new DetailPageWithoutHeaderImageFragment();
                        TibahMobileManager.openNewFragment(ToolsFragment.this, detailPageFragment);
                    } else if (tools.get(groupPosition).getLinkID().equals("augmented-reality")) {
                        AugmentedRealityFragment augmentedRealityFragment = new AugmentedRealityFragment();
                        TibahMobileManager.openNewFragment(ToolsFragment.this, augmentedRealityFragment);
                    }
                }
                // Returning true marks every group click as handled, so the list view does not run
                // its own expand or collapse on top of the animated one.
                return true;
            }
        });
        TibahMobileManager.sendGAScreen("Tools Page");
        return layout;
    }

    @Override
    public void onResume() {
        // The lock call runs before the superclass's onResume each time this screen resumes.
        MainActivity.lockUnlock(true);
        super.onResume();
    }
}

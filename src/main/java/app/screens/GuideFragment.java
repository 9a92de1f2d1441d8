/*
 * Builds a guide screen as an expandable menu whose groups and child rows come from shared app
 * state, and sends each tap to a destination chosen by its link ID. Groups with children open or
 * close with an animation. Childless groups and child rows either open an external address in a
 * viewing app, or store a URL or page in the shared state and then replace this fragment with a
 * page list, contact or web page fragment. A close button with an enlarged touch area goes back,
 * and swiping is turned on again at every resume.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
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
import app.adapters.ExpandableMenuAdapter;
import app.navigation.LocaleUtils;
import app.util.AirportAppState;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;
import com.brirovel.tibahairport.models.Page;

import java.util.ArrayList;

public class GuideFragment extends BaseFragment {

    private TibahMobileApplication app;
    /**
     * Cached in onCreateView and read later by the group click handler to pick the title language.
     */
    private Activity activity;

    private AnimatedExpandableListView guideListView;
    /**
     * This is the same list object given to the adapter. Both click handlers index it with the
     * positions they receive, so its order must match the rows shown.
     */
    private ArrayList<GroupItem> groups;
    private ImageView closeImageView;

    /**
     * Swiping is switched on before the superclass resume runs, so it is on each time this screen
     * comes back to the foreground.
     */
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached.
        app = (TibahMobileApplication) getActivity().getApplication();
        activity = getActivity();

        final View rootView = inflater.inflate(R.layout.fragment_guide, container, false);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);

        final View parent = (View) closeImageView.getParent();  // parent of the view whose hit area is enlarged
        // Posted so it runs after the parent has been laid out. Before layout, getHitRect would
        // give an empty rectangle and the delegate would cover nothing.
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                // The offsets are raw pixels, not density-scaled. For example, an icon at
                // (20,20)-(68,68) gets a touch area of (-80,-80)-(168,168); only the part inside
                // the parent can receive touches.
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                // A view holds a single touch delegate, so this replaces any delegate already set
                // on the parent.
                parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through the activity's back handling, the same path as the back
                // key.
                getActivity().onBackPressed();
            }
        });

        guideListView = (AnimatedExpandableListView) rootView.findViewById(R.id.guideListView);

        guideListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        groups = AirportAppState.getGuideItems();

        guideListView.setAdapter(new ExpandableMenuAdapter(guideListView, AirportAppState.getCurrentActivity(), AirportAppState.getApplication(), groups));
        // A null indicator removes the default expand arrow from group rows.
        guideListView.setGroupIndicator(null);

        guideListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Link IDs are checked in order. Six fixed IDs open an external address with a
                // view intent, and any other ID is treated as a URL key for the page list.
                if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("facebook")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/examplehub"));
                    startActivity(intent);
                } else if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("twitter")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/examplehub"));
                    startActivity(intent);
                } else if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("foursquare")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://foursquare.com/v/example-venue/000000000000000000000000"));
                    startActivity(intent);
                } else if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("tiktok")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.tiktok.com/@examplehub"));
                    startActivity(intent);
                } else if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("instagram")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/examplehub/"));
                    startActivity(intent);
                } else if (groups.get(groupPosition).getChildItems().get(childPosition).getLinkID().equals("youtube")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/user/ExampleHub"));
                    startActivity(intent);
                } else {

                    // The link ID must be stored as the current URL before the page list fragment
                    // is created and swapped in.
                    AirportAppState.setCurrentUrl(groups.get(groupPosition).getChildItems().get(childPosition).getLinkID());
                    PageListFragment nextFragment = new PageListFragment();
                    AirportAppState.replaceFragment(GuideFragment.this, nextFragment);
                }

                // Returning false reports the child click as not consumed, so the list's own
                // handling of child clicks still applies.
                return false;
            }
        });


        // Set listeners
        guideListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // We call collapseGroupWithAnimation(int) and
                // expandGroupWithAnimation(int) to animate group
                // expansion/collapse.
                if (groups.get(groupPosition).getChildItems().size() > 0) {
                    // Expansion is toggled by hand with the list's animated calls instead of the
                    // default instant expand.
                    if (guideListView.isGroupExpanded(groupPosition)) {
                        guideListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        guideListView.expandGroupWithAnimation(groupPosition);
                    }
                } else {
                    // Groups without children act as direct links. "contact" and "what-is-new" get
                    // their own screens, and every other link ID goes to the page list.
                    BaseFragment nextFragment;
                    if (groups.get(groupPosition).getLinkID().equals("contact")) {
                        nextFragment = new ContactFragment();
                    } else if (groups.get(groupPosition).getLinkID().equals("what-is-new")) {
                        Page page = new Page();
                        // The Arabic name is used only when the locale language is "ar"; any other
                        // language gets the English name.
                        page.setTitle(LocaleUtils.getLanguage(activity).equals("ar") ? groups.get(groupPosition).getNameAR() : groups.get(groupPosition).getNameEN());
                        // The description field holds a fixed web address here rather than text.
                        page.setDescription("https://twitter.com/examplehub");
                        // The page goes into a static field of the shared app state because the
                        // new fragment is built with no arguments.
                        AirportAppState.selectedPage = page;
                        nextFragment = new WebPageFragment();
                    } else {
                        AirportAppState.setCurrentUrl(groups.get(groupPosition).getLinkID());
                        nextFragment = new PageListFragment();
                    }


                    AirportAppState.replaceFragment(GuideFragment.this, nextFragment);

                }

                // Returning true marks the group click as handled, so the list does not also run
                // its own expand or collapse on top of the animated toggle or the navigation.
                return true;
            }
        });


        // Logged on every view creation, so a screen view is recorded each time this view is
        // rebuilt.
        AirportAppState.logScreenView("Guide Page");
        return rootView;
    }

}

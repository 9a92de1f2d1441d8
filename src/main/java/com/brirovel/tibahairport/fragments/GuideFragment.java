/*
 * Shows the airport guide as an animated expandable list built from
 * TibahMobileManager.getGuideList(), with an enlarged touch area around its close button. Tapping
 * a group that has children expands or collapses it with animation. Tapping a group with no
 * children opens ContactFragment for the "contact" ID, or otherwise stores the group's link ID as
 * the page file name and opens a DetailPageFragment. Tapping a child opens a browser view intent
 * for five social link IDs, and any other child ID goes through the same page-file-name path. The
 * adapter and both listeners share the guides list and index into it by position.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileToolAdapter;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

public class GuideFragment extends BaseFragment {
	/**
	 * Passed to the adapter and read by both click listeners, so the positions the list reports
	 * must index into this same list.
	 */
	private ArrayList<GroupItem> guides;
	private AnimatedExpandableListView guideListView;
	private ImageView closeImageView;
	private Activity currentActivity;
	private TibahMobileApplication tibahMobileApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException unless the hosting activity's application is a
		// TibahMobileApplication.
		tibahMobileApplication = (TibahMobileApplication) getActivity()
				.getApplication();
		currentActivity = getActivity();

		View rootView = inflater.inflate(R.layout.fragment_guide, container,
				false);

		closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
		final View parent = (View) closeImageView.getParent();
		parent.post(new Runnable() {
			// Post in the parent's message queue to make sure the parent
			// lays out its children before we call getHitRect()
			public void run() {
				final Rect r = new Rect();
				closeImageView.getHitRect(r);
				// Grows the hit rectangle by 100 pixels on every side. For example, a 48x48 view
				// at left 10 and top 10 gives a rectangle from (-90,-90) to (158,158), which is
				// 248 pixels wide.
				r.top -= 100;
				r.left -= 100;
				r.bottom += 100;
				r.right += 100;
				// A view holds only one TouchDelegate, so this replaces any delegate already set
				// on the parent.
				parent.setTouchDelegate(new TouchDelegate(r, closeImageView));
			}
		});
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing goes through the activity's back handling rather than removing this
				// fragment directly.
				getActivity().onBackPressed();
			}
		});

		guideListView = (AnimatedExpandableListView) rootView
				.findViewById(R.id.guideListView);
		guideListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		guides = TibahMobileManager.getGuideList();
		guideListView.setAdapter(new TibahMobileToolAdapter(guideListView,
				TibahMobileManager.getTibahMobileActivity(),
				TibahMobileManager.getTibahMobileApplication(),guides));
		// Null hides the default expand arrow on each group row.
		guideListView.setGroupIndicator(null);
		guideListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							ExpandableListView parent, View v,
							int groupPosition,  int childPosition,
							long id) {
						
					
						// Each branch compares the child's link ID with equals, so every child
						// must have a non-null link ID. Only exact, case-sensitive matches open
						// one of the five social links.
						if (guides.get(groupPosition).getChildItems()
								.get(childPosition).getLinkID()
								.equals("facebook")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(TibahMobileManager.facebooklink));
							startActivity(browserIntent);
						} else if (guides.get(groupPosition)
								.getChildItems().get(childPosition).getLinkID()
								.equals("twitter")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(TibahMobileManager.twitterlink));
							startActivity(browserIntent);
						} else if (guides.get(groupPosition)
								.getChildItems().get(childPosition).getLinkID()
								.equals("foursquare")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(TibahMobileManager.foursquarelink));
							startActivity(browserIntent);
						} else if (guides.get(groupPosition)
								.getChildItems().get(childPosition).getLinkID()
								.equals("instagram")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(TibahMobileManager.instagramlink));
							startActivity(browserIntent);
						} else if (guides.get(groupPosition)
								.getChildItems().get(childPosition).getLinkID()
								.equals("youtube")) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(TibahMobileManager.youtubelink));
							startActivity(browserIntent);
						}else {
							TibahMobileManager
									.setPageFileName(guides
											.get(groupPosition)
											.getChildItems()
											.get(childPosition).getLinkID());
							DetailPageFragment fragment = new DetailPageFragment();
							TibahMobileManager.openNewFragment(GuideFragment.this,
									fragment);
						}
						// Returning false tells the list the click was not consumed, so its
						// default child-click handling still runs.
						return false;
					}
				});
        guideListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {

                        // A group with children acts as a folder, and a group without children
                        // acts as a direct link.
                        if (guides.get(groupPosition).getChildItems().size() > 0) {
                            // Uses AnimatedExpandableListView's animated calls instead of the
                            // plain expandGroup or collapseGroup.
                            if (guideListView.isGroupExpanded(groupPosition)) {
                                guideListView.collapseGroupWithAnimation(groupPosition);
                            } else {
                                guideListView.expandGroupWithAnimation(groupPosition);
                            }
                        } else {
                            // "contact" is the only group ID sent to ContactFragment. Every other
                            // childless group is opened as a detail page.
                            if(guides.get(groupPosition).getLinkID().equals("contact")){
                                ContactFragment fragment = new ContactFragment();
                                TibahMobileManager.openNewFragment(GuideFragment.this,
                                        fragment);
                            }else {
                                TibahMobileManager.setPageFileName(guides
                                        .get(groupPosition).getLinkID());
                                DetailPageFragment fragment = new DetailPageFragment();
                                TibahMobileManager.openNewFragment(
                                        GuideFragment.this, fragment);
                            }
                        }

                        // Returning true consumes the click, so ExpandableListView does not also
                        // run its own non-animated expand or collapse.
                        return true;
                    }
                });

		// Sends the screen name each time the view is created, not on each resume.
		TibahMobileManager.sendGAScreen("Guide Page");

		return rootView;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, before the base class's onResume.
		MainActivity.lockUnlock(true);
		super.onResume();
	}

}

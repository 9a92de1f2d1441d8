/*
 * Feeds a two-level animated drawer menu from a list of groups, each group holding child items.
 * Group rows show an icon resolved by name from drawable resources, a localized name and an arrow.
 * The arrow depends on whether the group has children and is expanded. Expanding a group collapses
 * every other expanded group through the list view passed in, so at most one stays open. Group and
 * child ids are their positions and are reported as stable.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

public class TibahMobileMenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Activity currentActivity;
	/**
	 * Held so onGroupExpanded can query and collapse other groups on the same list.
	 */
	private AnimatedExpandableListView drawerMenuListView;
	private LayoutInflater layoutInflater;
	private ArrayList<GroupItem> groups;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileMenuAdapter(AnimatedExpandableListView drawerMenuListView, Activity currentActivity, TibahMobileApplication tibahMobileApplication,
			ArrayList<GroupItem> groups) {
		// inflate our reference to the item layout
		this.drawerMenuListView = drawerMenuListView;
		this.groups = groups;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildItems().get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// keep only one group expanded at a time
		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i && drawerMenuListView.isGroupExpanded(i)) {
				// The group that is expanding is skipped, so it is not collapsed by its own
				// expansion.
				drawerMenuListView.collapseGroup(i);
			}
		}
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupItem groupItem = (GroupItem) getGroup(groupPosition);
		if (convertView == null) {
			// Inflating without a parent means the root's layout parameters from the XML are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.list_with_more_group_item, null);
		}
		// Only an expanded group with no children gets the brighter background (alpha 0x33),
		// marking a leaf entry as active. All others use alpha 0x11.
		if (isExpanded && groupItem.getChildItems().size() == 0) {
			convertView.setBackgroundColor(0x33FFFFFF);
		} else {
			convertView.setBackgroundColor(0x11FFFFFF);
		}
		ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.arrowImageView);
		ImageView groupIconImageView = (ImageView) convertView.findViewById(R.id.groupIconImageView);
		
		Context context = groupIconImageView.getContext();
		
		// The icon field is a file name. For example "menu_info.png" becomes "menu_info" and is
		// looked up as a drawable of this package. getIdentifier returns 0 when there is no such
		// drawable.
		String iconName = groupItem.getIcon().replace(".png", "");

		int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

		groupIconImageView.setImageResource(id);

		int childrenCount = getRealChildrenCount(groupPosition);
		// The arrow is always visible. A childless group shows the left arrow. A group with
		// children shows the bottom arrow when expanded and the down arrow when collapsed.
		if (childrenCount == 0) {
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setImageResource(R.drawable.phone_sidemenu_left_arrow);
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			
			if (isExpanded) {
				arrowImageView.setImageResource(R.drawable.phone_sidemenu_bottom_arrow);
			} else {
				arrowImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
			}
		}
		TextView groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
		// The English name is used for any language other than exactly "AR".
		groupNameTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? groupItem.getNameAR() : groupItem.getNameEN());
		groupNameTextView.setTypeface(tibahMobileApplication.getMediumTypeface());
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final GroupItem groupItem = (GroupItem) getGroup(groupPosition);
		final ChildItem childItem = (ChildItem) getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_more_child_item, null);
		}
		TextView childNameTextView = (TextView) convertView.findViewById(R.id.childNameTextView);
		childNameTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? childItem.getNameAR() : childItem.getNameEN());
		childNameTextView.setTypeface(tibahMobileApplication.getMediumTypeface());
		return convertView;
	}

	/**
	 * Counted straight from the group's child list; this count also drives the arrow choice in
	 * getGroupView.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildItems().size();
	}

	/**
	 * Ids are positions, so they stay tied to an item only while the group and child order does
	 * not change, even though hasStableIds reports true.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

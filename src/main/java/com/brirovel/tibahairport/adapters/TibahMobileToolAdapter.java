/*
 * Feeds an animated expandable drawer list from a list of GroupItems, each holding ChildItems, and
 * uses positions as ids. Expanding a group first collapses every other expanded group, so at most
 * one group stays open. A group row finds its icon by turning the item's icon file name into a
 * drawable resource name. It picks its arrow from the child count and expanded state, and shows
 * its label in Arabic or English by the app language. A child row shows only its localized name.
 * Rows are inflated from layouts only when no recycled view is passed in.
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

public class TibahMobileToolAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private ArrayList<GroupItem> groups;
    private LayoutInflater layoutInflater;
    private Activity currentActivity;
    private AnimatedExpandableListView drawerMenuListView;
    private TibahMobileApplication tibahMobileApplication;

    /**
     * The groups list is kept by reference, so changes the caller makes to it show up the next
     * time rows are drawn.
     */
    public TibahMobileToolAdapter(AnimatedExpandableListView drawerMenuListView, Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<GroupItem> groups) {
        this.drawerMenuListView = drawerMenuListView;
        this.groups = groups;
        this.currentActivity = currentActivity;
        this.tibahMobileApplication = tibahMobileApplication;
        layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // There is no bounds check, so an invalid group or child position throws
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Every other group that is currently expanded is collapsed before this one opens.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i) {
                if (drawerMenuListView.isGroupExpanded(i))
                    drawerMenuListView.collapseGroup(i);
            }
        }
        // The base class is called only after the other groups are collapsed, so it handles this
        // group's expansion last.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = convertView;
        GroupItem groupItem = (GroupItem) getGroup(groupPosition);
        if (vi == null) {
            vi = layoutInflater.inflate(R.layout.list_with_tools_group_item, null);
        }
        // An expanded group with no children gets the brighter background, white at alpha 0x33
        // (about 20%). Every other case gets white at alpha 0x11 (about 7%).
        if (isExpanded && groupItem.getChildItems().size() == 0) {
            vi.setBackgroundColor(0x33ffffff);
        } else {
            vi.setBackgroundColor(0x11ffffff);
        }
        ImageView arrowImageView = (ImageView) vi.findViewById(R.id.arrowImageView);
        ImageView groupIconImageView = (ImageView) vi.findViewById(R.id.groupIconImageView);
        Context context = groupIconImageView.getContext();
        // current groupIcon
        String iconName = groupItem.getIcon().replace(".png", "");
        // For example, the icon "fuel.png" becomes the name "fuel" and is looked up among
        // drawables. getIdentifier returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        groupIconImageView.setImageResource(id);
        // arrow depends on whether the group has children and is expanded
        if (getRealChildrenCount(groupPosition) == 0) {
            // A group without children always shows the left arrow, whatever its expanded state.
            arrowImageView.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(R.drawable.phone_sidemenu_left_arrow);
        } else {
            arrowImageView.setVisibility(View.VISIBLE);
            if (isExpanded)
                arrowImageView.setImageResource(R.drawable.phone_sidemenu_bottom_arrow);
            else
                arrowImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
        }
        TextView groupNameTextView = (TextView) vi.findViewById(R.id.groupNameTextView);
        // Only an exact "AR" language code picks the Arabic name; any other value shows the
        // English name.
        groupNameTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? groupItem.getNameAR() : groupItem.getNameEN());
        groupNameTextView.setTypeface(this.tibahMobileApplication.getMediumTypeface());
        return vi;
    }

    /**
     * The animated base class calls this in place of getChildView, so child rows are built here.
     */
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupItem groupItem = (GroupItem) getGroup(groupPosition);
        ChildItem childItem = (ChildItem)getChild(groupPosition, childPosition);
        View vi = convertView;
        if (vi == null) {
            vi = layoutInflater.inflate(R.layout.list_with_more_child_item, null);
        }
        TextView childNameTextView = (TextView) vi.findViewById(R.id.childNameTextView);
        childNameTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? childItem.getNameAR() : childItem.getNameEN());
        childNameTextView.setTypeface(this.tibahMobileApplication.getMediumTypeface());
        return vi;
    }

    /**
     * Ids are positions, and this adapter reports them as stable.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The animated base class uses this real count when it works out child rows.
        return groups.get(groupPosition).getChildItems().size();
    }
}

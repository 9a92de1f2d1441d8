/*
 * Supplies the rows of an animated expandable side menu from a list of groups, each holding child
 * items. Group rows show an icon looked up by name among the app's drawables, a label in Arabic or
 * English, and an up or down arrow when the group has children. Child rows show only a localized
 * name. Expanding one group collapses every other open group through the list view passed in, so
 * at most one stays open.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.components.AnimatedExpandableListView.AnimatedExpandableListAdapter;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;

import app.navigation.LocaleUtils;

import java.util.ArrayList;

public class ExpandableMenuAdapter extends AnimatedExpandableListAdapter {
    private Activity activity;
    private TibahMobileApplication app;
    private LayoutInflater inflater;
    /**
     * Held as given, not copied, so positions passed by the list view index straight into this
     * list and its child lists.
     */
    private ArrayList<GroupItem> groups;
    /**
     * Needed only by onGroupExpanded, to query and collapse the other groups.
     */
    private AnimatedExpandableListView listView;

    public ExpandableMenuAdapter(AnimatedExpandableListView listView, Activity activity, TibahMobileApplication application, ArrayList<GroupItem> groups) {
        this.groups = groups;
        this.activity = activity;
        this.listView = listView;
        this.app = application;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    /**
     * Ids are plain positions, so a child's id is unique only within its group.
     */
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupItem groupItem = (GroupItem) getGroup(groupPosition);

        // A recycled row is reused as it is, so every view below is reset on each call to clear
        // the earlier group's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_with_tools_group_item,
                    null);
        }

        // Packed ARGB colours: white at alpha 0x33 for an expanded group with no children,
        // otherwise fainter white at alpha 0x11. An open group that has children keeps the faint
        // shade.
        convertView.setBackgroundColor(isExpanded && groupItem.getChildItems().size() == 0 ? 0x33FFFFFF : 0x11FFFFFF);

        ImageView imgArrow = (ImageView) convertView
                .findViewById(R.id.arrowImageView);
        ImageView iconImage = (ImageView) convertView
                .findViewById(R.id.groupIconImageView);
        Context mContext = iconImage.getContext();

        // The model stores a file name, so "info.png" becomes "info", which getIdentifier looks up
        // among the drawables; it yields 0 when no drawable has that name.
        String iconName = groupItem.getIcon().replace(".png", "");
        int id = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
        iconImage.setImageResource(id);

        // The arrow shows only on a group with children; a recycled row of such a group hides it again.
        if (getRealChildrenCount(groupPosition) != 0) {
            imgArrow.setVisibility(View.VISIBLE);
            imgArrow.setImageResource(isExpanded ? R.drawable.phone_sidemenu_up_arrow
                    : R.drawable.phone_sidemenu_down_arrow);
        } else
            imgArrow.setVisibility(View.INVISIBLE);
        TextView txt = (TextView) convertView.findViewById(R.id.groupNameTextView);
        // The Arabic name is used only when the language code is exactly "ar"; any other code
        // falls back to English.
        txt.setText(LocaleUtils.getLanguage(activity).equals("ar") ? groupItem.getNameAR() : groupItem.getNameEN());
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        GroupItem item = (GroupItem) getGroup(groupPosition);
        ChildItem itemChild = (ChildItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            // Child rows use their own layout, separate from the group rows, so the two kinds of
            // view are never mixed.
            convertView = inflater.inflate(R.layout.list_with_more_child_item, null);
        }

        TextView child = (TextView) convertView.findViewById(R.id.childNameTextView);
        child.setText(LocaleUtils.getLanguage(activity).equals("ar") ? itemChild.getNameAR() : itemChild.getNameEN());

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Also decides whether the group row shows an arrow.
        return groups.get(groupPosition).getChildItems().size();
    }

    // keeps only one group expanded at a time
    @Override
    public void onGroupExpanded(int groupPosition) {
        // With four groups, expanding group 2 collapses whichever of groups 0, 1 and 3 are open
        // and leaves group 2 alone.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition == i)
                continue;

            if (listView.isGroupExpanded(i))
                listView.collapseGroup(i);
        }

        super.onGroupExpanded(groupPosition);
    }
}

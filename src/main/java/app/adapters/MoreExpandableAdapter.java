/*
 * Feeds an animated expandable menu of groups, each with an icon, a localized name and an optional
 * list of localized child entries. Child counts and child views come through the getReal methods
 * the animated base adapter calls. Expanding a group first collapses the other open groups through
 * the list view held at construction. Group and child ids are their positions and are reported as
 * stable.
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
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.GroupItem;

import java.util.ArrayList;

import app.navigation.LocaleUtils;

public class MoreExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private ArrayList<GroupItem> groups;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;
    /**
     * Needed to check which other groups are open and collapse them when one expands.
     */
    private AnimatedExpandableListView listView;

    public MoreExpandableAdapter(AnimatedExpandableListView listView, Activity activity, TibahMobileApplication application, ArrayList<GroupItem> groups) {
        super();
        this.listView = listView;
        this.groups = groups;
        this.activity = activity;
        this.application = application;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupItem groupItem = (GroupItem)getGroup(groupPosition);
        View vi = convertView;

        if (vi == null) {
            vi = inflater.inflate(
                    R.layout.list_with_more_group_item, null);
        }

        // Only a group that is expanded and has no children gets the first tint; every other group
        // gets the second. The tint is set on every bind, so a recycled row switches back.
        vi.setBackgroundColor(isExpanded && groupItem.getChildItems().size() == 0 ? 0x33FFFFFF : 0x11FFFFFF);

        ImageView arrowImageView = (ImageView) vi.findViewById(R.id.arrowImageView);
        ImageView imageView = (ImageView) vi.findViewById(R.id.groupIconImageView);

        Context ctx = imageView.getContext();
        // The icon string without ".png" is used as a drawable name, so "menu_info.png" is looked
        // up as "menu_info".
        String imageNameString = groupItem.getIcon().replace(".png", "");

        // getIdentifier returns 0 when the app package has no drawable of that name.
        int groupIconId = ctx.getResources().getIdentifier(imageNameString, "drawable", ctx.getPackageName());

        imageView.setImageResource(groupIconId);

        // For groups that have children, the arrow is shown pointing up when the group is expanded
        // and down when it is collapsed.
        if (getRealChildrenCount(groupPosition) != 0) {
            arrowImageView.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(isExpanded ? R.drawable.phone_sidemenu_up_arrow : R.drawable.phone_sidemenu_down_arrow);
        }

        TextView groupNameTextView = (TextView) vi.findViewById(R.id.groupNameTextView);

        if ( LocaleUtils.getLanguage(this.activity).equals("ar")) {
            groupNameTextView.setText(groupItem.getNameAR());
        }else {
            groupNameTextView.setText(groupItem.getNameEN());
        }

        return vi;
    }

    /**
     * Ids are positions, so they keep matching the same items only as long as the group and child
     * lists keep their order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
        GroupItem groupItem = (GroupItem)getGroup(groupPosition);
        ChildItem childItem = (ChildItem)getChild(groupPosition, childPosition);

        View vi = convertView;

        if (vi == null) {

            vi = inflater.inflate(
                    R.layout.list_with_more_child_item, null);
        }

        TextView nameTextView =  (TextView) vi.findViewById(R.id.childNameTextView);

        if ( LocaleUtils.getLanguage(this.activity).equals("ar")) {
            nameTextView.setText(childItem.getNameAR());
        }else
        {
            nameTextView.setText(childItem.getNameEN());
        }

        return vi;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Size of the group's child list; getGroupView also uses it to decide whether to show the
     * arrow.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildItems().size();
    }


    // Keeps only one group expanded at a time
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses every other open group before passing the event to the base class. For
        // example, with group 1 open, expanding group 3 collapses group 1 and then lets group 3
        // expand.
        for (int i=0; i < getGroupCount(); i++) {
            if(groupPosition != i && listView.isGroupExpanded(i))
                listView.collapseGroup(i);
        }
        super.onGroupExpanded(groupPosition);
    }
}

/*
 * Drives an AnimatedExpandableListView with an ExpandableMenuAdapter over the tools menu under
 * Robolectric, advancing the main looper by hand to finish each animation. While a group expands,
 * the adapter reports a single child row; once the animation ends it reports the group's real
 * children. Expanding another group collapses the open one. Collapsing keeps the group expanded
 * until the shrink animation is done, after which only the group rows remain.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AnimatedExpandableListView;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.GroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExpandableMenuAdapterTest {

    @Test
    public void aToolsGroupOpensAnimatedClosesTheOtherOpenGroupAndClosesAnimated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The groups come from AirportAppState's tools menu, so the names asserted below depend on
        // that menu data: group 0 has International and Domestic, and group 1 has Arrival Map.
        ArrayList<GroupItem> groups = GroupItem.getToolsGroupItems(activity);
        AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
        ExpandableMenuAdapter adapter = new ExpandableMenuAdapter(list, activity, (TibahMobileApplication) activity.getApplication(), groups);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the list lay out before any expand, so getChildAt can find rows later.
        shadowOf(Looper.getMainLooper()).idle();

        // Flight Tracking: while its children grow in they are one row, then their own rows.
        list.expandGroupWithAnimation(0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(1, adapter.getChildrenCount(0));
        // Advancing 500 ms runs past the end of the expand animation, so the adapter now gives the
        // group's two real children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, adapter.getChildrenCount(0));
        // Flat position 0 is group 0 itself, so positions 1 and 2 are its first and second
        // children.
        assertEquals("International", childName(list, 1));
        assertEquals("Domestic", childName(list, 2));

        // Opening Indoor Maps closes Flight Tracking.
        list.expandGroupWithAnimation(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(list.isGroupExpanded(0));
        // With group 0 closed, flat positions are group 0, then group 1, then group 1's children,
        // so position 2 is group 1's first child.
        assertEquals("Arrival Map", childName(list, 2));

        // Closing shrinks the children away first; the group closes when they are gone.
        list.collapseGroupWithAnimation(1);
        assertTrue(list.isGroupExpanded(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(list.isGroupExpanded(1));
        // Once every group is closed the flat list holds only the group rows, one per menu group.
        assertEquals(groups.size(), list.getAdapter().getCount());
    }

    private static String childName(AnimatedExpandableListView list, int flatPosition) {
        // getChildAt counts from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition; a row scrolled out of view would give null here.
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.childNameTextView)).getText().toString();
    }
}

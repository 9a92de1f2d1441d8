package com.brirovel.tibahairport.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView whose groups open and close with their children's height animated. While a
 * group animates, its adapter shows one row holding all its child rows, and that row's height runs
 * from 0 to their full height (expand) or back (collapse).
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of each expand or collapse animation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type makes the animated calls fall back to plain expand and collapse.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group, its children growing into place when the group is on screen.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // A running animation is finished first, so its end handling, including a pending
            // collapse, runs before a new one starts.
            adapter.endAnimation();
            // Groups without children, or off screen, expand without animation.
            if (adapter.getRealChildrenCount(groupPosition) > 0 && isOnScreen(groupPosition))
                adapter.startAnimation(groupPosition, true);
        }
        // The group expands at once, and the animated row then grows from 0 to full height inside
        // it.
        return expandGroup(groupPosition);
    }

    /**
     * Collapses the group, its children shrinking away first when the group is on screen.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (adapter == null)
            return collapseGroup(groupPosition);
        adapter.endAnimation();
        // Nothing to shrink: collapsed, childless or off-screen groups collapse at once.
        if (!isGroupExpanded(groupPosition) || adapter.getRealChildrenCount(groupPosition) == 0 || !isOnScreen(groupPosition))
            return collapseGroup(groupPosition);
        adapter.startAnimation(groupPosition, false);
        // The group stays expanded while it shrinks. The refresh swaps its children for the
        // animated row, and the collapse itself happens when the animation ends.
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Whether the group's row and the row below it are laid out, so its children are drawn.
     */
    private boolean isOnScreen(int groupPosition) {
        int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        // Example: with rows 3 to 8 visible, a group at flat position 8 counts as off screen.
        return flat >= getFirstVisiblePosition() && flat < getLastVisiblePosition();
    }

    /**
     * The adapter base of an AnimatedExpandableListView: subclasses give their child rows through
     * getRealChildView and getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * -1 when no group animates; every group then reports its real child count.
         */
        private int animatedGroup = -1;
        private boolean expanding;
        private LinearLayout animatedRow;
        private ValueAnimator animator;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            // While animating, the group reports a single child: the row holding all its real
            // children.
            return groupPosition == animatedGroup ? 1 : getRealChildrenCount(groupPosition);
        }

        // The animated row is a view type of its own, so it is never handed to getRealChildView.
        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return groupPosition == animatedGroup ? 1 : 0;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            if (groupPosition != animatedGroup)
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // The row is built once per animation. Later calls for the group return the same row,
            // so its animator is not started again.
            if (animatedRow == null)
                animatedRow = createAnimatedRow(groupPosition, parent);
            return animatedRow;
        }

        void startAnimation(int groupPosition, boolean expand) {
            animatedGroup = groupPosition;
            expanding = expand;
            // Cleared so the next getChildView builds a fresh row for this animation.
            animatedRow = null;
        }

        void endAnimation() {
            // end() jumps to the final value and fires onAnimationEnd, which resets the state and
            // finishes a pending collapse.
            if (animator != null)
                animator.end();
        }

        /**
         * Builds the row holding every child row of the group and starts its height animation.
         */
        private LinearLayout createAnimatedRow(final int groupPosition, final ViewGroup parent) {
            final LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count; i++) {
                // Each real child view is built fresh, with no recycled view, and laid out in this
                // row rather than in the list.
                View child = getRealChildView(groupPosition, i, i == count - 1, null, row);
                row.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Measured at the list's width with unbounded height to learn the full height of all
            // children together.
            row.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int fullHeight = row.getMeasuredHeight();
            final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expanding ? 0 : fullHeight);
            row.setLayoutParams(params);

            // Captured because the next startAnimation may change expanding before this animation
            // ends.
            final boolean expand = expanding;
            animator = expand ? ValueAnimator.ofInt(0, fullHeight) : ValueAnimator.ofInt(fullHeight, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame sets the row's height, and the list lays out again around it.
                    params.height = (Integer) animation.getAnimatedValue();
                    row.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // State is reset before collapseGroup and the refresh, so the group reports
                    // its real children again.
                    animator = null;
                    animatedGroup = -1;
                    animatedRow = null;
                    if (!expand)
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    notifyDataSetChanged();
                }
            });
            animator.start();
            return row;
        }
    }
}

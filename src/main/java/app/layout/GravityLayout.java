/*
 * Lays out children in one horizontal band: left-aligned children stack rightward from the left
 * padding, right-aligned ones stack leftward from the right padding, and centered ones share the
 * space left between the two stacks. onMeasure must run before onLayout, because it fills
 * leftWidth and rightWidth, which onLayout uses to bound the centered region. Each child is then
 * placed inside its slot with Gravity.apply, so its gravity decides where it sits within the slot
 * width and the full padded height.
 */
package app.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
class GravityLayout extends ViewGroup {

    // Values related to the public ViewGroup.LayoutParams
    static class GravityParams extends ViewGroup.MarginLayoutParams {
        public static int ALIGN_CENTER = 0;
        public static int ALIGN_LEFT = 1;
        public static int ALIGN_RIGHT = 2;

        public int gravity = Gravity.TOP | Gravity.START;
        public int alignment = ALIGN_CENTER;

        public GravityParams(int width, int height) {
            super(width, height);
        }

        /**
         * The source has the static type ViewGroup.LayoutParams, so this copies only width and
         * height; margins start at zero and alignment is centered.
         */
        public GravityParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

    /**
     * Scratch rects reused for every child in onLayout: childBounds holds the slot and
     * gravityBounds the result of Gravity.apply.
     */
    private final Rect childBounds = new Rect();
    private final Rect gravityBounds = new Rect();

    /**
     * Summed widths, margins included, of the left- and right-aligned children, recomputed on each
     * onMeasure.
     */
    private int leftWidth;
    private int rightWidth;

    private int offsetX;
    private int offsetY;

    GravityLayout(Context context) {
        super(context);
    }

    @Override
    protected GravityParams generateDefaultLayoutParams() {
        return new GravityParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Moves the whole layout by translation, which shifts drawing only and leaves the measured
     * size and child bounds unchanged.
     */
    public void setOffset(int left, int top) {
        setTranslationX(left);
        setTranslationY(top);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GravityParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new GravityParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int leftPos = getPaddingLeft();
        int rightPos = r - l - getPaddingRight();
        // Centered children span from after all left-stacked widths to before all right-stacked
        // widths; for example, width 300, no padding, leftWidth 50 and rightWidth 80 give start 50
        // and end 220.
        int start = leftPos + leftWidth;
        int end = rightPos - rightWidth;

        int startY = getPaddingTop();
        int parentHeight = b - t - getPaddingBottom() - startY;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final GravityParams lp = (GravityParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            if (lp.alignment == GravityParams.ALIGN_LEFT) {
                childBounds.left = leftPos + lp.leftMargin;
                // leftPos advances by the child width plus its right margin, and that new value is
                // also the slot's right edge, so the next left child starts there.
                childBounds.right = leftPos += width + lp.rightMargin;
            } else if (lp.alignment == GravityParams.ALIGN_RIGHT) {
                childBounds.right = rightPos - lp.rightMargin;
                // Mirror of the left case: rightPos moves left by the width plus the left margin
                // and becomes the slot's left edge.
                childBounds.left = rightPos -= width + lp.leftMargin;
            } else {
                // Every centered child gets the same slot, so centered children overlap.
                childBounds.left = start + lp.leftMargin;
                childBounds.right = end - lp.rightMargin;
            }


            childBounds.top = startY + lp.topMargin;
            childBounds.bottom = startY + parentHeight - lp.bottomMargin;

            // Places a box of the measured size inside childBounds according to lp.gravity,
            // writing the result into gravityBounds.
            Gravity.apply(lp.gravity, width, height, childBounds, gravityBounds);

            child.layout(gravityBounds.left + offsetX, gravityBounds.top + offsetY,
                    gravityBounds.right + offsetX, gravityBounds.bottom + offsetY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        // Reset on each pass, since the loop only adds to them.
        leftWidth = 0;
        rightWidth = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                // The used width and height are passed as 0, so each child is measured against the
                // full spec whatever its siblings take.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final GravityParams lp = (GravityParams) child.getLayoutParams();

                if (lp.alignment == GravityParams.ALIGN_LEFT) {
                    leftWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                } else if (lp.alignment == GravityParams.ALIGN_RIGHT) {
                    rightWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                } else {
                    // Centered children overlap, so only the widest counts, while side children
                    // are summed.
                    maxWidth = Math.max(maxWidth,
                            child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                }

                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);

                childState = View.combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // Total width is the widest centered child plus both stacks; for example, left 50, right
        // 80 and widest centered 100 give 230.
        maxWidth += leftWidth + rightWidth;
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // resolveSizeAndState clamps to the spec and carries the children's too-small bits; the
        // height state is shifted into its own bit range.
        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState) + offsetX,
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT) + offsetY);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

}

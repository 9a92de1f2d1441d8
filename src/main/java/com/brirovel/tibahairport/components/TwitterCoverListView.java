package com.brirovel.tibahairport.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose first row is a cover image above the list's own rows. The cover takes no room
 * until an image is set.
 */
public class TwitterCoverListView extends ListView {

    private static final int COVER_HEIGHT_DP = 180;

    private ImageView coverImageView;

    public TwitterCoverListView(Context context) {
        super(context);
        addCover(context);
    }

    public TwitterCoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCover(context);
    }

    public TwitterCoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addCover(context);
    }

    private void addCover(Context context) {
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zero height keeps the header from taking room until an image is set.
        coverImageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added in every constructor, before any adapter is set. The header is not selectable and
        // shifts item positions in click callbacks by one.
        addHeaderView(coverImageView, null, false);
    }

    /**
     * Shows the bitmap as the cover, full width and of a fixed height.
     */
    public void setHeaderImage(Bitmap bitmap) {
        coverImageView.setImageBitmap(bitmap);
        // Example: 180 dp at density 2.0 gives 360 px. A null bitmap returns the cover to 0.
        coverImageView.getLayoutParams().height = bitmap == null ? 0
                : Math.round(COVER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        coverImageView.requestLayout();
    }
}

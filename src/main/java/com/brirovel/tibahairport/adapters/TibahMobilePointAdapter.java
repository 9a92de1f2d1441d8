/*
 * Fills a list with rows for points, one inflated row layout per point, showing a title in Arabic
 * or English, an optional rating and an image loaded with Picasso. Rows whose page URL is longer
 * than four characters open a dialog on tap that shows the point's title, image and web page in a
 * WebView. The UI language from TibahMobileManager decides which title and URL fields are read,
 * both for the row and for the dialog. Closing that dialog calls
 * AugmentedRealityFragment.getJsonArray with false.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.fragments.AugmentedRealityFragment;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

/**
 * Each row is tied to its Point by position, so the list passed in must not change without the
 * adapter being told.
 */
public class TibahMobilePointAdapter extends BaseAdapter{
    private Activity currentActivity;
    private LayoutInflater layoutInflater;
    private TibahMobileApplication tibahMobileApplication;
    /**
     * Held by reference, so changes made by the caller through this list show up on the next
     * redraw.
     */
    private ArrayList<Point> points;

    public TibahMobilePointAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Point> points) {
        this.currentActivity = currentActivity;
        this.tibahMobileApplication = tibahMobileApplication;
        // The inflater comes from the activity, so rows are built with the activity's theme.
        this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.points = points;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int pos) {
        return points.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Reuses convertView when given, so every view state set here must be set on both branches of
     * each condition, or a recycled row keeps the previous point's values.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final Point point = (Point) getItem(pos);
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.list_with_point_item, parent, false);
        }

        final RelativeLayout pointRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.pointRelativeLayout);
        final TextView pointTextView = (TextView) convertView.findViewById(R.id.pointTextView);
        // Any language value other than "AR" falls back to the English title.
        pointTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? point.getTitleAR() : point.getTitle());
        pointTextView.setTypeface(tibahMobileApplication.getLightTypeface());
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        // A rate of exactly "-1" hides the bar. Any other value is parsed as a float, so "3.5"
        // shows three and a half stars.
        if(point.getRate().equals("-1")){
            ratingBar.setVisibility(View.GONE);
        }else{
            ratingBar.setRating(Float.parseFloat(point.getRate()));
            ratingBar.setVisibility(View.VISIBLE);
        }

        final ImageView pointImageView = (ImageView) convertView.findViewById(R.id.pointImageView);
        // Image paths of four characters or fewer are treated as absent, so no image is loaded
        // for them and a recycled row shows the default icon again.
        if(point.getImage().length() > 4){
            Picasso.with(currentActivity).load(point.getImage()).into(pointImageView);
        } else {
            Picasso.with(currentActivity).cancelRequest(pointImageView);
            pointImageView.setImageResource(R.drawable.beyondar_default_unknow_icon);
        }


        // The URL is chosen by the same language check as the title, so an Arabic UI opens the
        // Arabic page.
        final String webpageURL = TibahMobileManager.getApplicationLanguage().equals("AR") ? point.getWebpageAR() : point.getWebpage();
        // Only a URL longer than four characters makes the row clickable. For example, an empty
        // string fails this check and goes to the else branch.
        if(webpageURL.length() > 4) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a connection only a toast is shown and no dialog is built.
                    if (!TibahMobileManager.hasConnection()) {
                        TibahMobileManager.displaytoastmessage(currentActivity,
                                TibahMobileManager.getApplicationLanguage().equals("AR") ? "نرجوا منك التأكد من فعالية اتصالك بالإنترنت" : "Please make sure that you have an active Internet connection.",
                                true);
                    } else {
                        final Dialog mDialog = new Dialog(currentActivity);
                        // no title for the dialog
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.fragment_point_detail);

                        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog takes 90% of each screen dimension, for example 972 by 1728
                        // pixels on a 1080 by 1920 screen, with the int cast dropping any
                        // fraction.
                        mDialog.getWindow().setLayout((int) (currentActivity.getResources().getDisplayMetrics().widthPixels * 0.90),
                                (int) (currentActivity.getResources().getDisplayMetrics().heightPixels * 0.90));

                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                // Runs on every dismissal, whether from the close button or from
                                // back or outside touches.
                                AugmentedRealityFragment.getJsonArray(false);
                            }
                        });

                        final TextView pageLabelTextView = (TextView) mDialog.findViewById(R.id.pageLabelTextView);
                        pageLabelTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? point.getTitleAR() : point.getTitle());

                        final LinearLayout customLoadingLinearLayout = (LinearLayout) mDialog.findViewById(R.id.customLoadingLinearLayout);
                        final TextView customprogressbarTextView = (TextView) mDialog.findViewById(R.id.customprogressbarTextView);
                        customprogressbarTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...");
                        // The text is set but then hidden, so only the rest of
                        // customLoadingLinearLayout shows while loading.
                        customprogressbarTextView.setVisibility(View.GONE);

                        final ImageView closeImageView = (ImageView) mDialog.findViewById(R.id.closeImageView);
                        final ImageView storeImageView = (ImageView) mDialog.findViewById(R.id.storeImageView);

                        // enlarge the touch area of the close button
                        final View parentView = (View) closeImageView.getParent();
                        // Posting defers the work until after layout, because getHitRect only
                        // gives real bounds once the close button has been measured and placed.
                        parentView.post( new Runnable() {
                            @Override
                            public void run() {
                                Rect anchorRect = new Rect();
                                closeImageView.getHitRect(anchorRect);

                                // Grows the hit rect by 100 pixels on every side, so a 40 by 40
                                // pixel button gets a 240 by 240 pixel touch area.
                                anchorRect.top -= 100;
                                anchorRect.left -= 100;
                                anchorRect.bottom += 100;
                                anchorRect.right += 100;

                                // The parent forwards touches inside the enlarged rect to the
                                // close button.
                                parentView.setTouchDelegate( new TouchDelegate( anchorRect, closeImageView));
                            }
                        });

                        // Uses the same length rule as the row, so a point without an image leaves
                        // the layout's default in the dialog.
                        if(point.getImage().length() > 4){
                            Picasso.with(currentActivity).load(point.getImage()).into(storeImageView);
                        }

                        final WebView detailWebView = (WebView) mDialog.findViewById(R.id.detailWebView);
                        // Clearing the cache makes each opening fetch the page again.
                        detailWebView.clearCache(true);
                        detailWebView.setVerticalScrollBarEnabled(false);
                        detailWebView.setBackgroundColor(Color.TRANSPARENT);
                        detailWebView.getSettings().setJavaScriptEnabled(true);
                        detailWebView.setScrollbarFadingEnabled(true);
                        detailWebView.getSettings().setBuiltInZoomControls(false);
                        detailWebView.getSettings().setLoadsImagesAutomatically(true);
                        detailWebView.getSettings().setDomStorageEnabled(true);
                        // Overview mode and wide viewport, together with scale 1, make the page
                        // zoom out to fit the WebView width.
                        detailWebView.getSettings().setLoadWithOverviewMode(true);
                        detailWebView.getSettings().setUseWideViewPort(true);
                        detailWebView.setInitialScale(1);
                        detailWebView.loadUrl(webpageURL);
                        detailWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Links are loaded in this same WebView and true is returned, so
                                // navigation stays inside the dialog and no external browser is
                                // opened.
                                view.loadUrl(url);
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // Hides the loading overlay after each page load, including pages
                                // reached through links.
                                customLoadingLinearLayout.setVisibility(View.GONE);
                            }
                        });
                        // The dialog shows at once; the page may still be loading behind the
                        // overlay.
                        mDialog.show();

                        // Tapping close dismisses the dialog, which in turn runs the dismiss
                        // listener above.
                        closeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            // a recycled row must not keep the listener of another point
            convertView.setOnClickListener(null);
        }

        return convertView;
    }
}

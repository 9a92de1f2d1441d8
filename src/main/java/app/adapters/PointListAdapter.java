/*
 * Binds a list of Point objects to rows that show a title, an optional rating bar and an image
 * loaded with Picasso. The title text is Arabic or default, chosen from the current language each
 * time a row is bound. When a point has a page address, tapping its row first checks the internet
 * connection. It then opens a dialog sized to 90% of the screen that shows the point's title and
 * image and loads the address in a WebView, and dismissing that dialog calls
 * AugmentedRealityFragment.loadPois(false). Rows are recycled, so each branch in getView resets
 * any state a previous point left on the view.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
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
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

import app.navigation.LocaleUtils;
import app.screens.AugmentedRealityFragment;
import app.util.AirportAppState;

public class PointListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    private TibahMobileApplication app;
    private ArrayList<Point> points;

    public PointListAdapter(Activity activity, TibahMobileApplication appContext, ArrayList<Point> points) {
        this.activity = activity;
        this.app = appContext;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The list is held by reference, not copied, so changes made to it by the caller show
        // after the list view refreshes.
        this.points = points;
    }

    @Override
    public int getCount() {
        // One row per point; an empty list gives an empty list view.
        return points.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions outside the list throw IndexOutOfBoundsException, as ArrayList.get does.
        return this.points.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;

        final Point point = (Point)this.getItem(i);

        // A recycled row is reused as is. Inflating with the parent but attachToRoot false keeps
        // the layout parameters from the XML root, while the list still adds the row itself.
        if (row == null){
            row = inflater.inflate(R.layout.list_with_point_item, viewGroup, false);
        }

        RelativeLayout rootRelativeLayout = (RelativeLayout)row.findViewById(R.id.pointRelativeLayout);

        TextView pointTextView = (TextView)row.findViewById(R.id.pointTextView);
        // The Arabic title is used when the app language is "ar"; any other language gets the
        // default title.
        pointTextView.setText(LocaleUtils.getLanguage(activity).equals("ar") ? point.getTitleAR() : point.getTitle());

        RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
        // A rate of "-1" hides the bar. Any other rate must parse as a float, or parseFloat throws
        // NumberFormatException; for example "3.5" sets the rating to 3.5.
        if (point.getRate().equals("-1")){
            ratingBar.setVisibility(View.GONE);
        }
        else{
            ratingBar.setRating(Float.parseFloat(point.getRate()));
            ratingBar.setVisibility(View.VISIBLE);
        }

        ImageView pointImageView = (ImageView)row.findViewById(R.id.pointImageView);
        // Strings of four characters or fewer count as "no image". This also covers an empty
        // string; a recycled row then shows the default icon again.
        if (point.getImage().length() > 4){
            Picasso.with(activity).load(point.getImage()).into(pointImageView);
        }
        else{
            // Cancelling stops a load still pending for the point this row showed before, which
            // would otherwise replace the default icon when it finished.
            Picasso.with(activity).cancelRequest(pointImageView);
            pointImageView.setImageResource(R.drawable.beyondar_default_unknow_icon);
        }

        String url = LocaleUtils.getLanguage(activity).equals("ar") ? point.getWebpageAR() : point.getWebpage();
        // Strings of four characters or fewer count as "no page", and then a recycled row's click
        // listener is removed.
        if (url.length() > 4){
            // The click listener captures this final copy of the address chosen for the current
            // language.
            final String url_ = url;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection only a toast is shown, and no dialog is built.
                    if (!AirportAppState.hasInternetConnection()) {
                        AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
                        return;
                    }

                    final Dialog dialog;
                    dialog = new Dialog(activity);
                    // The title feature has to be requested before setContentView, or the window
                    // throws once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.fragment_point_detail);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.flightColor);

                    // Each side is 90% of the screen, truncated to whole pixels; for example, a
                    // 1080 x 1920 screen gives a 972 x 1728 dialog.
                    double width = ((double) activity.getResources().getDisplayMetrics().widthPixels*.9);
                    double height = ((double) activity.getResources().getDisplayMetrics().heightPixels*.9);
                    dialog.getWindow().setLayout((int)width, (int)height);
                    // This also runs when the close icon below dismisses the dialog.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            AugmentedRealityFragment.loadPois(false);
                        }
                    });

                    TextView pageLabelTextView = (TextView)dialog.findViewById(R.id.pageLabelTextView);
                    pageLabelTextView.setText(LocaleUtils.getLanguage(activity).equals("ar") ? point.getTitleAR() : point.getTitle());

                    // The loading overlay stays visible until the WebView client reports a
                    // finished page.
                    final LinearLayout customLoadingLinearLayout = (LinearLayout)dialog.findViewById(R.id.customLoadingLinearLayout);
                    TextView progressbarTextView = (TextView)dialog.findViewById(R.id.customprogressbarTextView);
                    progressbarTextView.setText(activity.getString(R.string.loading));
                    progressbarTextView.setVisibility(View.GONE);

                    final ImageView closeImageView = (ImageView)dialog.findViewById(R.id.closeImageView);
                    ImageView storeImageView = (ImageView)dialog.findViewById(R.id.storeImageView);

                    // This is posted so the hit rectangle is read after layout; read before
                    // layout, getHitRect would give an empty rectangle. Growing each side by 100
                    // px turns a 48 x 48 px icon into a 248 x 248 px target, delegated through the
                    // icon's parent.
                    final View parent = (View) closeImageView.getParent();
                    parent.post(new Runnable() {
                        public void run() {
                            final Rect rect = new Rect();
                            closeImageView.getHitRect(rect);
                            rect.top -= 100;    // increase top hit area
                            rect.left -= 100;   // increase left hit area
                            rect.bottom += 100; // increase bottom hit area
                            rect.right += 100;  // increase right hit area
                            parent.setTouchDelegate( new TouchDelegate( rect , closeImageView));
                        }
                    });

                    // Unlike the row, the dialog loads no default icon here; with an address of
                    // four characters or fewer, the image from the layout stays.
                    if (point.getImage().length() > 4){
                        Picasso.with(activity).load(point.getImage()).into(storeImageView);
                    }

                    WebView detailWebView = (WebView)dialog.findViewById(R.id.detailWebView);
                    // The cache is cleared each time a dialog opens, so the page is fetched anew.
                    detailWebView.clearCache(true);
                    detailWebView.setVerticalScrollBarEnabled(false);
                    detailWebView.setBackgroundColor(Color.parseColor("#0E2973"));
                    detailWebView.getSettings().setJavaScriptEnabled(true);
                    detailWebView.setScrollbarFadingEnabled(true);
                    detailWebView.getSettings().setBuiltInZoomControls(false);

                    detailWebView.getSettings().setLoadsImagesAutomatically(true);
                    detailWebView.getSettings().setDomStorageEnabled(true);
                    // Overview mode, a wide viewport and an initial scale of 1 together let the
                    // page zoom out to fit its width to the dialog.
                    detailWebView.getSettings().setLoadWithOverviewMode(true);
                    detailWebView.getSettings().setUseWideViewPort(true);
                    detailWebView.setInitialScale(1);

                    detailWebView.loadUrl(url_);
                    detailWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            customLoadingLinearLayout.setVisibility(View.GONE);
                        }
                    });

                    dialog.show();

                    // Tapping the enlarged close area dismisses the dialog, which also triggers
                    // the dismiss listener set above.
                    closeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View dialogView) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        else{
            row.setOnClickListener(null);
        }

        return row;
    }
}

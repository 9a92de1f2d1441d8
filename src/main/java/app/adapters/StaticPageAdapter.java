/*
 * Shows one page's HTML description in a single-row list whose row holds a transparent WebView.
 * The description is cleaned of escapes and line breaks and is then either handed to the app
 * state's plain-HTML loader or loaded with bundled stylesheets. A touch listener turns short taps
 * on marked links into a sub-page dialog and on marked images into a full-screen image dialog. The
 * vertical press position is kept in static fields between the down and up events.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.BaseAdapter;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Page;

import app.screens.FoodBeverageDialog;
import app.screens.FullPageImageDialogFragment;
import app.util.AirportAppState;

public class StaticPageAdapter extends BaseAdapter implements AnimationListener {
    /**
     * Static and replaced by each new adapter, so all instances share the inflater of the most
     * recently built one.
     */
    private static LayoutInflater inflater = null;

    Page page;
    Context context;


    // for dialog
    FullPageImageDialogFragment fullPageDialog = null;
    /**
     * Both dialogs are built once per adapter and reused for every tap, which is why they are
     * checked with isAdded before showing.
     */
    FoodBeverageDialog foodDialog = null;

    /**
     * Static, so every adapter shares them; the constructor resets both so a stale press from an
     * earlier page is not compared with the next release.
     */
    public static float downY = 0;
    public static float upY = 0;



    @SuppressLint("JavascriptInterface")
    public StaticPageAdapter(Context context, Page page) {
        downY = 0;
        upY = 0;
        this.context = context;
        this.page = page;

        this.fullPageDialog = new FullPageImageDialogFragment();
        this.foodDialog = new FoodBeverageDialog();
        // The page shown here was opened under the current URL; the sub-page dialog sets it back on close.
        this.foodDialog.setParentUrl(AirportAppState.getCurrentUrl());

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The whole page is one row, so position is always 0 and getItem ignores it.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return page;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.static_page, null);

        WebView descriptionWebView = (WebView) vi.findViewById(R.id.descriptionWebView);
        // Fully transparent, so the list's own background shows behind the page.
        descriptionWebView.setBackgroundColor(0x00000000);

        WebSettings webSettings = descriptionWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if (page != null) {
            String htmlData = page.getDescription();
            // Order matters: backslashes and line breaks, tabs and returns are stripped first,
            // then the escaped angle brackets are turned back into tags so the img rewrite can
            // match "<img ". Each image gets an onerror handler that hides it when it fails to
            // load.
            htmlData = htmlData.replaceAll("\\\\", "");
            htmlData = htmlData.replaceAll("(\\r|\\n|\\t)", "");
            htmlData = htmlData.replaceAll("&lt;", "<");
            htmlData = htmlData.replaceAll("&gt;", ">");
            htmlData = htmlData.replaceAll("<img ", " <img onerror=\"this.style.display='none'\" ");
            htmlData = htmlData.replaceAll("&#39;", "'");
            // The cleaned markup is then entity-encoded; in the stylesheet branch
            // Html.fromHtml(...).toString() turns those entities back into characters before the
            // two stylesheet links are prepended.
            htmlData = TextUtils.htmlEncode(htmlData);


            if (AirportAppState.isPlainHtml()) {
                AirportAppState.loadPlainHtml(descriptionWebView, htmlData);
            } else {
                // The asset base URL lets the relative stylesheet hrefs resolve to files bundled
                // under the app's assets.
                descriptionWebView.loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"medinemain.css\" />" + Html.fromHtml(htmlData).toString(), "text/html", "UTF-8", null);
            }

        } else
            descriptionWebView.loadData("", "text/html; charset=UTF-8", null);

        // Remote inspection of the WebView is enabled only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        descriptionWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView wv = (WebView) v;
                HitTestResult hit = wv.getHitTestResult();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upY = event.getY();
                    // Vertical travel between press and release; only travel under 10 pixels
                    // counts as a tap. For example, down at 200 and up at 195 gives 5, a tap; up
                    // at 170 gives 30, a scroll, so nothing opens.
                    float hyp = downY - upY;
                    if (hit != null) {
                        if (Math.abs(hyp) < 10 && (hit.getType() == HitTestResult.SRC_ANCHOR_TYPE || hit.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            // Only links carrying the marker open in the dialog, and the target
                            // comes from their "page" query parameter; other links fall through to
                            // the WebView.
                            if (hit.getExtra() != null && hit.getExtra().contains("isSubContent=true")) {
                                // you have your url from the extra property
                                String pageItem = Uri.parse(hit.getExtra()).getQueryParameter("page");
                                try {
                                    if (foodDialog != null) {
                                        // Stores the sub-page before showing the dialog, and the
                                        // constructor has already given the dialog the previous
                                        // URL to restore.
                                        AirportAppState.setCurrentUrl(pageItem);
                                        foodDialog.setStyle(FoodBeverageDialog.STYLE_NORMAL, R.style.FullScreenDialog);
                                        // show
                                        if (!foodDialog.isAdded())
                                            foodDialog.show(AirportAppState.getCurrentActivity().getFragmentManager(), "FoodBeverageViewFragment");
                                        // Consumes the release so the WebView does not also follow
                                        // the link.
                                        return true;
                                    }
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                        } else if (Math.abs(hyp) < 10 && hit.getType() == HitTestResult.IMAGE_TYPE) {
                            // The full image URL, marker included, is passed to the dialog; unlike
                            // the link branch, this one still returns false, so the WebView also
                            // gets the event.
                            if (hit.getExtra() != null && hit.getExtra().contains("isFullScreen=true")) {
                                try {
                                    if (fullPageDialog != null) {
                                        fullPageDialog.setImageUrl(hit.getExtra());
                                        fullPageDialog.setStyle(FullPageImageDialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                        // show
                                        if (!fullPageDialog.isAdded())
                                            fullPageDialog.show(AirportAppState.getCurrentActivity().getFragmentManager(), "FullPageImageViewFragment");
                                    }
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                        }

                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                }
                // Returning false leaves scrolling and all other touches to the WebView.
                return false;
            }
        });

        return vi;
    }

    /**
     * The animation callbacks are empty; the adapter reacts to no animation events.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Shows the HTML description of one Page in a WebView, as a list adapter with a single row.
 * getView cleans the description text and sets every image to hide itself if it fails to load. It
 * then loads the text as base64 data when a connection exists, or with stylesheets from the app's
 * assets when offline. A touch listener records the finger's Y position on down and on up. If the
 * finger moved less than 10 pixels and landed on an image whose URL contains isFullScreen=true, it
 * opens the full-screen image fragment that the constructor creates once.
 */
package com.brirovel.tibahairport.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.fragments.FullPageImageViewFragment;
import com.brirovel.tibahairport.models.Page;

import java.nio.charset.StandardCharsets;

public class TibahMobileStaticPageAdapter extends BaseAdapter implements Animation.AnimationListener {
    Animation animZoomIn;
    private static LayoutInflater inflater;
    Context context;
    Page currentPage;

    /**
     * These two Y positions are static, so every instance of this adapter shares them. Each
     * constructor resets both to 0, and a tap is judged by the gap between them.
     */
    public static float mapViewDownY;
    public static float mapViewUpY;

    FullPageImageViewFragment fullPageImageViewFragment = null;

    /**
     * The inflater is also static, so the most recently built adapter's context supplies the
     * inflater used by every instance.
     */
    public TibahMobileStaticPageAdapter(Context context, Page currentPage) {
        mapViewDownY = 0;
        mapViewUpY = 0;
        this.context = context;
        this.currentPage = currentPage;
        this.fullPageImageViewFragment = new FullPageImageViewFragment();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // There is always exactly one row, and getItem returns currentPage whatever position it is
        // asked for.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return currentPage;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.static_page, null);
        }
        final WebView descriptionWebView = (WebView) vi.findViewById(R.id.descriptionWebView);
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        if (currentPage != null) {
            // The regex for a single backslash removes every backslash, then all CR, LF and tab
            // characters, then unescapes angle brackets. For example, "&lt;p&gt;Hi\n&lt;/p&gt;"
            // becomes "<p>Hi</p>".
            String description = currentPage.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            // Each img tag gets an onerror handler that hides the image when it fails to load.
            // htmlEncode then escapes the whole markup, so Html.fromHtml reads it as plain text
            // and its toString gives the HTML string back for the WebView.
            description = TextUtils.htmlEncode(description.replaceAll("<img ", " <img onerror=\"this.style.display='none'\" "));
            if(TibahMobileManager.hasConnection()){
                // The UTF-8 bytes are base64-encoded and loaded with the base64 encoding name, so
                // non-ASCII text arrives intact. No base URL is given here, unlike the offline
                // branch.
                descriptionWebView.loadData(Base64.encodeToString(Html.fromHtml(description).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
            }
            else{
                descriptionWebView.loadDataWithBaseURL("file:///android_asset/",
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" />" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"medinemain.css\" />"
                                + Html.fromHtml(description).toString(), "text/html", "UTF-8",null);
            }
        } else {
            // With no page, an empty document is loaded, so a recycled view does not keep showing
            // earlier content.
            descriptionWebView.loadData("", "text/html; charset=UTF-8", null);
        }

        descriptionWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hitResult = ((WebView) v).getHitTestResult();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapViewUpY = event.getY();
                    float moveAmount = mapViewDownY - mapViewUpY;
                    // A vertical move of 10 pixels or more counts as a scroll and is left to the
                    // WebView. For example, down at 200 and up at 195 gives 5, which is a tap; up
                    // at 185 gives 15, which is a scroll.
                    if (hitResult == null || Math.abs(moveAmount) >= 10) {
                        return false;
                    }
                    if (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        if (hitResult.getExtra() != null && hitResult.getExtra().contains("isFullScreen=true")) {
                            try {
                                if (fullPageImageViewFragment != null){
                                    fullPageImageViewFragment.setImageURL(hitResult.getExtra());
                                    fullPageImageViewFragment.setStyle(FullPageImageViewFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                    // The isAdded check keeps the single fragment instance from
                                    // being shown a second time while it is already open.
                                    if (!fullPageImageViewFragment.isAdded()){
                                        fullPageImageViewFragment.show(TibahMobileManager.getTibahMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
                                    }
                                }
                            }
                            catch (Exception ex){
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The down position is stored for the next up event to compare against.
                    // Returning false lets the WebView still scroll.
                    mapViewDownY = event.getY();
                    return false;
                }
                // Every path returns false, so the WebView's own touch handling always runs as
                // well.
                return false;
            }
        });
        return vi;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

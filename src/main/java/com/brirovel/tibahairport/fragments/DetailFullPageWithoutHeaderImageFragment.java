/*
 * Shows the page stored in TibahMobileManager.selectedOtherPage as HTML in a WebView, with its
 * title in a label and an enlarged close button. setContent cleans the page description and loads
 * it either as base64 data or, with no connection, with two stylesheets from the app assets. A
 * touch listener on the WebView records where a touch starts and ends. A short tap on an image
 * whose URL contains "isFullScreen=true" shows it in a reused full-screen dialog fragment. When a
 * task reports the page-updated code, onTaskFinished reloads the page from the manager by file
 * name and re-renders it.
 */
package com.brirovel.tibahairport.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.tasks.CheckVersionHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.nio.charset.StandardCharsets;

public class DetailFullPageWithoutHeaderImageFragment extends BaseFragment implements TaskObserver
{
    /**
     * Static, so it is shared by every instance; the down position is stored on ACTION_DOWN and
     * compared with the up position on ACTION_UP.
     */
    public static float mapViewDownY, mapViewUpY;
    protected Page currentPage;
    private ImageView closeImageView;
    protected TextView pageLabelTextView;
    protected WebView mapWebView;

    /**
     * One dialog fragment per view, reused for every image tap; the isAdded check below keeps it
     * from being shown twice.
     */
    FullPageImageViewFragment fullPageImageViewFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page_without_header, container, false);
        // Registers the activity so the image dialog can later be shown through its fragment
        // manager.
        TibahMobileManager.setTibahMobileActivity(getActivity());
        // The page is chosen elsewhere; a null page gives an empty title and a blank WebView.
        currentPage = TibahMobileManager.selectedOtherPage;

        pageLabelTextView = (TextView) rootView.findViewById(R.id.pageLabelTextView);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
        final View parent = (View) closeImageView.getParent();
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        fullPageImageViewFragment = new FullPageImageViewFragment();

        mapWebView = (WebView) rootView.findViewById(R.id.mapWebView);
        // If the layout has no WebView, setContent is never called.
        if (mapWebView != null) {
            mapWebView.setBackgroundColor(Color.TRANSPARENT);
            mapWebView.getSettings().setJavaScriptEnabled(true);
            setContent();
        }

        if (currentPage != null) {
            pageLabelTextView.setText(currentPage.getTitle());
        } else {
            pageLabelTextView.setText("");
        }
        return rootView;
    }

    @SuppressWarnings("deprecation")
    private void setContent()
    {
        final String mimeType = "text/html; charset=UTF-8";
        String desiredHTML = "";
        if (currentPage != null) {

            // Removes backslashes and line breaks and turns &lt; and &gt; back into markup before
            // the whole string is HTML-encoded.
            String condition = currentPage.getDescription().replaceAll("\\\\", "");
            condition = condition.replaceAll("(\\r|\\n|\\t)", "");
            condition = condition.replaceAll("&lt;", "<");
            condition = condition.replaceAll("&gt;", ">");
            // Html.fromHtml(...).toString() below decodes these entities back, so the markup
            // survives: "&lt;p&gt;Hi&lt;/p&gt;" becomes "<p>Hi</p>", is encoded, then decoded to
            // "<p>Hi</p>" again.
            desiredHTML = TextUtils.htmlEncode(condition);

            if (TibahMobileManager.hasConnection())
            {
                // Online, the UTF-8 bytes are base64 encoded and loaded with no stylesheet links
                // added.
                mapWebView.loadData(Base64.encodeToString(Html.fromHtml(desiredHTML).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), mimeType, "base64");
            }
            else
            {
                String text = Html.fromHtml(desiredHTML).toString();
                String htmlTextWithCSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"medinemain.css\" />" + text;
                mapWebView.loadDataWithBaseURL("file:///android_asset/", htmlTextWithCSS, "text/html", "UTF-8", null);
            }
        }
        else
        {
            mapWebView.loadData("", mimeType, null);
        }

        // Each setContent call replaces the previous touch listener.
        mapWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                // A tap (not a scroll) on a full screen image opens it in a dialog
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapViewUpY = event.getY();
                    // A movement under 10 pixels counts as a tap: down at 200 and up at 205 gives
                    // 5, a tap; up at 230 gives 30, a scroll.
                    float deltaY = mapViewDownY - mapViewUpY;
                    if (hr != null && Math.abs(deltaY) < 10 && hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        // For an image hit, getExtra holds the image URL, and only URLs containing
                        // the full-screen flag open the dialog.
                        if (hr.getExtra() != null && hr.getExtra().contains("isFullScreen=true")) {
                            try {
                                if (fullPageImageViewFragment != null) {
                                    fullPageImageViewFragment.setImageURL(hr.getExtra());

                                    fullPageImageViewFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                    if (!fullPageImageViewFragment.isAdded())
                                        fullPageImageViewFragment.show(TibahMobileManager.getTibahMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mapViewDownY = event.getY();
                }

                // Returning false lets the WebView still handle the touch, so scrolling and links
                // keep working.
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void checkUpdatedDataForShownPage(String targetFileName, int targetVersionNumber, boolean interuptProgress)
    {
        CheckVersionHttpTask checkVersionTask = new CheckVersionHttpTask(getActivity(), targetFileName, targetVersionNumber);
        checkVersionTask.setCurrentActivity(getActivity());
        checkVersionTask.start(getActivity(), this, interuptProgress, TibahMobileManager.getApplicationLanguage().equals("AR")?"جاري التحميل...":"Loading...", "", false);
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // The reload uses the page file name from the manager, not selectedOtherPage, so the shown
        // page can change to that page.
        if (resultCode ==  TibahMobileManager.TIBAH_MOBILE_PER_PAGE_UPDATED_CODE) { //check of request has succeeded
            currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());
            if (currentPage != null) {
                pageLabelTextView.setText(currentPage.getTitle());
            }
            setContent();
        }
    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);
        super.onResume();
    }
}

/*
 * Shows one content page as a title plus an HTML description in a WebView, with a close button
 * whose touch area is enlarged. On view creation it reads the current page from TibahMobileManager
 * by the stored page file name, renders it, and starts a CheckVersionHttpTask with that page's
 * version. When the task reports TIBAH_MOBILE_PER_PAGE_UPDATED_CODE, onTaskFinished reads the page
 * again and renders it anew. A tap on an image whose URL contains isFullScreen=true opens a
 * FullPageImageViewFragment dialog. The touch Y positions that tell a tap from a scroll live in
 * static fields shared by all instances.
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

public class DetailPageWithoutHeaderImageFragment extends BaseFragment implements TaskObserver {
    protected Page currentPage;
    protected TextView pageLabelTextView;
    protected WebView mapWebView;
    private ImageView closeImageView;
    /**
     * Static, so every instance shares them: ACTION_DOWN writes the down position and ACTION_UP
     * compares the up position against it.
     */
    public static float mapViewDownY = 0, mapViewUpY = 0;
    /**
     * Created once per view and reused for every full-screen image tap; the isAdded check in the
     * touch listener keeps it from being shown twice.
     */
    FullPageImageViewFragment fullPageImageViewFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page_without_header, container, false);
        // Stored first because the touch listener later shows the dialog through
        // getTibahMobileActivity().getFragmentManager().
        TibahMobileManager.setTibahMobileActivity(getActivity());
        currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());
        pageLabelTextView = (TextView) view.findViewById(R.id.pageLabelTextView);
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        final View parent = (View) closeImageView.getParent();
        // Enlarge the touch area of the close button
        parent.post(new Runnable() {
            public void run() {
                final Rect r = new Rect();
                closeImageView.getHitRect(r);
                // Grows the rect by 100 pixels (not dips) on each side; a 48x48 button at (10,10)
                // gets a hit area from (-90,-90) to (158,158).
                r.top = r.top - 100;
                r.left = r.left - 100;
                r.bottom = r.bottom + 100;
                r.right = r.right + 100;
                parent.setTouchDelegate(new TouchDelegate(r, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        fullPageImageViewFragment = new FullPageImageViewFragment();
        mapWebView = (WebView) view.findViewById(R.id.mapWebView);
        // setContent dereferences mapWebView, so it only runs when the layout actually contains
        // the WebView.
        if (this.mapWebView != null) {
            this.mapWebView.setBackgroundColor(Color.TRANSPARENT);
            this.mapWebView.getSettings().setJavaScriptEnabled(true);
            setContent();
        }
        if (currentPage != null) {
            pageLabelTextView.setText(currentPage.getTitle());
            checkUpdatedDataForShownPage(this.currentPage.getFileName(), currentPage.getVersionNumber(), false);
        } else {
            pageLabelTextView.setText("");
            TibahMobileManager.getApplicationLanguage();
            // With no cached page there is no version to compare, so version 0 is sent for the
            // stored file name.
            checkUpdatedDataForShownPage(TibahMobileManager.getPageFileName(), 0, false);
        }
        return view;
    }

    private void setContent() {
        if (currentPage != null) {
            // The description arrives with escaped markup: backslashes and line breaks are
            // stripped and &lt;/&gt; turned back into angle brackets so the text can be rendered
            // as HTML.
            String content = this.currentPage.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            // The text is escaped here and Html.fromHtml below decodes those entities, so
            // "<b>x</b>" becomes "&lt;b&gt;x&lt;/b&gt;" and fromHtml(...).toString() yields the
            // literal "<b>x</b>" again for the WebView to parse.
            content = TextUtils.htmlEncode(content);
            if (TibahMobileManager.hasConnection()) {
                // Online path: the UTF-8 bytes are Base64-encoded so non-ASCII text such as Arabic
                // survives loadData; no stylesheet header is added here.
                this.mapWebView.loadData(Base64.encodeToString(Html.fromHtml(content).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
            } else {
                String header = "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" />" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"medinemain.css\" />";
                content = header + Html.fromHtml(content).toString();
                // Offline path: the asset base URL lets the two relative stylesheet hrefs resolve
                // to files bundled in the app's assets.
                this.mapWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
            }

        } else {
            this.mapWebView.loadData("", "text/html; charset=UTF-8", null);
        }
        // Set on every setContent call, so a re-render after an update replaces the previous
        // listener.
        this.mapWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapViewUpY = event.getY();
                    // Down at 300 and up at 305 gives -5, whose absolute value is under 10, so it
                    // counts as a tap; up at 320 gives -20 and is treated as a scroll.
                    float length = mapViewDownY - mapViewUpY;
                    // A tap (not a scroll) on an image marked for full screen opens it in a dialog
                    if (hr != null && Math.abs(length) < 10) {
                        if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                            if (hr.getExtra() != null && hr.getExtra().contains("isFullScreen=true")) {
                                try {
                                    if (fullPageImageViewFragment != null) {
                                        fullPageImageViewFragment.setImageURL(hr.getExtra());
                                        fullPageImageViewFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                        if (!fullPageImageViewFragment.isAdded()) {
                                            fullPageImageViewFragment.show(TibahMobileManager.getTibahMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mapViewDownY = event.getY();
                }
                // Returning false leaves the event to the WebView, so scrolling and link clicks
                // keep working.
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void checkUpdatedDataForShownPage(String fileName, int currentVersion, boolean isNotify) {
        CheckVersionHttpTask currentPageCheckVersionHttpTask = new CheckVersionHttpTask(getActivity(), fileName, currentVersion);
        currentPageCheckVersionHttpTask.setCurrentActivity(getActivity());
        // The Arabic label is chosen only when the application language is exactly "AR".
        String loading = TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...";
        currentPageCheckVersionHttpTask.start(getActivity(), this, isNotify, loading, "", false);
    }

    @Override
    public void onTaskFinished(Task task, int statusCode) {
        // Any other status code leaves the page as already shown.
        if (statusCode == TibahMobileManager.TIBAH_MOBILE_PER_PAGE_UPDATED_CODE) {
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

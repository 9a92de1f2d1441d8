/*
 * Shows a page's HTML description in a WebView with a title and a close icon. onCreateView first
 * renders whatever page is cached for the current URL, then starts a load by file name and
 * version, or by the URL itself with version 0 when nothing is cached. onRequestFinished re-reads
 * the cache and renders again. Rendering cleans the description and loads it either through
 * AirportAppState's plain-HTML path or with two bundled stylesheets prepended. A touch listener
 * turns a short tap on an image whose URL contains isFullScreen=true into a full-screen image
 * dialog.
 */
package app.screens;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.network.PageLoadTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Page;

public class HtmlPageFragment extends BaseFragment implements TaskListener
{
    protected Page page;
    protected WebView webView;
    protected TextView pageLabel;
    /**
     * Static, so these positions are shared by every instance of this class; ACTION_DOWN stores
     * its Y and ACTION_UP compares against it.
     */
    public static float touchUpY;
    public static float touchDownY;

    /**
     * Created once per view and reused for every image tap; the isAdded check keeps it from being
     * shown twice.
     */
    FullPageImageDialogFragment fullPageImageDialog = null;
    private ImageView closeImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page_without_header,
                container, false);
        AirportAppState.setCurrentActivity(getActivity());

        page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());

        pageLabel = view.findViewById(R.id.pageLabelTextView);
        closeImageView = view.findViewById(R.id.closeImageView);
        // After layout the icon's hit rect grows by 100 px on each side, and the parent forwards
        // touches in that area to the icon.
        final View parent = (View) closeImageView.getParent();  // button: the view you want to enlarge hit area
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                getCloseImageView().getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , getCloseImageView()));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });

        // Instantiate the object
        fullPageImageDialog = new FullPageImageDialogFragment();

        webView = view.findViewById(R.id.mapWebView);
        if (webView != null)
        {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            // Renders the cached copy at once, or an empty document if none is cached, before the
            // fresh load below finishes.
            loadContent();
        }

        if (page != null)
        {
            pageLabel.setText(page.getTitle());
            loadPage(page.getFileName(), page.getVersionNumber(), false);
        }
        else
        {
            pageLabel.setText("");
            // With no cached entry, the current URL itself is passed as the file name, with
            // version 0.
            loadPage(AirportAppState.getCurrentUrl(), 0, false);
        }

        return view;
    }

    @Override
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    private void loadPage(String fileName, int versionNumber, boolean showProgress)
    {
        PageLoadTask task = new PageLoadTask(getActivity(), fileName, versionNumber);
        task.setActivity(getActivity());
        task.start(getActivity(), this, showProgress, getString(R.string.loading), "",
                false);
    }

    @Override
    public void onRequestFinished(ProgressRequestTask req, int requestCode)
    {
        if (requestCode == AirportAppState.pageRequestCode)
        {
            // The fresh page is read back from the cache under the current URL, not from req.
            page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
            if (page != null)
                pageLabel.setText(page.getTitle());
            loadContent();
        }
    }

    private void loadContent()
    {
        if(page != null)
        {
            String val = page.getDescription();
            // Backslashes, line breaks and tabs are dropped and &lt; and &gt; become brackets.
            // htmlEncode then escapes the markup and Html.fromHtml(...).toString() decodes it
            // again, so &lt;p&gt;Hi&lt;/p&gt; ends as the string <p>Hi</p>, which the WebView
            // renders as markup.
            val = val.replaceAll("\\\\", "");
            val = val.replaceAll("(\\r|\\n|\\t)", "");
            val = val.replaceAll("&lt;", "<");
            val = val.replaceAll("&gt;", ">");

            val = TextUtils.htmlEncode(val);
            if(AirportAppState.isPlainHtml())
                AirportAppState.loadPlainHtml(webView, val);
            else
            {
                String htmlCss =
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\" />" +
                                "<link rel=\"stylesheet\" type=\"text/css\" href=\"medinemain.css\" />" +
                                Html.fromHtml(val).toString();
                // With the asset folder as base URL, the relative stylesheet hrefs resolve to
                // files bundled in the app.
                webView.loadDataWithBaseURL("file:///android_asset/", htmlCss, "text/html", "UTF-8", null);
            }
        }
        else
            webView.loadData("", "text/html; charset=UTF-8", null);

        // Set on every render, each call replacing the previous listener.
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    touchUpY = event.getY();
                    // A vertical move under 10 px between down and up counts as a tap, so
                    // scrolling across an image does not open it.
                    float diffY = touchDownY - touchUpY;
                    if(hitTestResult != null && Math.abs(diffY) < 10)
                    {
                        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getExtra() != null &&
                                hitTestResult.getExtra().contains("isFullScreen=true"))
                        {
                            try
                            {
                                if (fullPageImageDialog != null)
                                {
                                    fullPageImageDialog.setImageUrl(hitTestResult.getExtra());
                                    fullPageImageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                    // Shown through the activity stored in AirportAppState; any
                                    // exception while showing it is dropped, leaving the page as
                                    // it was.
                                    if (!fullPageImageDialog.isAdded())
                                        fullPageImageDialog.show(AirportAppState.getCurrentActivity().getFragmentManager(), "FullPageImageViewFragment");
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    touchDownY = event.getY();
                }
                // Returning false leaves the event to the WebView, so scrolling and links keep
                // working.
                return false;
            }
        });

    }

    ImageView getCloseImageView()
    {
        return closeImageView;
    }
}

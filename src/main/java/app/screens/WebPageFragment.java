/*
 * Shows AirportAppState.selectedPage in a WebView and starts no page request of its own. A
 * description starting with http is opened as a URL; anything else is cleaned and loaded as HTML
 * the same way as on the HTML page screen. A shimmer covers the WebView from the start of loading
 * until the WebViewClient reports the page finished. A short tap on an image whose URL contains
 * isFullScreen=true opens that image in a full-screen dialog.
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
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AirportAppState;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Page;

public class WebPageFragment extends BaseFragment
{
    protected Page page;
    protected WebView webView;
    protected TextView pageLabel;
    /**
     * Static, so shared by every instance of this class and separate from HtmlPageFragment's
     * fields of the same name; ACTION_DOWN stores its Y and ACTION_UP compares against it.
     */
    public static float touchUpY;
    public static float touchDownY;

    private ImageView closeImageView;
    FullPageImageDialogFragment fullPageImageDialog = null;
    private ShimmerFrameLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page_without_header,
                container, false);
        AirportAppState.setCurrentActivity(getActivity());

        page = AirportAppState.selectedPage;
        pageLabel = view.findViewById(R.id.pageLabelTextView);
        loadingLayout = view.findViewById(R.id.loadingLayout);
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
            // Installed before loadContent so the first load already reports back; after every
            // finished page it hides the shimmer and reveals the WebView.
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    getLoadingLayout().setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });

            // Called only here, inside the null check, since loadContent uses webView directly.
            loadContent();
        }

        if (page != null)
            pageLabel.setText(page.getTitle());
        else
            pageLabel.setText("");


        return view;
    }

    @Override
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    private void loadContent()
    {
        if(page != null)
        {
            // The WebView stays hidden until onPageFinished so the shimmer is the only thing seen
            // while loading.
            loadingLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // The prefix test also matches https addresses.
            if (page.getDescription().startsWith("http"))
            {
                webView.loadUrl(page.getDescription());
            } else
            {
                String val = page.getDescription();
                // Backslashes, line breaks and tabs are dropped and &lt; and &gt; become brackets.
                // htmlEncode escapes the markup and Html.fromHtml(...).toString() decodes it, so
                // &lt;b&gt;x&lt;/b&gt; ends as <b>x</b> and renders as markup.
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
                    // The asset folder as base URL lets the relative stylesheet hrefs resolve to
                    // bundled files.
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlCss, "text/html", "UTF-8", null);
                }
            }
        }
        else
            webView.loadData("", "text/html; charset=UTF-8", null);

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
                                    // The isAdded check stops a second show while the dialog is
                                    // up; any exception while showing it is dropped.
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

    ShimmerFrameLayout getLoadingLayout()
    {
        return loadingLayout;
    }

}

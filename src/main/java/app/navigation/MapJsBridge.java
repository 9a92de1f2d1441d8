/*
 * Links the app with the JavaScript of an indoor map page shown in a WebView, in both directions.
 * The static methods call named page functions by loading javascript: URLs built by string
 * concatenation; each does nothing when the WebView is null. Once an instance is added to the page
 * as a JavaScript interface, the page can call its annotated methods. These hide the loading views
 * and dialog held statically by IndoorMapFragment. They post that work to the UI thread, since the
 * WebView calls interface methods on a background thread.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.screens.IndoorMapFragment;

public class MapJsBridge {

    Context context;
    String defaultWalls;
    WebView webView;
    Activity activity;


    /**
     * The callbacks need activity to reach the UI thread; with a null activity they change
     * nothing.
     */
    public MapJsBridge(WebView webView, Context context, Activity activity, String defaultWalls) {
        this.webView = webView;
        this.context = context;
        this.activity = activity;
        this.defaultWalls = defaultWalls;
    }

    public static void setExtraWalls(WebView webView, String wallsA, String wallsB) {
        if (webView == null) {
            return;
        }

        // The values go inside single quotes without escaping, so each must contain no single
        // quote or line break to stay one string literal.
        String functionCall = "javascript:setExtraWalls('" + wallsA + "', '" + wallsB + "');";
        webView.loadUrl(functionCall);

    }

    public static void setGridSizeX(WebView webView, int gridSize) {
        if (webView == null) {
            return;
        }

        // The int is sent quoted, so the page receives a string: 40 becomes setGridSizeX('40').
        String functionCall = "javascript:setGridSizeX('" + gridSize + "');";
        webView.loadUrl(functionCall);

    }

    public static void setGridSizeY(WebView webView, int gridSize) {
        if (webView == null) {
            return;
        }

        String functionCall = "javascript:setGridSizeY('" + gridSize + "');";
        webView.loadUrl(functionCall);

    }

    public static void loadImage(WebView webView, String image) {
        if (webView == null) {
            return;
        }

        String functionCall = "javascript:loadImage('" + image + "');";
        webView.loadUrl(functionCall);

    }

    public static void setMatrix(WebView webView, String matrix) {
        if (webView == null) {
            return;
        }
        String functionCall = "javascript:setMatrix('" + matrix + "');";
        webView.loadUrl(functionCall);

    }

    public static void setWalls(WebView webView, String walls) {
        if (webView == null) {
            return;
        }

        String functionCall = "javascript:setWalls('" + walls + "');";
        webView.loadUrl(functionCall);

    }

    public static void showCurrentLocationImage(WebView webView, int x, int y, int angle) {
        if (webView == null) {
            return;
        }

        // Numbers are sent unquoted: (12, 30, 90) becomes showCurrentLocationImage(12, 30, 90).
        String functionCall = "javascript:showCurrentLocationImage(" + x + ", "
                + y + ", " + angle + ");";
        webView.loadUrl(functionCall);

    }

    public static void showDestinationLocationImage(WebView webView, int x, int y) {
        if (webView == null) {
            return;
        }

        String functionCall = "javascript:showDestinationLocationImage(" + x + ", " + y + ");";
        webView.loadUrl(functionCall);

    }

    public static void stopAnimation(WebView webView) {
        if (webView == null) {
            return;
        }

        String functionCall = "javascript:stopAnimation();";
        webView.loadUrl(functionCall);

    }

    /**
     * Called by the page once its data has loaded. It hides the progress bar and the frame layout,
     * each only if present, then dismisses the path dialog as well.
     */
    @JavascriptInterface
    public void allDataLoaded() {

        Log.e("TAG", "allDataLoaded");

        // The null checks run on the calling thread; the visibility change runs later on the UI
        // thread.
        if (IndoorMapFragment.loadResourcesProgressBar != null && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    IndoorMapFragment.loadResourcesProgressBar.setVisibility(View.GONE);

                }
            });
        }

        if (IndoorMapFragment.loadResourcesFrameLayout != null && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    IndoorMapFragment.loadResourcesFrameLayout.setVisibility(View.GONE);

                }
            });
        }
        dismissCalculatePathDialog();
    }

    /**
     * hide keeps the dialog object so it can be shown again, whereas dismissCalculatePathDialog
     * dismisses it. Both act only while the dialog is showing.
     */
    @JavascriptInterface
    public void callFinished() {

        if (IndoorMapFragment.loadingDialog != null
                && IndoorMapFragment.loadingDialog.isShowing()
                && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    IndoorMapFragment.loadingDialog.hide();

                }
            });
        }

    }

    @JavascriptInterface
    public void dismissCalculatePathDialog() {

        if (IndoorMapFragment.loadingDialog != null
                && IndoorMapFragment.loadingDialog.isShowing()
                && activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    IndoorMapFragment.loadingDialog.dismiss();

                }
            });
        }
    }
}

/*
 * Links native code with a map page loaded in a WebView, in both directions. Each static method
 * runs a named JavaScript function by loading a javascript: URL with its arguments joined into the
 * text. A null WebView makes these methods return and do nothing. String arguments go inside
 * single quotes exactly as given. The @JavascriptInterface methods are called by the page on a
 * background thread. They post their UI changes to mActivity with runOnUiThread, and those changes
 * act on static dialogs and views of MapsFragment.
 */
package com.brirovel.tibahairport.components;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.brirovel.tibahairport.fragments.MapsFragment;

public class JSInterface {

    WebView mWebView;
    Activity mActivity;
    Context mContext;
    String walls;

    public JSInterface(WebView mWebView, Context mContext, Activity mActivity, String walls) {
        this.mWebView = mWebView;
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.walls = walls;
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void centerAt(WebView mWebView, int x, int y) {
    	if (mWebView == null)
    		return;
    	
        // For example, centerAt(view, 120, 45) loads "javascript:centerAt(120, 45)".
        mWebView.loadUrl("javascript:centerAt(" + x + ", " + y + ")");
    }
    
    public static void showCurrentLocationImage(WebView mWebView, int x, int y, int rotate) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:showCurrentLocationImage(" + x + ", " + y + ", " + rotate + ");");
    }
    
    public static void scrollMapCurrentLocation(WebView mWebView, int x, int y) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:scrollCurrentLocation(" + x + ", " + y + ");");
    }


    public static void showDestinationLocationImage(WebView mWebView, int x, int y) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:showDestinationLocationImage(" + x + ", " + y + ");");
    }

    public static void stopAnimation(WebView mWebView) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:stopAnimation();");
    }

    public static void scrollToElement(WebView mWebView, int x, int y) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:scrollToElement(" + x + ", " + y + ")");
    }

    public static void clearOverlays(WebView mWebView) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:clearOverlays()");
    }

    public static void removeEndpoint(WebView mWebView, int id) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:removeEndpoint(" + id + ")");
    }

    public static void setMapImage(WebView mWebView, String image) {
    	if (mWebView == null)
    		return;
    	
        // The image text is placed between single quotes, so the JavaScript function receives it
        // as a string literal.
        mWebView.loadUrl("javascript:loadImage('" + image + "');");
    }
    
    public static void setMatrix(WebView mWebView, String matrix) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:setMatrix('" + matrix + "');");
    }
    
    public static void setGridSizeX(WebView mWebView, int size) {
    	if (mWebView == null)
    		return;
    	
        // The size is quoted, so the JavaScript function receives a string such as '12' and not a
        // number.
        mWebView.loadUrl("javascript:setGridSizeX('" + size + "');");
    }
    
    public static void setGridSizeY(WebView mWebView, int size) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:setGridSizeY('" + size + "');");
    }

    public static void myFunction(WebView mWebView) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:myFunction();");
    }

    public static void showDestinationName(WebView mWebView, int x, int y, String name) {
    	if (mWebView == null)
    		return;
    	
        // x and y are quoted as well, so all three arguments reach JavaScript as strings.
        mWebView.loadUrl("javascript:showDestinationName('" + x + "', '" + y + "', '" + name + "');");
    }

    public static void setWalls(WebView mWebView, String walls) {
    	if (mWebView == null)
    		return;
    	
        mWebView.loadUrl("javascript:setWalls('" + walls + "');");
    }

    public static void setExtraWalls(WebView mWebView, String extraWalls, String targetID) {
    	if (mWebView == null)
    		return;
    	
        // This sends two quoted string arguments, the extra walls and the target ID, in that
        // order.
        mWebView.loadUrl("javascript:setExtraWalls('" + extraWalls + "', '" + targetID + "');");
    }

    /* Methods below are called from JavaScript */

    @JavascriptInterface
    public void callFinished() {
        // The checks run on the calling thread, before the UI work is posted. hide keeps the
        // dialog instance, while dismissCalculatePathDialog below dismisses it.
        if (MapsFragment.progressDialog != null && MapsFragment.progressDialog.isShowing() && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapsFragment.progressDialog.hide();
                }
            });
        }
    }

    @JavascriptInterface
    public void dismissCalculatePathDialog() {
        if (MapsFragment.progressDialog != null && MapsFragment.progressDialog.isShowing() && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapsFragment.progressDialog.dismiss();
                }
            });
        }
    }

    @JavascriptInterface
    public void allDataLoaded() {
        // This logs at error level with the literal tag "TAG".
        Log.e("TAG", "allDataLoaded");
        // The progress view and the frame layout are checked and hidden by two separate posted
        // tasks, so either one can be hidden without the other.
        if (MapsFragment.loadResourcesProgressDialog != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapsFragment.loadResourcesProgressDialog.setVisibility(View.GONE);
                }
            });
        }
        if (MapsFragment.loadResourcesFrameLayout != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapsFragment.loadResourcesFrameLayout.setVisibility(View.GONE);
                }
            });
        }
    }

}

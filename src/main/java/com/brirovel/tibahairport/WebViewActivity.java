/*
 * Opens a web page in a full-screen activity. Callers build the start intent with newIntent, which
 * stores the title and the address as extras. onCreate reads both back, puts the title in the
 * label and loads the address into the web view.
 */
package com.brirovel.tibahairport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a beacon campaign's web page under the campaign's name.
 */
public class WebViewActivity extends Activity {

    /**
     * These keys are shared by newIntent and onCreate, so a key renamed on one side only leaves
     * that extra unread.
     */
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_URL = "url";

    public static Intent newIntent(Context context, String name, String url) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ((TextView) findViewById(R.id.pageLabelTextView)).setText(getIntent().getStringExtra(EXTRA_NAME));
        // The close button only finishes this activity, returning to whatever screen started it.
        findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.campaignWebView);
        // JavaScript is enabled so that scripted campaign pages run inside the view.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the campaign page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

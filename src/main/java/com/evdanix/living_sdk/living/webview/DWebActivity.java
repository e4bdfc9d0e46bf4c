/*
 * Shows a web page in a WebView that fills the activity, with the title and the address taken from
 * the intent.
 */
package com.evdanix.living_sdk.living.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web page (extra DUIAWEBLOADURL) under its title (extra DUIAWEBLOADNAME). */
public class DWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("DUIAWEBLOADNAME"));
        WebView web = new WebView(this);
        // With a plain WebViewClient set, links load inside this view instead of being handed to a
        // browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("DUIAWEBLOADURL"));
    }
}

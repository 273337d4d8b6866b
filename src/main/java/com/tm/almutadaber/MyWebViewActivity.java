/*
 * Loads the URL passed in the "url_data" extra into a WebView with JavaScript enabled. The cache
 * and history are cleared before loading. Back steps through the page history before leaving the
 * screen.
 */
package com.tm.almutadaber;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewActivity extends MyActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_webview);

        webview = findViewById(R.id.webview);
        webview.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.clearCache(true);
        // Clearing history before the first load means canGoBack only reflects pages visited on
        // this screen.
        webview.clearHistory();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().
                setJavaScriptCanOpenWindowsAutomatically(true);

        webview.loadUrl(getIntent().getStringExtra("url_data"));
    }


    @Override
    public void onBackPressed() {
        // Back goes back a page where there is one, else leaves the screen.
        if (webview.canGoBack()) {
            webview.goBack();
            return;
        }

        super.onBackPressed();
    }
}

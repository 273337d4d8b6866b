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

        webview = (WebView) findViewById(R.id.webview);

        // aboutView and webview refer to the same view.
        WebView aboutView = (WebView) findViewById(R.id.webview);
        aboutView.setWebChromeClient(new WebChromeClient());
        aboutView.setWebViewClient(new WebViewClient());
        aboutView.clearCache(true);
        aboutView.clearHistory();
        aboutView.getSettings().setJavaScriptEnabled(true);
        aboutView.getSettings().
                setJavaScriptCanOpenWindowsAutomatically(true);

        // The page URL comes from the "url_data" intent extra.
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

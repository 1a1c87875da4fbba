/*
 * Shows one web page in a WebView with JavaScript enabled, with title as the screen title; title
 * and url must be set before onInit runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.R;

/**
 * 网页：标题为 title，打开 url
 */
public class WebViewX5Activity extends BaseActivity {

    String title;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_x5);
    }

    void onInit() {
        setTitleText(title);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}

/*
 * Loads the "url" argument into webView with JavaScript on; the plain WebViewClient keeps followed
 * links inside this view, and a missing or empty url loads nothing.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.ui.fragment.BaseFragment;

/**
 * 页签中的网页：参数 "url"
 */
public class WebviewCommonFragment extends BaseFragment {

    WebView webView;

    void onInit() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}

/*
 * Opens a WebView full screen on the page given by the "url" extra, with JavaScript and DOM
 * storage enabled and the page scaled to fit the screen width. A loading dialog is shown while
 * each page loads and hidden when it finishes. Pages can call back through the "ejsObj" object,
 * which either closes the screen or logs a string. The back icon closes the activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ShiMinYiJiaActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.ll_parent_layout)
    View mTitleLayout;
    private WebView webView;
    @Extra("url")
    String url;
    private boolean isMeasure = false;
    private int locY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_shi_min_yi_jia);
    }

    @AfterViews
    void onInit() {
        initView();
    }

    /**
     * The title is fixed text and is not taken from the page.
     */
    private void initView() {
        title.setText("便民之家");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hit = view.getHitTestResult();
                // The WebView loads the link itself only when the URL is non-empty and the hit
                // test result is null; in every other case the default handling applies.
                if (!TextUtils.isEmpty(url) && hit == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa", "加载开始  " + url);
                // onPageStarted and onPageFinished come in pairs for each page load, and this
                // pairing opens and closes the dialog.
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa", "加载完成  " + url);
                hideDialog();
            }
        });
        // Page scripts reach this bridge as window.ejsObj; only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JSInterface(), "ejsObj");
        webView.loadUrl(url);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 供网页 JS 调用的接口
    public class JSInterface {
        @JavascriptInterface
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            finish();
        }

        @JavascriptInterface
        public void HtmlcallJavaParam(String str) {
            Log.e("aaa", str);
        }
    }
}

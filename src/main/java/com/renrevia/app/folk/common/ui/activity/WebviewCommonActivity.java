/*
 * Hosts a web page and links it to the app's native screens. onInit sets up the title bar from the
 * flags, configures the WebView and loads url, or shows the empty view when url is empty. Page
 * scripts can call jsObj.pushToViewController with JSON to open a native screen or another page.
 * The right icon opens sub_url in a new instance, and back() steps through the web history unless
 * backClose is set.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.workstation.activity.ConflictsListWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.EventDealActivity_;
import com.renrevia.app.folk.common.workstation.activity.InfoCreateMainActivity_;
import com.renrevia.app.folk.common.workstation.activity.NoticesWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.PartyWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.SurveyWSActivity_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用网页：打开 url，标题取 title 或网页标题；withoutTitle 时不显示标题栏；
 * 有 sub_url 时右上角进入子页面；backClose 时返回键直接关闭页面
 */
public class WebviewCommonActivity extends BaseActivity {

    /**
     * Each view field is null-checked in onInit, so a layout without it still works; webView is
     * the exception.
     */
    TextView tv_title;
    ImageView iv_right1;
    ImageView iv_back;
    ImageView iv_close;
    View mTitleLayout;
    View empty;
    RelativeLayout ll_title_common;

    /**
     * An empty url hides the WebView, shows the empty view and loads nothing.
     */
    String url;
    long id;
    boolean isFirstEnterApplied;
    boolean fromWorkStation;
    boolean withoutTitle;
    boolean backClose;
    String title;
    String sub_title;
    String sub_url;

    /**
     * Set in onInit; back() checks it for null because back can be pressed before onInit has run.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_common);
    }

    void onInit() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(withoutTitle ? View.GONE : View.VISIBLE);
        }
        // An explicit title wins. The page's own title is shown only while title is empty, see
        // onReceivedTitle.
        if (!TextUtils.isEmpty(title) && tv_title != null) {
            tv_title.setText(title);
        }
        if (iv_right1 != null) {
            // Shown only when sub_url is set, matching onClickView, which does nothing without it.
            iv_right1.setVisibility(TextUtils.isEmpty(sub_url) ? View.GONE : View.VISIBLE);
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Not null-checked: the layout must contain R.id.webView or the settings call below
        // throws.
        webView = (WebView) findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        // Page scripts reach the methods of JSInterface marked @JavascriptInterface through the
        // name jsObj.
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true stops the system from
                // handling it itself.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title) && tv_title != null) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        // 没有网址时显示暂无数据，如 WebviewCommonChangAnActivity
        if (empty != null) {
            empty.setVisibility(TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE);
        }
        // Example: with url "" the empty view becomes VISIBLE, the WebView GONE, and loadUrl is
        // skipped.
        webView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    void onClickView(View view) {
        if (!TextUtils.isEmpty(sub_url)) {
            // Opens a new instance with sub_url and sub_title for any clicked view routed here.
            WebviewCommonActivity_.intent(this).url(sub_url).title(sub_title).start();
        }
    }

    /**
     * 网页调起原生页面，如工作台（fromWorkStation）：json 的 type 指定页面，regionName、code、startDate、endDate
     * 为网页上所选的区域与时段；只有 url 时打开新的网页
     */
    public class JSInterface {

        /**
         * Called from page scripts on the WebView's JavaScript thread, not on the main thread.
         */
        @JavascriptInterface
        public void pushToViewController(String json) {
            // Repeated calls in quick succession are dropped, so one tap on the page does not open
            // two screens.
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                // The opt getters give "" or 0 for missing keys. Example:
                // {"type":"survey","code":"A1"} opens SurveyWSActivity_ with regionName "", code
                // "A1" and empty dates.
                JSONObject o = new JSONObject(json);
                String regionName = o.optString("regionName");
                String code = o.optString("code");
                String startDate = o.optString("startDate");
                String endDate = o.optString("endDate");
                String type = o.optString("type");
                if ("conflicts".equals(type)) {
                    ConflictsListWSActivity_.intent(WebviewCommonActivity.this).regionName(regionName).code(code)
                            .startDate(startDate).endDate(endDate).type(o.optInt("category")).start();
                } else if ("notices".equals(type)) {
                    NoticesWSActivity_.intent(WebviewCommonActivity.this).regionName(regionName).code(code)
                            .startDate(startDate).endDate(endDate).title(o.optString("title")).type(o.optInt("category")).start();
                } else if ("survey".equals(type)) {
                    SurveyWSActivity_.intent(WebviewCommonActivity.this).regionName(regionName).code(code)
                            .startDate(startDate).endDate(endDate).start();
                } else if ("party".equals(type)) {
                    PartyWSActivity_.intent(WebviewCommonActivity.this).regionName(regionName).code(code)
                            .startDate(startDate).endDate(endDate).moduleId(o.optInt("moduleId")).title(o.optString("title")).start();
                } else if ("eventDeal".equals(type)) {
                    // moduleId is read as a long here but as an int for "party".
                    EventDealActivity_.intent(WebviewCommonActivity.this).moduleId(o.optLong("moduleId")).start();
                } else if ("infoCreate".equals(type)) {
                    InfoCreateMainActivity_.intent(WebviewCommonActivity.this).start();
                } else if (!TextUtils.isEmpty(o.optString("url"))) {
                    WebviewCommonActivity_.intent(WebviewCommonActivity.this).url(o.optString("url")).start();
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and otherwise ignored; nothing opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void back() {
        // Example: after following two links, back goes to the previous page each time, and then
        // leaves the screen. With backClose set it leaves at once.
        if (!backClose && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back();
        }
    }
}

/*
 * Hosts a single web page given by the url extra in a WebView, with JavaScript, DOM storage and a
 * local database/app cache turned on. Page scripts call back into the app through the JSInterface
 * object registered as "jsObj", which opens native screens, chats and a share panel. The page is
 * told to reload its data via javascript: URLs when a DataBeanRefresh event arrives on EventBus or
 * when a started screen returns RESULT_OK. Back presses walk the WebView history first and only
 * then finish with a result carrying the id extra. On destroy the activity unregisters from
 * EventBus and wipes cookies and WebView cache files.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@EActivity
public class WebviewCommonChangAnActivity extends BaseActivity {

    /**
     * Tag for the log calls here, also read by ShareContentCustomizeDemo when it logs the chosen
     * platform.
     */
    private String TAG = "ActivityWebviewActivity";

    private WebView webView;

    boolean isFirstEnterApplied;

    View mTitleLayout;
    private boolean isApplied=false;

    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.empty)
    View empty;

    /**
     * Page address passed in by the caller; when empty the placeholder view is shown instead of
     * the WebView, otherwise it is normalised into finalUrl before loading.
     */
    @Extra
    String url;
    /**
     * Echoed back under the key "id" in the result intents built by deleteCallBack and
     * cancelCallBack, so the caller can tell which item the page showed.
     */
    @Extra
    long id;

    /**
     * Category most recently parsed by app_applyNotarization; it is sent on as a string in
     * NotarialParam.
     */
    private int category;

    /**
     * Holds the id parsed by goToUserDetail only for the length of that call; it is reset to 0
     * afterwards.
     */
    private long userId;

    /**
     * While true, startShare shows a toast instead of opening a second share panel; showShare,
     * each share callback and onResume set it back to false.
     */
    private boolean isShare;
    private Dialog dialog;

    /**
     * Normalised address actually loaded; pushToViewController resolves relative paths against it,
     * so it stays "" when no url extra was given.
     */
    private String finalUrl="";

    private boolean isMeasure = false;

    private int locY = 0;

    /**
     * Appended directly to getFilesDir()'s absolute path with no separator; initView and
     * clearWebViewCache build the same string, so both must change together.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";

    private boolean activityFinish ;

    private VolunteerActivityDetailBean.ObjectBean dataBeanDetail;
    private boolean isMyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView and the annotated views live in this layout, so it must be set before
        // initView looks them up.
        setContentView(R.layout.activity_web_view_common);
    }

    /**
     * initView runs before EventBus registration so that webView is assigned before
     * onShowMessageEvent can call reFreshWebView on it.
     */
    void onInit() {
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);

        // Remote debugging of the page is switched on only when the manifest's FLAG_DEBUGGABLE bit
        // is set, i.e. for debug builds.
        webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持JavaScript
        webSettings.setDefaultTextEncodingName("utf-8");  //设置文字编码

        webSettings.setUseWideViewPort(true);  // 适应网页大小
        webSettings.setLoadWithOverviewMode(true);

        // The cache mode is chosen once, from the network state at creation time; it is not
        // updated if connectivity changes while the page is open.
        if (NetUtils.hasNetwork(this)) {
            // 根据cache-control获取数据。
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 没网，加载本地缓存数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // API 21 及以上以兼容模式处理 HTTPS 页面中的 HTTP 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        // This path serves as both the database path and the app cache path, and clearWebViewCache
        // deletes the same directory on destroy.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        // 设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath);
        // 设置  Application Caches 缓存目录
        webSettings.setAppCachePath(cacheDirPath);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        // Intercepts navigations so dial links open the phone dialer, and shows a loading dialog
        // from each page start to its finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拨号链接
                if (url.startsWith("tel:")) {
                    // Keeps only the text after the last '/'; for "tel:10086" there is no slash,
                    // lastIndexOf gives -1 and the whole "tel:10086" is parsed into the dial Uri.
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Log.e("mobile----------->", mobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(mobile);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }
                // With no hit-test result and a non-empty URL, the navigation is loaded in this
                // same WebView rather than being handed off.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();

                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                if (!url.contains("http:") && url.contains("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa","加载开始  " + url);
                // Each page start opens the loading dialog and the matching onPageFinished closes
                // it, so redirects and sub-navigations show it again.
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa","加载完成  " + url);

                hideDialog();
            }

        });

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String vtitle) {
                super.onReceivedTitle(view, vtitle);
                // title标签的内容
                title.setText(UiUtils.subStringWithEnd(vtitle, 5));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Defers to the default WebChromeClient, which returns false, so the WebView shows
                // no file chooser of its own.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // 旧版本 WebView 的文件选择回调（隐藏接口）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            }
        };

        webView.setWebChromeClient(mWebChromeClient);

        // JS调用原生
        webView.addJavascriptInterface(new JSInterface(), "jsObj");

        // An empty or null url extra leaves the placeholder visible and loads nothing, so finalUrl
        // stays "".
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            finalUrl = CommonUtil.checkWebViewUrl(url);
            webView.loadUrl(finalUrl);
            webView.setVisibility(View.VISIBLE);
        }

        // The toolbar back arrow uses the same history-first logic as the back hooks below.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoBack();
            }
        });

    }

    @Override
    public void ivBack() {
        back();
    }

    @Override
    public void back() {
        GoBack();
    }

    /**
     * Pops one page of WebView history per call; only when there is no history left does the
     * activity finish, with the cancel result.
     */
    private void GoBack() {
        if ( webView.canGoBack() ) {
            webView.goBack();
        } else {
            cancelCallBack();
        }
    }

    /**
     * Main-thread subscriber with priority 100, so it is delivered ahead of lower-priority
     * subscribers; every DataBeanRefresh event asks the page to reload its data.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN )
    public void onShowMessageEvent( DataBeanRefresh dataBeanRefresh ) {
        reFreshWebView(false);
    }

    @Click({R.id.iv_right1 ,R.id.record})
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_right1:
            case R.id.record:
                break;
        }
    }

    /**
     * Builds and opens the one-key share panel for shareBean, with per-platform content from
     * ShareContentCustomizeDemo and an extra "copy link" tile.
     */
    private void showShare(ShareBean shareBean) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Success, failure and cancel each show a toast and clear isShare so that a later
        // startShare call can open the panel again.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MyToastUtils.showToast(getResources().getString(R.string.sharing_success));
                isShare = false;
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MyToastUtils.showToast(getResources().getString(R.string.sharing_failure));
                isShare = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MyToastUtils.showToast(getResources().getString(R.string.cancel_sharing));
                isShare = false;
            }
        });
        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));

        // Icon used for the custom "copy link" tile added below.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);

        BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);

        // The extra tile writes the bean's url to the clipboard as plain text and confirms this
        // with a toast.
        oks.setCustomerLogo(srcBitmap, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", shareBean.getUrl()));
                MyToastUtils.showToast("已复制到剪切板");
            }
        });

        // 启动分享GUI
        oks.show(this);
        // The flag is cleared right after show(), as well as in the callbacks above.
        isShare = false;
    }

    /**
     * 获取活动详情
     */
    private void getActivityDetail(long id , boolean showRefresh, boolean showDialog){
        // Each branch below pairs this loading indicator with a closeLoading call, including the
        // early return for id 0.
        showLoading("");
        // An id of 0 skips the request entirely and shows the placeholder instead of the WebView.
        if (id == 0){
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }

        // The request is authenticated with the session id stored in preferences.
        ActivityParam activityParam = new ActivityParam(myPrefs.sessionId().get());
        activityParam.setActivityId(id);
        final Call<VolunteerActivityDetailResult> call = userBiz.activityDetail(activityParam);

        call.enqueue(new MyCallback<VolunteerActivityDetailResult>(this,call) {
            @Override
            public void onSuccessRequest(VolunteerActivityDetailResult result ) {
                closeLoading();
                if (result != null) {
                    result.getStatus();
                }

                // A status of 1100 is treated as "no content": the server's message is toasted and
                // the placeholder replaces the WebView.
                if (result.getStatus() == 1100){
                    MyToastUtils.showToast(result.getMsg());
                    empty.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailureRequest(Call<VolunteerActivityDetailResult> call, Throwable ex) {
                closeLoading();
                Utils.showErrorToast(ex);
            }
            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * 刷新webView
     */
    public void reFreshWebView(boolean showDialog) {
        // Runs the page-defined function appRefreshData; if the loaded page does not define it,
        // nothing happens on the page.
        webView.loadUrl("javascript:appRefreshData()");
        reloadData(showDialog);
    }

    /**
     * 刷新报告回复列表
     */
    public void reFreshReportReplyList() {
        // Runs the page-defined js_refreshReportReplyList; onActivityResult calls it after a
        // report reply screen (request code 1120) returns RESULT_OK.
        webView.loadUrl("javascript:js_refreshReportReplyList()");
    }

    public void reloadData(boolean showDialog) {

    }

    /**
     * 删除成功后的回调
     */
    private void deleteCallBack() {
        // Result extras are "object_deleted" = true plus the id extra, delivered to the caller's
        // onActivityResult when the activity finishes.
        Intent intent = new Intent();
        intent.putExtra("object_deleted", true);
        intent.putExtra("id",id);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancelCallBack() {
        // Same shape as deleteCallBack but flagged with "k_object_cancel"; GoBack sends this
        // result once the WebView has no history left.
        Intent intent = new Intent();
        intent.putExtra("k_object_cancel", true);
        intent.putExtra("id",id);
        setResult(RESULT_OK, intent);
        finish();
    }

    // ---------------------------------------------------WebView清除缓存----------------------------------------------

    /**
     * 返回外部缓存目录下的 web 缓存路径，不存在时先创建
     */
    private String getAppCachePath() {
        // Returns the absolute path of "web_data" under the external cache directory, creating it
        // together with any missing parents first.
        File externalCacheDir = getExternalCacheDir();
        // 目录的名字
        final String cacheDirName = "web_data";
        File dir = new File(externalCacheDir, cacheDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 彻底清除 WebView 缓存
     *
     */
    public void clearWebViewCache() {
        // 清除 cookie
        CookieSyncManager.createInstance(this);
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // just this page's.
        CookieManager.getInstance().removeAllCookie();

        try {
            // Database deletion failures are only printed, so the directory cleanup below still
            // runs.
            this.deleteDatabase( "webview.db" );
            this.deleteDatabase( "webviewCache.db" );
        } catch ( Exception e ) {
            e.printStackTrace( );
        }

        // 获取 WebView 缓存文件目录地址
        File appCacheDir =new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // The "webviewCache" folder under the app cache directory is removed too, if present.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除 WebView 所有缓存目录的文件
        if (webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        // 删除 WebView 缓存
        if (appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件、文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes children depth-first before the directory itself, because File.delete fails on a
        // non-empty directory; for dir/{a.txt, sub/b.txt} the order is a.txt, b.txt, sub, dir.
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        // Coming back to the screen, for example after leaving the share panel, re-enables
        // startShare.
        isShare = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the cache cleanup, so no refresh event can reach the WebView while
        // the activity is being torn down.
        EventBus.getDefault().unregister(this);
        clearWebViewCache();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Any dialog still open, such as the page-loading dialog, is dismissed on return from
        // another screen.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        // Any child screen returning RESULT_OK triggers a page refresh; this covers request code
        // 1117 used by pushToViewController and publishReport.
        if(resultCode == RESULT_OK){
            reFreshWebView(false);
        }

        if (requestCode == 1100){
        }
        else if (requestCode == 1120) { // 回复报告
            if (resultCode == RESULT_OK) {
                reFreshReportReplyList();
            }
        }
    }

    /**
     * Each bridge method guards against rapid repeat taps, parses its argument as JSON, and on a
     * JSONException (bad JSON or missing key) only prints the stack trace and does nothing else.
     */
    public class JSInterface {

        @JavascriptInterface
        public void changeToRecord(String json) {
            LogUtils.e("jsCallJava","走了changeToRecord()");
        }

        @JavascriptInterface
        public void goToUserDetail(final String usersJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(usersJson);
                userId = jsonObject.getInt("userId");

                if (userId != 0){
                    UiUtils.jumpToContactDetail( WebviewCommonChangAnActivity.this, userId, myPrefs.id( ).get( ) );
                }
                userId = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void app_applyNotarization(final String categoryJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(categoryJson);
                category = jsonObject.getInt("category");
                NotarialParam param = new NotarialParam();
                param.setCategory(String.valueOf(category));
                NotarizationCreatActivity_.intent(WebviewCommonChangAnActivity.this).databean(param).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void pushToViewController(String type) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject = null;
            String url = "";
            try {
                jsonObject = new JSONObject(type);
                url = jsonObject.getString("url");
                // 拼接页面基础地址与相对路径
                String weekUrl = CommonUtil.substringWebbaseUrl(finalUrl);
                url = weekUrl + url;
                url = CommonUtil.checkWebViewUrl(url);

                WebviewCommonActivity_.intent(WebviewCommonChangAnActivity.this).url(url).startForResult( 1117 );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 发布报告
        @JavascriptInterface
        public void publishReport(String categoryJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject;
            int termId = 0;
            try {
                jsonObject = new JSONObject(categoryJson);
                termId = jsonObject.getInt("termId");
                if (termId != 0){
                    ReportCreateActivity_.intent(WebviewCommonChangAnActivity.this).termId(termId).type(0).startForResult( 1117 );
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 跳到文章详情
        @JavascriptInterface
        public void pushToNewsDetail(String articleIdJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject;
            int articleId = 0;
            try {
                jsonObject = new JSONObject(articleIdJson);
                articleId = jsonObject.getInt("id");
                if (articleId != 0 ){
                    WebViewArticleActivity_.intent(WebviewCommonChangAnActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(articleId).start();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 发起单聊
        @JavascriptInterface
        public void sendMessage(final String contentJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject;

            String thirdParty = "";
            String name = "";
            String url = "";
            try {
                jsonObject = new JSONObject(contentJson);

                thirdParty = jsonObject.getString("thirdParty");
                name = jsonObject.getString("name");
                url = jsonObject.getString("icon");

                if (TextUtils.isEmpty(thirdParty)){
                    MyToastUtils.showToast("未获取到用户信息");
                    return;
                }

                if (!TextUtils.equals(myPrefs.thirdParty().get(), thirdParty)){
                    ChatUtils.toChat( WebviewCommonChangAnActivity.this,
                            thirdParty ,
                            name);
                } else {
                    // 不能跟自己聊天
                    MyToastUtils.showToast( getResources().getString(R.string.cannot_chat_myself),0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 回复报告
        @JavascriptInterface
        public void replyReport(String categoryJson) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }

            JSONObject jsonObject;
            int termId = 0;
            try {
                jsonObject = new JSONObject(categoryJson);
                termId = jsonObject.getInt("id");
                if (termId != 0){
                    ReportCreateActivity_.intent(WebviewCommonChangAnActivity.this).id(termId).type(1).startForResult( 1120 );
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //分享
        @JavascriptInterface
        public void startShare(String url, String title, String[] urlArrays) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            Log.e("aaa", "List:" + urlArrays);
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }

            List arrayList = urlArrays != null ? Arrays.asList(urlArrays) : null;

            ShareBean shareBean = new ShareBean();

            if (!TextUtils.isEmpty(title)) {
                shareBean.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                shareBean.setUrl(url);
            }
            if (arrayList != null) {
                shareBean.setImages(arrayList);
            }
            shareBean.setText("");

            if (isShare) {
                MyToastUtils.showToast("正在准备分享");
                return;
            }

            showShare(shareBean);
        }

        @JavascriptInterface
        public void browseImage(int position, String[] imagesArray) {
            browseImages(position, getAttachments(imagesArray));
        }
    }
    /**
     * Fills in the share parameters for the platform the user picked in the panel, from the
     * ShareBean captured when showShare was called.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                // For Weibo the title and url are joined into one text with no separator, and
                // every image URL is copied into the image array.
                paramsToShare.setText( shareBean.getTitle()+shareBean.getUrl());
                String[] imageUrls = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imageUrls[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imageUrls);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl()); // 标题的超链接
                // QQ, WeChat, QZone and Moments attach only the first image, and only when the
                // list is non-empty.
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
            } else if (Wechat.NAME.equals(platform.getName())) {
                // WeChat and Moments are sent as web-page shares, so the url becomes the link the
                // card opens.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
            } else if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                // The QZone site name depends on which app variant Utils.getApp() reports: 2 uses
                // app_name and any other value uses app_name02.
                if (Utils.getApp() == 2){
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                }else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
            }
            Log.e(TAG, platform.getName() + "  分享平台 ");
        }
    }
}

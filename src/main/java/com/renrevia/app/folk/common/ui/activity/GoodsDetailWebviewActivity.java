/*
 * Shows a product's detail page in a WebView and connects it to native actions: contacting the
 * seller, sharing, and going back. onInit runs initView, which configures the WebView, loads url
 * with a session parameter and attaches the listeners, and then iniData, which fetches the product
 * by goodsId and fills goodsName, urlImage, userId and goodsData. Those fields feed the share icon
 * and the contact button. Page script reaches the same share and back paths through the
 * JSInterface bridge registered as "jsObj". showShare builds the share dialog,
 * ShareContentCustomizeDemo picks the content for each platform, and onStop clears cookies and
 * cache files.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.bussiness.ProductDetail;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.result.business.ProductDetaliResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

// 商品详情
public class GoodsDetailWebviewActivity extends BaseActivity {
    View empty;
    TextView title;
    ImageView iv_back;
    View rl_contact;
    private WebView webView;

    private ImageView iv_right1;
    private TextView tv_contact;
    /**
     * Appended directly to the files directory path both in initView and in clearWebViewCache, so
     * the directory cleared on stop is the one configured at startup.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE"; // web缓存目录
    private String TAG = "ActivityWebviewActivity";

    /**
     * Product looked up by getProductDetail; a value of 0 shows the empty view and sends no
     * request.
     */
    long goodsId;
    /**
     * Holds the seller id taken from the detail response and is compared with the logged-in user's
     * id to decide whether the contact row is shown; goToUserDetail also writes this field.
     */
    long userId;
    /**
     * When true, both share entry points only show a toast and return; each share callback,
     * showShare and onResume set it back to false.
     */
    private boolean isShare;
    /**
     * Page address, which may carry an "&sessionId=" parameter; getUrl strips that part before the
     * address is shared, logged or stored in goodsData.
     */
    String url;
    String imageUrl;
    String goodsName;
    /**
     * Built from the detail response and handed to the chat screen when the contact button is
     * tapped.
     */
    ProductData.ListBean goodsData;
    String goodsPrice;
    private boolean isMeasure = false;
    private int locY = 0;
    /**
     * Url of the product's first attachment, used as the single share image.
     */
    private String urlImage;
    View mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_goods_detail);

    }

    void onInit() {
        initView();
        iniData();


    }

    private void iniData() {
        getProductDetail(goodsId);
    }


    private void initView() {
        title.setText("详情");
        // At this point userId holds whatever was set before the detail request; getProductDetail
        // repeats the check once the real seller id arrives.
        if (userId == myPrefs.id().get()) {
            rl_contact.setVisibility(View.GONE);
        }
        // getProductDetail toggles webView's visibility, so these lookups must happen before it
        // runs, which is why onInit calls initView before iniData.
        webView = findViewById(R.id.webView);
        tv_contact = findViewById(R.id.tv_contact);
        iv_right1 = findViewById(R.id.iv_right1);
        setRight1SRC(R.drawable.icon_share);
        // Remote debugging of page content follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        //判断网络 无网强制使用本地缓存
        if (NetUtils.hasNetwork(GoodsDetailWebviewActivity.this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Built by the same string concatenation as in clearWebViewCache, so both methods point at
        // the same directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //MIXED_CONTENT_COMPATIBILITY_MODE：兼容模式，允许加载不安全来源的图片等内容，但不加载不安全来源的脚本
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDatabasePath(cacheDirPath);
        //开启Application Cache功能
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);

        // The custom client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 加载的url可能是重定向的url
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The emptiness check keeps null urls out of getUrl, whose contains call needs a
                // non-null string; logged urls have the session part removed.
                Log.e("aaa", "加载开始  " + (TextUtils.isEmpty(url) ? url : getUrl(url)));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa", "加载完成  " + (TextUtils.isEmpty(url) ? url : getUrl(url)));
            }
        });

        // Page script calls the JSInterface methods as window.jsObj; Android runs these calls on a
        // WebView background thread rather than the UI thread.
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        // An empty url shows the placeholder instead of loading; otherwise the page loads with the
        // session id appended by getSessionUrl.
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            webView.loadUrl(getSessionUrl(url));
            webView.setVisibility(View.VISIBLE);
        }
        initListenner();
    }

    private void initListenner() {

        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the contact click to the server, then opens the chat; both read
                // goodsData, which getProductDetail fills on a successful response.
                clickStatictics(goodsData.getId());
                ChatUtils.toChat(GoodsDetailWebviewActivity.this, goodsData.getThirdParty(), goodsData.getUsername(), goodsData);
            }
        });

        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long fast-click guard drops repeated taps so that only one share dialog
                // opens.
                if (ButtonFastClick.isFastDoubleClickLong()) {
                    return;
                }
                // The share data comes from the fields filled by the detail request; the title and
                // the image are set only when present, and the link has its session id stripped so
                // a shared link carries no session.
                ShareBean shareBean = new ShareBean();
                List<String> list = new ArrayList<>();
                if (!TextUtils.isEmpty(goodsName)) {
                    shareBean.setTitle(goodsName);
                }
                if (!TextUtils.isEmpty(url)) {
                    shareBean.setUrl(getUrl(url));
                }
                if (!TextUtils.isEmpty(urlImage)) {
                    list.clear();
                    list.add(urlImage);
                    shareBean.setImages(list);
                }
                shareBean.setText("");
                if (isShare) {
                    MyToastUtils.showToast("正在准备分享");
                    return;
                } else {
                    showShare(shareBean);
                }
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack();
            }
        });
    }

    /**
     * Sends the product id together with the stored session id to the clickContact endpoint; on
     * failure the error is shown as a toast.
     */
    private void clickStatictics(long goodId) {
        ProductPublishParam param = new ProductPublishParam(myPrefs.sessionId().get());
        param.setProductId(goodId);

        Call<ProductListResult> call = userBiz.clickContact(param);

        call.enqueue(new MyCallback<ProductListResult>(GoodsDetailWebviewActivity.this, call) {
            @Override
            public void onSuccessRequest(ProductListResult loginData) {
                ProductData productData = loginData.getData();
                if (productData != null) {
                    ProductData data = loginData.getData();

                }

            }

            @Override
            public void onFailureRequest(Call<ProductListResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }


    /**
     * Appends the stored session id once, e.g. "page?id=5" with session "abc" becomes
     * "page?id=5&sessionId=abc", while a url already containing "&sessionId=" is returned
     * unchanged, so repeated calls never add a second copy.
     */
    private String getSessionUrl(String url) {
        String sessionUrl = "";
        if (url.contains("&sessionId=")) {
            sessionUrl = url;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(url).append("&sessionId=").append(myPrefs.sessionId().get());
            sessionUrl = sb.toString();
        }
        return sessionUrl;
    }

    /**
     * Reverses getSessionUrl by cutting everything from the first "&sessionId" to the end, e.g.
     * "page?id=5&sessionId=abc&x=1" becomes "page?id=5", so any parameters after the session id
     * are dropped as well; a url without it comes back unchanged.
     */
    private String getUrl(String url) {
        StringBuffer sb = new StringBuffer(url);
        int indexOf = -1;
        if (url.contains("&sessionId=")) {
            indexOf = sb.indexOf("&sessionId");
            url = sb.substring(0, indexOf);

        }
        return url;
    }

    //js调用安卓
    public class JSInterface {
        @JavascriptInterface
        //js期望调用安卓返回上一页
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            GoBack();
        }

        @JavascriptInterface
        //js期望调用安卓调用商铺详情
        public void goToUserDetail(String json) {
            // The short fast-click guard ignores repeated taps so the contact page is not opened
            // twice.
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                // Expects a JSON object such as {"userId":42}; a missing key or malformed text
                // throws JSONException, which is caught and printed, and a value of 0 opens
                // nothing.
                userId = object.getInt("userId");
                if (userId != 0) {
                    UiUtils.jumpToContactDetail(GoodsDetailWebviewActivity.this, userId, myPrefs.id().get());
                }
                userId = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        //js期望调用安卓分享
        public void startShare(String url, String title, String[] images) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            Log.e("aaa", "List:" + images);
            // A null array from the page becomes a null list, so setImages is skipped; otherwise
            // Arrays.asList wraps the page's array as the image list.
            List<String> list = images != null ? Arrays.asList(images) : null;
            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(title)) {
                shareBean.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                shareBean.setUrl(url);
            }

            if (list != null) {
                shareBean.setImages(list);
            }
            // The same busy check as the share icon, so a share started from the page and one
            // started from the title bar follow the same rule.
            if (isShare) {
                MyToastUtils.showToast("正在准备分享");
                return;
            } else {
                showShare(shareBean);
            }
        }


        // JS调用安卓返回
        @JavascriptInterface
        public void popViewController() {
            Log.e("aaa", "js调用java：popViewController（）方法");
            GoBack();
        }


        @JavascriptInterface
        public void browseImage(int number, String[] images) {
            browseImages(number, getAttachments(images));
        }
    }


    /**
     * Unlike the bridge version, this variant also sets the price, and it needs a non-null images
     * array because both toString and Arrays.asList dereference it.
     */
    public void startShare(String url, String title, String[] images, String goodsPrice) {

        Log.e("aaa", "url:" + url);
        Log.e("aaa", "title:" + title);
        Log.e("aaa", "List:" + images.toString());
        List<String> list = Arrays.asList(images);
        ShareBean shareBean = new ShareBean();
        if (!TextUtils.isEmpty(title)) {
            shareBean.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            shareBean.setUrl(url);
        }
        if (!TextUtils.isEmpty(goodsPrice)) {
            shareBean.setPrice(goodsPrice);
        }

        if (list != null) {
            shareBean.setImages(list);
        }
        if (isShare) {
            MyToastUtils.showToast("正在准备分享");
            return;
        } else {
            showShare(shareBean);
        }
    }


    /**
     * Finishes the activity; it is reached from the back icon and from the two bridge methods
     * HtmlcallJava and popViewController.
     */
    private void GoBack() {
        finish();
    }


    //详情
    private void getProductDetail(long productID) {
        showLoading("");
        // With no product id, the loading indicator is closed right after being shown and the
        // empty view replaces the WebView without any request.
        if (productID == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }
        // The request carries the stored session id and the product id.
        ProductDeleteParam productDeleteParam = new ProductDeleteParam(myPrefs.sessionId().get());
        productDeleteParam.setProductId(productID);
        Call<ProductDetaliResult> call = userBiz.productDetail(productDeleteParam);

        call.enqueue(new MyCallback<ProductDetaliResult>(GoodsDetailWebviewActivity.this, call) {
            @Override
            public void onSuccessRequest(ProductDetaliResult result) {
                closeLoading();
                // Fields are filled only when the result is present, has status 1 and carries
                // data.
                if (result != null && result.getStatus() == 1) {
                    ProductDetail data = result.getData();
                    if (data != null) {
                        ProductDetail.ObjectBean object = data.getObject();
                        goodsName = object.getName();
                        List<ProductDetail.ObjectBean.AttachmentsBean> alist = object.getAttachments();
                        // Only the first attachment is kept, both as the share image and as
                        // goodsData's single attachment.
                        if (alist != null && alist.size() > 0) {
                            urlImage = alist.get(0).getUrl();
                        }

                        //判断是不是自己，如果是自己的商品，隐藏联系方式
                        userId = object.getUserId();
                        // Both branches set the visibility explicitly, so a response for another
                        // seller shows the row again even after initView hid it.
                        if (userId == myPrefs.id().get()) {
                            rl_contact.setVisibility(View.GONE);
                        } else {
                            rl_contact.setVisibility(View.VISIBLE);
                        }
                        //商品数据
                        if (goodsData == null) {
                            // goodsData is created once and then updated field by field on each
                            // successful response.
                            goodsData = new ProductData.ListBean();
                        }
                        goodsData.setId(object.getId());
                        if (!TextUtils.isEmpty(urlImage)) {
                            List<ProductData.ListBean.AttachmentsBean> netImageList = new ArrayList<>();
                            ProductData.ListBean.AttachmentsBean attachmentsBean = new ProductData.ListBean.AttachmentsBean();
                            attachmentsBean.setUrl(urlImage);
                            netImageList.add(attachmentsBean);
                            goodsData.setAttachments(netImageList);
                        }
                        goodsData.setPrice(object.getPrice());
                        goodsData.setName(object.getName());
                        // Stores the page url without its session part, with the same null guard
                        // as the page logs.
                        goodsData.setUrl(TextUtils.isEmpty(url) ? url : getUrl(url));
                        goodsData.setUsername(object.getUsername());
                        goodsData.setThirdParty(object.getThirdParty());
                    }

                }
                if (result.getStatus() == 1100) {
                    // 显示服务端提示，并隐藏联系入口
                    MyToastUtils.showToast(result.getMsg());
                    tv_contact.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailureRequest(Call<ProductDetaliResult> call, Throwable t) {
                closeLoading();
                // Hiding the contact button on failure prevents opening a chat with goodsData that
                // was never filled.
                tv_contact.setVisibility(View.GONE);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    //点击分享
    private void showShare(final ShareBean shareBean) {

        // Builds the share dialog; each of the three result callbacks shows a toast and sets
        // isShare back to false.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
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
        // The content for each platform is filled in by ShareContentCustomizeDemo from the same
        // ShareBean.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        // This bitmap serves as the icon of the custom "copy link" entry added below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);
        // The extra dialog entry copies the bean's url, which may be null if none was set, to the
        // system clipboard as plain text.
        oks.setCustomerLogo(bitmap, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", shareBean.getUrl());
                clipboardManager.setPrimaryClip(clipData);//将内容，放到系统剪切板里。
                MyToastUtils.showToast("已复制到剪切板");
            }
        });

        // 启动分享菜单
        oks.show(this);
        isShare = false;
    }

    /**
     * Fills the share parameters by comparing the platform's name with each supported platform
     * class; every named branch reads getImages().size(), so the bean's image list is expected to
     * be set, and platforms matching no branch get nothing from this callback.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        /**
         * 按分享平台分别设置分享内容
         */
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                // SinaWeibo gets the title and url joined into its text, plus every image as an
                // array.
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String iamges[] = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    iamges[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(iamges);
            } else if (QQ.NAME.equals(platform.getName())) {
                // QQ and QZone attach the link to the title through setTitleUrl, while the Wechat
                // and WechatMoments branches use SHARE_WEBPAGE with setUrl; all of these send only
                // the first image.
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl()); // 标题的超链接
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {//微信
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (QZone.NAME.equals(platform.getName())) {//QZone
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl()); // 标题的超链接
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
                // The site name is taken from one of two app-name strings, depending on
                // Utils.getApp().
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());

            } else if (WechatMoments.NAME.equals(platform.getName())) {//朋友圈
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());//设置朋友圈分享内容的超链接
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }
            Log.e(TAG, platform.getName() + "  分享平台 ");
        }
    }


    @Override
    protected void onResume() {
        // Setting this back when the activity returns to the foreground keeps the share entry
        // points usable after leaving the share screen.
        isShare = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so cookies and cached web data do not outlive the time this page is
        // hidden.
        clearWebViewCache();
    }


    /**
     * Returns a "web_data" folder under the external cache directory and creates it on first use.
     */
    private String getAppCachePath() {
        File cacheDir = getExternalCacheDir();
        File webCacheDir = new File(cacheDir, "web_data");
        if (!webCacheDir.exists()) {
            webCacheDir.mkdirs();
        }
        return webCacheDir.getAbsolutePath();
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        CookieSyncManager.createInstance(this);
        // Removes every cookie held by the WebView cookie store, not only this page's;
        // createInstance on the previous line comes first.
        CookieManager.getInstance().removeAllCookie();
        try {
            // deleteDatabase just returns false when a database is absent; the try block catches
            // any other error.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same path construction as the cache path set in initView.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // The "/webviewCache" folder under the app's internal cache directory is also removed.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file 文件
     */
    public void deleteFile(File file) {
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
            // Deletes the directory once its children are gone; for a plain file this second
            // delete has nothing left to remove and returns false.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
}

/*
 * Shows one volunteer activity's detail page in a WebView loaded from the url extra, with a native
 * bottom bar (submit, record, applied and submit_over inside rl_submit) that reflects the user's
 * sign-up state as fetched by getActivityDetail. Page script calls back through JSInterface,
 * registered as "jsObj", to go back, share, switch tabs, browse images and open user or applicant
 * screens. Sign-up, cancel and delete each go through a userBiz request. After sign-up or cancel
 * succeeds, reFreshWebView runs the page's appRefreshData() and fetches the detail again; that
 * fetch recomputes isApplied, activityFinish, checkStatus and applyStatus and redraws the bar
 * through showTab01 or showTab02, chosen by mCurrentTab. Activity options come from a separate
 * config request and are merged with the selection saved in preferences, which applyActivity
 * rewrites on sign-up. EventBus is registered in onInit and unregistered in onDestroy, and onStop
 * clears WebView cookies and cache.
 */
package com.renrevia.app.folk.common.community.activity;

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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpCancelled;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivitySignUpSuccess;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.community.bean.ActivityChooseData;
import com.renrevia.app.folk.common.community.bean.ActivityChooseEntity;
import com.renrevia.app.folk.common.community.bean.ActivityChooseResult;
import com.renrevia.app.folk.common.community.bean.ChooseBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.RealNameAuthActivity_;
import com.renrevia.app.folk.common.ui.activity.RecordCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerAppleySuccessActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerApplicantListActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerEventCreateActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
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

/**
 * 此页面展示 活动详情 的具体内容
 */
@EActivity
public class CommunityVolunteerActivityWebviewActivity extends BaseActivity {

    /**
     * Appended to the files directory path with no separator, so the resulting directory is a
     * sibling whose name ends in "filesWEB_CACHE". initView and clearWebViewCache both build it
     * the same way, so they point at the same place.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";
    private String TAG = "ActivityWebviewActivity";
    private WebView webView;
    @ViewById
    TextView title;
    @ViewById
    ImageView iv_back;

    @Extra
    String url;

    @Extra
    long activityId; //活动id
    @ViewById
    View submit,//参与
            submit_over, //参与结束
            record, //提交记录
            rl_submit;//底部

    @ViewById
    View mTitleLayout, empty;
    @ViewById
    TextView applied;//提交记录状态

    /**
     * Holds the last detail object returned with status 1. It is null until then, and share, edit,
     * real-name auth and the success screen all read from it.
     */
    private VolunteerActivityDetailBean.ObjectBean dataBeanDetail;
    /**
     * Options-menu entries built from a string array. Each entry's id equals its array index, and
     * toggleCategoryOptions switches on that id: 0 shares, 1 cancels the sign-up, 2 edits and 3
     * deletes.
     */
    private List<ItemInfoBean> mCategories = new ArrayList<>();

    /**
     * Reset to false by every share callback, right after the share sheet is shown, and in
     * onResume.
     */
    private boolean isShare = false;   //防止重复分享
    /**
     * True when the server reports a nonzero intoActivity. cancelApply sets it to false after a
     * successful cancel.
     */
    private boolean isApplied = false;
    private long userId;
    /**
     * Captured only on the first detail request, so it keeps the sign-up state the page was opened
     * with. GoBack compares it with isApplied.
     */
    boolean isFirstEnterApplied;
    /**
     * True when the activity's userId equals the logged-in id. It gates deleteActivity and is
     * passed on to the applicant list.
     */
    private boolean isMyActivity;
    /**
     * The real-name auth dialog, kept so that onActivityResult can dismiss it when any child
     * screen returns.
     */
    private Dialog dialog;
    /**
     * Set from the deadline on each successful detail fetch. When true and not applied, both tab
     * layouts show the "ended" bar.
     */
    private boolean activityFinish;
    /**
     * Changed only by changeToRecord from the page script. It decides which layout each detail
     * fetch redraws.
     */
    private int mCurrentTab = 0; // 用户当前所处的tab el: submit: 0; applied: 1
    /**
     * Copied from the detail data. showWriteRecord shows the record button only when this equals
     * 1.
     */
    int logEntry = 0;// 是否显示添加记录
    /**
     * Copied from the detail's check field. When not applied and not finished, the submit button
     * appears only when this is 1.
     */
    int checkStatus = 0;
    /**
     * Starts at -1, so showApplied leaves the label text unchanged until a detail response sets 0,
     * 1 or 2.
     */
    public int applyStatus = -1; //我的活动审核状态: 0 待审核 1通过 2驳回
    /**
     * Used by the record button: a start time that parses to a future date blocks record creation.
     */
    private String startTime;
    //活动选项
    ActivityChooseData chooseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ViewById fields are bound only after this layout is set, and onInit runs after
        // that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_activity_volunteer);
    }

    @AfterViews
    void onInit() {
        // Runs before the detail request because the request's early exit and its response touch
        // empty and webView.
        initView();
        //注册 EventBus
        EventBus.getDefault().register(this);
        // isFirstRequest is true only here, so this call alone records isFirstEnterApplied.
        getActivityDetail(activityId, false, true);

        // Runs alongside the detail request, and the two responses can arrive in either order.
        getActivityChooseConfig();

    }



    private void initView() {
        title.setText("详情");
        // The right icon is iv_right1, which onClickView uses to open the options menu.
        setRight1SRC(R.drawable.ic_details);
        webView = (WebView) findViewById(R.id.webView);
        // Remote debugging of page content is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //解决中文乱码问题
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //其他细节操作
        if (NetUtils.hasNetwork(this)) { //根据网络情况设置 缓存策略
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //没网，则优先从本地获取
        }
        // 开启 DOM storage API 功能
        this.webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启 database storage API 功能
        this.webView.getSettings().setDatabaseEnabled(true);
        // Example: if getFilesDir() returns /data/x/files, the path is /data/x/filesWEB_CACHE.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        //设置数据库缓存路径
        this.webView.getSettings().setDatabasePath(cacheDirPath);
        //设置  Application Caches 缓存目录
        this.webView.getSettings().setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        this.webView.getSettings().setAppCacheEnabled(true);
        //加载内容
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Log.e("mobile----------->", mobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(mobile);
                    intent.setData(data);
                    CommunityVolunteerActivityWebviewActivity.this.startActivity(intent);
                    return true;
                }
                // The URL is loaded in this same WebView only when getHitTestResult returns null.
                // Otherwise the WebViewClient default decides.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa", "加载开始  " + url);
                // Each page start shows the loading dialog and each page finish hides it, so
                // redirects and in-page loads show it too.
                showMyDialog("正在加载");
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa", "加载完成  " + url);
                hideDialog();
            }
        });
        // 添加js交互接口类，并起别名 jsObj
        this.webView.addJavascriptInterface(new JSInterface(), "jsObj");
        //如果url为空，显示空页面
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            // The url passes through CommonUtil.checkWebViewUrl before loading.
            String checkedUrl = CommonUtil.checkWebViewUrl(url);
            webView.loadUrl(checkedUrl);
            webView.setVisibility(View.VISIBLE);
        }

        //标题栏返回按钮
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack();
            }
        });

        // Each entry's id is set to its index, and toggleCategoryOptions relies on that order.
        String[] categories = getResources().getStringArray(R.array.volunteer_activity_detail_options);
        for (int i = 0; i < categories.length; i++) {
            ItemInfoBean infoBean = new ItemInfoBean();
            infoBean.setId(i);
            infoBean.setName(categories[i]);
            mCategories.add(infoBean);

        }

    }

    /**
     * EventBus 接受参数
     *
     * @param event
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRefresh event) {
        // A DataBeanRefresh posted anywhere reloads the page and the detail, without opening the
        // sign-up success screen.
        reFreshWebView(false);

    }

    @Override
    public void ivBack() {
        // The title bar, system back and page script all end in GoBack, so they share one exit
        // rule.
        back();
    }

    @Override
    public void back() {
        GoBack();
    }

    private void GoBack() {
        // A user who opened the page signed up and has since cancelled leaves through
        // cancelCallBack, so the caller gets RESULT_OK with k_object_cancel. Example: entered
        // applied, then cancelled, gives true && true and cancelCallBack; entered not applied,
        // then signed up, gives a plain finish.
        if (isFirstEnterApplied && !isApplied) {
            cancelCallBack();
        } else {
            finish(); // 退出整个页面
        }
    }

    private void showTab01() {
        // Checked in this order: signed up, then ended, then review passed (checkStatus 1) shows
        // submit, and anything else hides the bar.
        if (isApplied) {
            showApplied();
        } else if (activityFinish) {
            showOver();
        } else {
            if (checkStatus == 1) { //审核通过
                showSubmitRecord();
            } else {
                hideAll();
            }
        }
    }

    private void showTab02() {
        // Same order as showTab01, except that a signed-up user sees the record bar only when
        // applyStatus is 1; otherwise the bar is hidden.
        if (isApplied) {
            if (applyStatus == 1) {
                showWriteRecord();
            } else {
                hideAll();
            }
        } else if (activityFinish) {
            showOver();
        } else {
            if (checkStatus == 1) { //审核通过
                showSubmitRecord();
            } else {
                hideAll();
            }
        }
    }

    /**
     * 收到报名成功事件后的响应
     *
     * @param dataBean
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onApplySuccessBack(DataBeanActivitySignUpSuccess dataBean) {
        // Shows the signed-up bar at once, and the detail fetch started by reFreshWebView then
        // redraws it from server state.
        showApplied();
        reFreshWebView(false);
    }

    @Click({R.id.iv_right1, R.id.record, R.id.submit})
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_right1) {
            toggleCategoryOptions();
        } else if (viewId == R.id.record) {
            // The check is skipped while startTime is empty, for example before the first detail
            // response.
            if (!TextUtils.isEmpty(startTime) && DateUtils.getParseDate(startTime).after(new Date())) {
                MyToastUtils.showToast("活动暂未开始");
                return;
            }
            // Request code 1110 makes onActivityResult show the record bar again whatever the
            // result code.
            RecordCreateActivity_.intent(this).id(activityId).startForResult(1110);
        } else if (viewId == R.id.submit) {
            // chooseData may still be null here if the config request has not returned. Confirming
            // the dialog starts the sign-up.
            new DialogService().showActivityChooseDialog(this, "您确认参加本次活动？",
                    chooseData, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyActivity(activityId);
                        }
                    });
        }
    }

    /**
     * 显示 写记录
     */
    private void showWriteRecord() {
        submit.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        // The bar stays visible even when the record button is hidden, which shows an empty bottom
        // area.
        if (logEntry == 1) {
            record.setVisibility(View.VISIBLE);
        } else {
            record.setVisibility(View.GONE);
        }
        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 参与记录提交按钮
     */
    private void showSubmitRecord() {
        submit.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * 什么都不显示
     */
    private void hideAll() {
        submit.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);
        rl_submit.setVisibility(View.GONE);
    }

    /**
     * 显示 参与结束
     */
    private void showOver() {
        submit.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        submit_over.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 已参与tab
     */
    private void showApplied() {
        submit.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);
        applied.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);
        // Only 0, 1 and 2 set a label, so any other value keeps the text from the layout or from
        // an earlier call.
        if (applyStatus == 0) {
            applied.setText("已报名，待审核");
        }
        if (applyStatus == 1) {
            applied.setText("已报名，审核通过");
        }
        if (applyStatus == 2) {
            applied.setText("已报名，审核失败");
        }

    }


    private void showShare(final ShareBean shareBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Each outcome shows its own toast and clears isShare.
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
        // Per-platform fields are filled in by ShareContentCustomizeDemo when the user picks a
        // target.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        Bitmap enableLogo2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_yijiaqin);
        Bitmap enableLogo3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_share_linyouquan);
        // The custom "copy link" entry puts shareBean's url on the clipboard as plain text.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", shareBean.getUrl());
                clipboard.setPrimaryClip(clip);
                MyToastUtils.showToast("已复制到剪切板");
            }
        };
        // enableLogo is the icon for the copy-link entry.
        oks.setCustomerLogo(enableLogo, "复制链接", listener);

        oks.show(this);
        // Cleared straight after the sheet is shown, so a second share request can open another
        // sheet before the first one finishes.
        isShare = false;


    }

    /**
     * Fills ShareParams according to the chosen platform's NAME. A platform not matched here gets
     * only what OnekeyShare already holds.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                // The Weibo text is the title with the url appended directly. Every image url is
                // copied into the array.
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String[] images = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    images[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(images);
            } else if (QQ.NAME.equals(platform.getName())) {
                // QQ receives the title, the abstract as text, the url as title link and the first
                // image, if there is one.
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                // WeChat chats share as a web page, with title, abstract, link and the first
                // image.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
                // The QZone site name comes from app_name when Utils.getApp() returns 2, and from
                // app_name02 otherwise.
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                // Moments shares a web page with title, link and the first image, but no abstract
                // text.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }
            Log.e(TAG, platform.getName() + "  分享平台 ");
        }
    }


    /**
     * 获取活动详情
     *
     * @param activityId
     * @param isAfterApply     是否是报名点进来的，是的话就显示报名成功页面
     * @param isFirstRequest   是否是第一次进入这个页面
     */
    private void getActivityDetail(long activityId, final boolean isAfterApply, final boolean isFirstRequest) {
        // Every path after this closes the loading indicator: the early return, failure and
        // success.
        showLoading("");
        // An id of 0 shows the empty view and sends no request.
        if (activityId == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        Call<VolunteerActivityDetailResult> call = userBiz.activityDetail(param);
        call.enqueue(new MyCallback<VolunteerActivityDetailResult>(CommunityVolunteerActivityWebviewActivity.this, call) {
            @Override
            public void onFailureRequest(Call<VolunteerActivityDetailResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void onSuccessRequest(VolunteerActivityDetailResult value) {
                closeLoading();
                // Only status 1 updates the page state. Other statuses keep the previous values.
                if (value != null && value.getStatus() == 1) {
                    VolunteerActivityDetailBean data = value.getData();
                    VolunteerActivityDetailBean.ObjectBean detailBean = data.getObject();
                    logEntry = data.logEntry;
                    dataBeanDetail = detailBean;
                    if (data != null) {
                        String deadline = detailBean.getDeadline();
                        //活动结束
                        activityFinish = !DateUtils.compareTime(deadline, DateUtils.getFormatTime03(System.currentTimeMillis()));
                        int intoActivity = detailBean.getIntoActivity();
                        long userId = detailBean.getUserId();
                        // Any nonzero intoActivity counts as signed up.
                        isApplied = intoActivity == 0 ? false : true;
                        checkStatus = detailBean.check;
                        applyStatus = detailBean.status; //是否通过
                        // Later fetches pass false, so the state the page was opened with is not
                        // overwritten.
                        if (isFirstRequest) {
                            isFirstEnterApplied = intoActivity == 0 ? false : true;
                        }
                        // Compared with the logged-in id held in preferences.
                        isMyActivity = (userId == myPrefs.id().get());
                        // The bar is redrawn with the layout of the tab the page last switched to.
                        if (mCurrentTab == 0) { //tab1
                            showTab01();
                        } else if (mCurrentTab == 1) { //tab2
                            showTab02();
                        }
                        // Stored for the record button's start check.
                        startTime = detailBean.getStartTime();
                    }
                }

                // Status 1100 shows the server message and swaps the WebView for the empty view.
                if (value.getStatus() == 1100) {
                    MyToastUtils.showToast(value.getMsg());
                    empty.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                // Opens the success screen with the group's id, membership, icon and name, using
                // request code 1112. In this class, applyActivity's success path is the caller
                // that passes true.
                if (isAfterApply) {
                    VolunteerAppleySuccessActivity_.intent(CommunityVolunteerActivityWebviewActivity.this)
                            .groupId(dataBeanDetail.getGroupId())
                            .inGroup(dataBeanDetail.getIntoGroup() == 1 ? true : false)
                            .groupIcon(dataBeanDetail.getGroupIcon())
                            .groupName(dataBeanDetail.getGroupName())
                            .startForResult(1112);
                }
            }

            @Override
            public void afterRequest() {
            }
        });

    }

    /**
     * 获取个活动的选项
     */
    private void getActivityChooseConfig() {
        Call<ActivityChooseResult> call2 = userBiz.activity_config(new SessionParam(myPrefs.sessionId().get()));
        call2.enqueue(new MyCallback<ActivityChooseResult>(CommunityVolunteerActivityWebviewActivity.this, call2) {
            @Override
            public void onSuccessRequest(ActivityChooseResult value) {
                // loadPref runs straight after, so saved selections are marked on the new config
                // before the submit dialog uses it.
                chooseData = value.getData();
                loadPref();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ActivityChooseResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * 读取偏好中的参数选择
     */
    void loadPref() {
        //加载用户选择的选项
        String optionString = myPrefs.activityOptions().get();
        // Parses the string applyActivity saves, "name:id,id,;name:;". Example: "A:3,5,;B:;"
        // splits into "A:3,5," and "B:". "A" gets ids 3 and 5 marked; "B:" splits to one part and
        // is skipped.
        String options[] = optionString.split(";");
        for (String option : options) {
            String name_value[] = option.split(":");
            if (name_value.length > 1) {
                String name = name_value[0];
                String ids[] = name_value[1].split(",");
                // Entities are matched by name, and ids are compared as strings. Selections are
                // only set to true here, never cleared.
                for (ActivityChooseEntity entity : chooseData.list) {
                    if (entity.name.equals(name)) {
                        for (ChooseBean chooseBean : entity.list) {
                            for (String id : ids) {
                                if (id.equals(String.valueOf(chooseBean.id))) {
                                    chooseBean.selected = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private void applyActivity(long activityId2) {

        showLoading("");
        // Same guard as getActivityDetail: an id of 0 shows the empty view and sends nothing.
        if (activityId2 == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId2);
        // The list is always created, so with no config the request carries an empty options list.
        param.options = new ArrayList<>();
         String optionString="";
        //遍历活动选项，存到偏好设置中，和集合中
        if (chooseData != null) for(ActivityChooseEntity entity:chooseData.list){
            ActivityParam.Option option1 = new ActivityParam.Option();
            option1.name=entity.name;
            option1.ids=new ArrayList<>();
            optionString=optionString +entity.name +":";
            for (ChooseBean chooseBean: entity.list){
                if(chooseBean.selected){
                    option1.ids.add(Long.valueOf(chooseBean.id));
                    optionString=optionString+chooseBean.id+",";
                }
            }
            param.options.add(option1);
            optionString=optionString+";";
        }
        // The saved choice is overwritten only when config is loaded, so an earlier selection
        // survives a sign-up made without config.
        if (chooseData != null) myPrefs.activityOptions().put(optionString);

        Call<BaseResult> call = userBiz.ativitySignUp(param);
        call.enqueue(new MyCallback<BaseResult>(CommunityVolunteerActivityWebviewActivity.this, call) {
            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void onSuccessRequest(BaseResult value) {
                closeLoading();
                // For status 3005, the user must complete real-name authentication. Confirming
                // opens it with the detail under request code 1108; cancelling only closes the
                // dialog.
                if (value.getStatus() == 3005) { //需要实名认证
                    View.OnClickListener confrimListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//跳转到实名认证
                            RealNameAuthActivity_.intent(CommunityVolunteerActivityWebviewActivity.this).id(activityId)
                                    .detailBean(dataBeanDetail).startForResult(1108);
                        }
                    };
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//实名认证取消

                        }
                    };
                    // Kept in dialog so that onActivityResult can dismiss it when the auth screen
                    // returns.
                    dialog = DialogService.getInstance().showRealNameAuthDialog(CommunityVolunteerActivityWebviewActivity.this, confrimListener, cancelListener);

                } else {
                    // Any status other than 3005 takes this branch. reFreshWebView(true) makes the
                    // next detail response open the success screen.
                    MyToastUtils.showToast("报名成功");
                    showApplied();
                    reFreshWebView(true);
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    //活动状态改变后 直接刷新页面
    public void reFreshWebView(boolean isAfterApply) {
        //实现Html端网页刷新的js代码  Html端实现该方法
        webView.loadUrl("javascript:appRefreshData()");
        // 再次请求活动详情
        reloadData(isAfterApply);
    }

    /**
     * Passes isFirstRequest as false, so isFirstEnterApplied keeps the sign-up state the page was
     * opened with.
     */
    public void reloadData(boolean isAfterApply) {
        getActivityDetail(activityId, isAfterApply, false);
    }


    /**
     * 点更多，弹出底部操作显示
     */
    private void toggleCategoryOptions() {
        // The callback's position is the index into mCategories, whose id equals that index.
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, mCategories, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (mCategories != null) {
                    ItemInfoBean infoBean = mCategories.get(position);
                    int id = infoBean.getId();
                    switch (id) {
                        case 0: //分享
                            // The title and url are set only when present, and only the first
                            // attachment's url is used as the image.
                            ShareBean bean = new ShareBean();
                            List<String> images = new ArrayList<>();
                            if (dataBeanDetail != null && !TextUtils.isEmpty(dataBeanDetail.getTitle())) {
                                bean.setTitle(dataBeanDetail.getTitle());
                            }

                            if (!TextUtils.isEmpty(url)) {
                                bean.setUrl(url);
                            }

                            List<Attachment> attachment = dataBeanDetail != null ? dataBeanDetail.getAttachment() : new ArrayList<Attachment>();
                            if (!listIsEmpty(attachment)) {
                                images.add(0, attachment.get(0).getUrl());
                                bean.setImages(images);
                            }
                            bean.setText("");
                            // The bean is built before the isShare check, and is dropped if a
                            // share is already marked in progress.
                            if (isShare) {
                                MyToastUtils.showToast("正在准备分享");
                                return;
                            }
                            //调用分享方法
                            showShare(bean);
                            break;
                        case 1: //取消报名
                            // Does nothing unless the user is currently signed up.
                            if (isApplied) {
                                cancelApply(myPrefs.id().get());
                            }
                            break;
                        case 2: //编辑
                            //编辑即新建 只是把数据带过去而已
                            VolunteerEventCreateActivity_.intent(CommunityVolunteerActivityWebviewActivity.this).detailBean(dataBeanDetail).startForResult(1111);
                            break;
                        case 3: //删除
                            // Deletion needs a confirm on the right button. The fast-double-click
                            // check stops a second tap from sending another request.
                            final DialogManager dialog = new DialogManager(CommunityVolunteerActivityWebviewActivity.this);
                            dialog.setContent(R.string.delete_confirm);
                            dialog.setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ButtonFastClick.isFastDoubleClickShort()) {
                                        return;
                                    }
                                    deleteActivity();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            break;
                        default:

                            break;
                    }
                }
            }
        });

    }

    /**
     * 请求取消参与
     *
     * @param userId
     */
    private void cancelApply(long userId) {
        showLoading("");
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        param.setUserId(userId);
        Call<BaseResult> call = userBiz.activitySignDown(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(
                CommunityVolunteerActivityWebviewActivity.this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(BaseResult returnValue) {
                closeLoading();
                // On status 1, the bar is switched to submit at once and a
                // DataBeanActivitySignUpCancelled event carries the id to other screens. The
                // detail fetch started by reFreshWebView then redraws the bar from server state.
                if (returnValue.getStatus() == 1) {
                    //刷新页面
                    reFreshWebView(false);
                    isApplied = false;
                    MyToastUtils.showToast("取消成功");
                    showSubmitRecord();
                    //发送取消报名消息
                    EventBus.getDefault().post(new DataBeanActivitySignUpCancelled(activityId));
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
            }
        };
        // Tagged with this activity and handed to addTask along with the call.
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * 请求删除活动
     */
    private void deleteActivity() {
        // Checked locally from the last detail response, before any request is sent.
        if (!isMyActivity) {
            MyToastUtils.showToast("无法删除非自己发布的活动");
            return;
        }
        showLoading("");
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        Call<BaseResult> call = userBiz.activityDelete(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(CommunityVolunteerActivityWebviewActivity.this, call) {
            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(BaseResult value) {
                closeLoading();
                if (value.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    // Only status 1 closes the page. Other statuses only close the loading
                    // indicator.
                    deleteCallBack();
                }
            }

            @Override
            public void afterRequest() {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * 删除后，回传删除结果并关闭页面
     */
    private void deleteCallBack() {
        // Returns RESULT_OK with object_deleted and the id, so the caller can remove the activity.
        Intent intent = new Intent();
        intent.putExtra("object_deleted", true);
        intent.putExtra("id", activityId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancelCallBack() {
        // Returns RESULT_OK with k_object_cancel and the id, so the caller can mark the sign-up as
        // cancelled.
        Intent intent = new Intent();
        intent.putExtra("k_object_cancel", true);
        intent.putExtra("id", activityId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 上下文.getExternalCacheDir().getAbsolutePath()：
     * /storage/emulated/0/Android/data/项目包名/cache
     *
     * @return
     */
    private String getAppCachePath() {
        // Creates web_data under the external cache directory on first use and returns its
        // absolute path.
        File externalCacheDir = getExternalCacheDir();
        File file = new File(externalCacheDir, "web_data");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void clearWebViewCache() {
        // Removes every cookie held by the app's WebView CookieManager, not only this page's
        // cookies.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        try {
            //清理数据库
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
        // The WebView cache directory and the appCacheDir path set in initView are both removed
        // recursively if present.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Recursive: a directory's children are deleted depth first, then the directory itself.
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
            // For a plain file this second delete finds nothing and returns false. For a directory
            // it removes the now-empty folder.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        // Clears a share flag that was left set while the share sheet had the app in the
        // background.
        isShare = false;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Runs on each stop, so a page left in the background has its cookies and cache cleared
        // before the user returns.
        super.onStop();
        //清理缓存
        clearWebViewCache();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in onInit, so events stop reaching a destroyed
        // activity.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the real-name dialog whichever screen returned and whatever its result.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A RESULT_OK from any child screen reloads the page and the detail.
        if (resultCode == RESULT_OK) {
            reFreshWebView(false);
        }
        // After record creation, the record bar is shown even if the result was not OK.
        if (requestCode == 1110) {
            showWriteRecord();
        }

    }

    /**
     * js调Java
     */
    public class JSInterface {

        /**
         * Page script calls these methods on a WebView thread, not the main thread.
         */
        @JavascriptInterface
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            // The page's own back action follows the same exit rule as the back button.
            GoBack();
        }

        /**
         * 点击分享
         *
         * @param url
         */
        @JavascriptInterface
        public void startShare(String url, String title, String images[]) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            Log.e("aaa", "List:" + images);
            // Repeated calls inside the long fast-click window are dropped.
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }
            // When images is null, the bean gets no image list.
            List<String> imageList = images != null ? Arrays.asList(images) : null;
            ShareBean bean = new ShareBean();
            if (!TextUtils.isEmpty(title)) {
                bean.setTitle(title);
            }

            if (!TextUtils.isEmpty(url)) {
                bean.setUrl(url);
            }

            if (imageList != null) {
                bean.setImages(imageList);
            }
            bean.setText("");
            if (isShare) {
                MyToastUtils.showToast("正在准备分享");
                return;
            }
            //调用分享方法
            showShare(bean);

        }

        /**
         * 改变detail的tab
         *
         * @param data "1" 或 "2"，对应要切换到的tab
         */
        @JavascriptInterface
        public void changeToRecord(final String data) {
            LogUtils.e("jsCallJava", "走了changeToRecord()");
            // The view changes are posted to the UI thread because the bridge call arrives off the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "2" selects tab index 1 and "1" selects index 0. Any other value is ignored.
                    if (data.equals("2")) {
                        mCurrentTab = 1;
                        showTab02();
                    } else if (data.equals("1")) {
                        mCurrentTab = 0;
                        showTab01();
                    }

                }
            });
        }

        /**
         * 跳转到活动申请人列表
         */
        @JavascriptInterface
        public void applicantDetail() {
            // Opens the applicant list with the id and ownership flag under request code 1106. A
            // RESULT_OK from it refreshes this page.
            VolunteerApplicantListActivity_.intent(CommunityVolunteerActivityWebviewActivity.this).id(activityId).isMyActivity(isMyActivity).startForResult(1106);
        }


        /**
         * 查看图片大图  放大
         *
         * @param index:当前页码
         * @param imgs
         */
        @JavascriptInterface
        public void browseImage(int index, String[] imgs) {

            // Converts the url array with getAttachments and opens the viewer at the given index.
            browseImages(index, getAttachments(imgs));
        }

        /**
         * 跳转到某个用户的详情
         *
         * @param object
         */
        @JavascriptInterface
        public void goToUserDetail(String object) {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(object);
                // Example: {"userId":7} opens contact 7. A zero id opens nothing, and invalid JSON
                // or a missing key is printed and ignored.
                userId = jsonObject.getInt("userId");
                if (userId != 0) {
                    UiUtils.jumpToContactDetail(CommunityVolunteerActivityWebviewActivity.this, userId, myPrefs.id().get());
                }
                // Reset at once, so the field never holds a value between calls.
                userId = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void popViewController() {
            Log.e("aaa", "js调用java：popViewController（）方法");
            // Another page-script exit that goes through the shared GoBack rule.
            CommunityVolunteerActivityWebviewActivity.this.GoBack();
        }
    }


}

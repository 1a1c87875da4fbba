/*
 * Shows one article in a WebView and adds a bottom bar for commenting, replying, liking,
 * collecting, sharing and reading the article aloud with iFlytek speech synthesis. onInit resolves
 * the article id and like state from a push intent or articlesBean, loads the page through
 * initView, and asks infoFavour for the server outline, which refreshes like, collect and toolbar
 * state. The page calls back through JSInterface registered as "jsObj"; those calls set commentId,
 * receivedUserId and commentType, which the send button then uses to pick a new comment or a
 * reply, and successful calls refresh the page through javascript:refreshComment() or
 * updateComment(id). For speech, getSpeekContent fetches plain text, calculateSpeakContent splits
 * it into chunks of at most 1024 characters, speak plays one chunk, and mTtsListener.onCompleted
 * advances mSpeakPosition until the list is used up.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.Result;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoOutlineData;
import com.renrevia.app.folk.common.bean.news.SpeekBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentParam;
import com.renrevia.app.folk.common.net.param.InfoReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.news.ArticleInfoParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.ShareResult;
import com.renrevia.app.folk.common.net.result.SpeekResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.news.InfoCollectResult;
import com.renrevia.app.folk.common.net.result.news.InfoOutlineResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class WebViewArticleActivity extends BaseActivity {
    /**
     * Values compared with articleType; initView sets the details title text only when articleType
     * equals ARTICLE_TYPE_NEWS.
     */
    public static int ARTICLE_TYPE_NEWS = 0;
    public static int ARTICLE_TYPE_FAQ = 1;
    private static final String TAG = WebViewArticleActivity.class.getSimpleName();
    /**
     * When false, onInit hides the play control and the bottom toolbar, and updateViewStatus keeps
     * them hidden even after the outline arrives.
     */
    boolean showController = true;
    /**
     * When set, supplies the page URL, article id, like count, like flag and collect flag; when
     * null, loadUrl builds the URL from the session and infoId through getUrl.
     */
    ArticlesBean articlesBean;
    private WebView webView;
    EditText et_comment;
    TextView mTitle;
    /**
     * Article id sent with every server request here; onInit first takes the push entity id and
     * then the articlesBean id, so articlesBean wins when both exist.
     */
    long infoId;
    /**
     * Copied from the outline response; 0 makes the comment box invisible, any other value shows
     * it.
     */
    int canReply;
    int articleType;
    TextView tv_comment;

    CheckBox iv_zan;
    TextView tv_num;
    ImageView iv_speek;
    ImageView iv_speek_gif;

    View mLlPlay;
    ImageView mIvPlay;
    ImageView mIvPlayFrame;

    View mBottomToolBar;
    View empty;

    /**
     * Comment targeted by replies, deletes and detail refreshes; written by the JSInterface
     * methods from the JSON the page sends.
     */
    private long commentId;
    /**
     * User a reply is addressed to, parsed from the page's commentReply JSON and passed to
     * commentReply when commentType is 1.
     */
    private long receivedUserId;
    /**
     * URL actually loaded; isArticleHost compares link hosts against it to decide whether a link
     * stays in this WebView.
     */
    private String mUrl;
    /**
     * 0 means the send button posts a new comment, 1 means it posts a reply; the page's
     * commentReply call sets 1 and touching the box resets it to 0.
     */
    private int commentType;

    /**
     * Local mirror of the server like state, set from articlesBean or the outline and flipped by
     * likeIt only after the server confirms.
     */
    private boolean mIsLiked;
    private int mLikedNum;
    Dialog dialog;
    //语音合成
    SpeechSynthesizer mTts;
    //发音人
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;
    /**
     * Voice name passed as VOICE_NAME by setParam in cloud mode.
     */
    private String voicer = "xiaoyan";//默认发音人
    /**
     * Settings file read by setParam for speed, pitch, volume and stream type, with fixed defaults
     * when a key is absent.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Article text split into chunks of at most 1024 characters by calculateSpeakContent; chunks
     * are spoken in order.
     */
    private List<String> mSpeakContentList = new ArrayList<>();
    /**
     * Index of the chunk being spoken; onCompleted advances it and resets it to 0 after the last
     * chunk.
     */
    private int mSpeakPosition = 0;
    /**
     * Whether the play control is in its playing state; onViewClick uses it to choose between
     * pause and start or resume.
     */
    private boolean mIsPlaying;
    /*评论*/
    LinearLayout ll_pic_parent;
    LinearLayout activityRootView;
    /**
     * Guards onWindowFocusChanged so the comment box position is recorded only once.
     */
    private boolean isMeasure = false;
    /**
     * Baseline window y of the comment box; the global layout listener treats a position more than
     * 300 px above it as keyboard shown.
     */
    private int locY = 0;
    private int mMaxCommentLength = 100;
    /**
     * Comments posted successfully during this activity's life; hasRepeat checks new text against
     * them so the same comment is not sent twice.
     */
    private List<String> mCommentList = new ArrayList<>();
    /**
     * Set when the last chunk finishes, so the next play tap starts speaking again from
     * mSpeakPosition, which onCompleted has reset to 0, instead of resuming.
     */
    private boolean mIsPlayCompleted = false;
    /**
     * 1 when the article is collected, 0 when not; onViewClick uses it to choose saveCollect or
     * delCollect.
     */
    private int mCollect = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus change records the position, so later calls made while the keyboard
        // has moved the box do not replace the baseline used in onGlobalLayout.
        if (!isMeasure) {
            int[] location = new int[2];
            et_comment.getLocationInWindow(location);
            locY = location[1];
            Log.d(TAG, "onWindowFocusChanged " + locY);
            isMeasure = true;
        }
    }

    /**
     * initView runs first and already loads the page; the article id and like state are resolved
     * after it, and infoFavour then sends the outline request with the final infoId.
     */
    void onInit() {
        initView();
        long entityId = PushEventManager.getInstance(this).getEntityId(getIntent());
        // A value of -1 is treated as no push entity, leaving infoId unchanged.
        if (entityId != -1) {
            infoId = entityId;
        }
        if (articlesBean != null) {
            mCollect = articlesBean.getCollect();
            infoId = articlesBean.getId();
            mLikedNum = articlesBean.getLikeitCount();
            mIsLiked = articlesBean.getLikeit() == 1;
        }
        // The count label is hidden (8 is View.GONE) when there are no likes, so a bare 0 is never
        // shown.
        if (mLikedNum == 0) {
            tv_num.setVisibility(8);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + mLikedNum);
        }
        if (mIsLiked) {
            iv_zan.setChecked(true);
        } else {
            iv_zan.setChecked(false);
        }
        // infoFavour's response later overwrites the like count, like flag and collect flag set
        // above with the server's values.
        initTts();
        infoFavour();
        mTitle.setText(R.string.details);
        EditTextManager eTM = new EditTextManager(et_comment, mMaxCommentLength);
        eTM.init();
        if (!showController) {
            mLlPlay.setVisibility(View.GONE);
            mBottomToolBar.setVisibility(View.GONE);
        }
        // Touching the box switches back to new-comment mode and restores the default hint;
        // returning false lets the EditText still handle the touch for focus and cursor.
        et_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentType = 0;
                et_comment.setHint("请输入评论");
                return false;
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        //动画停止
        stopPlayAnim(mIvPlayFrame);
        mIvPlay.setVisibility(View.VISIBLE);
        mIvPlayFrame.setVisibility(View.GONE);
        if (mTts != null) {
            mTts.pauseSpeaking();
        }
        mIsPlaying = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before the synthesizer is destroyed so no chunk keeps playing after
        // the activity is gone.
        stopSpeaking();
        if (mTts != null) {
            mTts.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        if (articleType == ARTICLE_TYPE_NEWS) {
            setTitleText(getResources().getString(R.string.details));
        }
        et_comment.setHint("请输入评论");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //Enable WebView debugging in debuggable builds
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setAppCacheEnabled(true);//打开缓存功能
        // The cache path and size are set once per process; the flag on the application object
        // stops later instances from setting them again. 20971520 bytes is 20 × 1024 × 1024, i.e.
        // 20 MB.
        if (!((BesafeApplication) getApplication()).mIsAppCache) {
            settings.setAppCachePath(getAppCachePath());//设置缓存路径
            settings.setAppCacheMaxSize(20971520);// 缓存最多20M
            ((BesafeApplication) getApplication()).mIsAppCache = true;
        }
        settings.setDomStorageEnabled(true);
        // The cache mode is chosen once at startup: without a network, cached pages are used even
        // if stale, so a previously opened article can still show offline.
        if (NetUtils.hasNetwork(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control获取数据.
        } else {// 没网，则从本地获取，即离线加载
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {// 标题获取
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "WebChromeClient:onProgressChanged:" + newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isArticleHost(url)) {
                    webView.loadUrl(url);
                } else if (!TextUtils.isEmpty(url)) {
                    WebviewCommonActivity_.intent(WebViewArticleActivity.this).url(url).start();
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the error view, so a broken image or script does
                // not hide an article that otherwise loaded.
                if (request.isForMainFrame()) {
                    showError(true);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback shows the error view on every call without checking the
                // frame.
                showError(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, getResources().getString(R.string.loading) + ":" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, getResources().getString(R.string.loaded) + ":" + url);
            }
        });
        // 添加javascript 接口类
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        //监听长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView webView = (WebView) view;
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imagePath = result.getExtra();
                    analyzeBitmap(result.getExtra(), new AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
                            List<String> options = new ArrayList<String>();
                            options.add("识别图中二维码");
                            new DialogService().showOptionDialog(WebViewArticleActivity.this, options, new DialogService.OptionCallback() {
                                @Override
                                public void onCallback(int position) {
                                    dialog = CommonUtil.showQRCodeConfirmDialog(WebViewArticleActivity.this, null, result, null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebviewCommonActivity_.intent(WebViewArticleActivity.this).url(result).start();

                                            dialog.dismiss();
                                        }
                                    }, null, null);

                                }
                            });
                        }
                        @Override
                        public void onAnalyzeFailed() {
                        }
                    });
                }
                return false;
            }
        });
        loadUrl();
    }

    /**
     * Hides the error view before loading; also called when the error view is tapped, so that tap
     * retries the load.
     */
    private void loadUrl() {
        showError(false);
        if (articlesBean != null) {
            mUrl = articlesBean.getUrl();
        } else {
            mUrl = getUrl(myPrefs.sessionId().get(), infoId);
        }
        webView.loadUrl(mUrl);
    }

    /**
     * Compares hosts case-insensitively; a URL differing from mUrl only in the letter case of its
     * host counts as the same host, while a URL with no host, or an empty url or mUrl, returns
     * false.
     */
    private boolean isArticleHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String articleHost = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(articleHost);
    }

    /**
     * Shows the error view when b is true and hides it otherwise, changing visibility only when it
     * differs; nothing happens if the layout has no such view.
     */
    private void showError(boolean b) {
        if (empty != null) {
            if (b) {
                int visibility = empty.getVisibility();
                if (visibility != View.VISIBLE) {
                    empty.setVisibility(View.VISIBLE);
                }
            } else {
                int visibility = empty.getVisibility();
                if (visibility != View.GONE) {
                    empty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates the speech utility and synthesizer, loads the voice arrays and settings, and also
     * registers the layout listeners that detect the soft keyboard.
     */
    private void initTts() {
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + "YOUR_IFLYTEK_APPID");
        // 语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // 云端发音人名称列表
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                et_comment.getLocationInWindow(location);
                // Example: with locY 1800, a box now at y 1000 gives 1300 < 1800, so the keyboard
                // counts as shown and the send text replaces the icon row; at y 1600, 1900 is not
                // below 1800, so the icons return.
                if ((location[1] + 300) < locY) {
                    Log.d(TAG, "键盘显示");
                    tv_comment.setVisibility(View.VISIBLE);
                    ll_pic_parent.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "键盘yinca");
                    tv_comment.setVisibility(View.GONE);
                    ll_pic_parent.setVisibility(View.VISIBLE);
                }
            }
        });
        // Every layout pass of the comment box marks it focusable again.
        et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                et_comment.setFocusable(true);
            }
        });
    }
    /**
     * Logs the synthesizer init result code; nothing else depends on it.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };
    /*****************************
     * 播放语音合成
     ****************************/
    //选择云或本地模式
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // Closes the loading dialog that speak opens, once audio actually starts.
            hideDialog();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }
        @Override
        public void onCompleted(SpeechError error) {
            // Chains chunks: with three chunks, finishing chunk 0 speaks chunk 1, finishing chunk
            // 2 makes the position 3, equal to the size, so the position resets to 0, the play UI
            // returns to idle and mIsPlayCompleted is set.
            mSpeakPosition++;
            if (mSpeakPosition < mSpeakContentList.size()) {
                speak(mSpeakContentList.get(mSpeakPosition));
            } else {
                stopPlayAnim(mIvPlayFrame);
                mIvPlay.setVisibility(View.VISIBLE);
                mIvPlayFrame.setVisibility(View.GONE);
                mSpeakPosition = 0;
                mIsPlayCompleted = true;
                mIsPlaying = false;
            }
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Becomes true once speech has been started; it makes startPlaySound resume instead of
     * fetching text and lets stopSpeaking and HtmlcallJava stop the synthesizer.
     */
    private boolean isNext = false;
    @Override
    public void onBackPressed() {
        stopSpeaking();
        super.onBackPressed();
    }

    private void stopSpeaking() {
        if (isNext) {
            if (mTts != null) {
                mTts.stopSpeaking();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, event.getDownTime() + "  enc=vent ");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, event.getDownTime() + "   ACTION_DOWN ");
            // Back first walks the WebView's history; only when there is no earlier page does the
            // key fall through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    void onViewClick(View v) {
        // Taps that come too quickly after the previous one are ignored with a toast, so a double
        // tap cannot send two requests.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            LogUtils.e("webview 分享頁面快速點擊");
            MyToastUtils.showToast("webview 分享頁面快速點擊");
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            stopSpeaking();
            finish();
        } else if (id == R.id.tv_comment) {
            if (commentType == 0) {
                comment();
            } else if (commentType == 1) {
                commentReply(receivedUserId, commentId);
            }
        } else if (id == R.id.iv_share) {
            getShareContent();
        } else if (id == R.id.iv_zan) {
            likeIt();
        } else if (id == R.id.iv_speek) {
            // The iv_speek control toggles collection; mCollect decides whether the server call
            // adds or removes it.
            if (mCollect == 0) {
                saveCollect();
            } else {
                delCollect();
            }
        } else if (id == R.id.iv_speek_gif) {
        } else if (id == R.id.empty) {
            loadUrl();
        } else if (id == R.id.ll_play) {
            // Three cases: while playing, pause; after a full play-through, start again from chunk
            // mSpeakPosition; otherwise startPlaySound either resumes or fetches the text.
            if (mIsPlaying) {
                stopPlayAnim(mIvPlayFrame);
                mIvPlay.setVisibility(View.VISIBLE);
                mIvPlayFrame.setVisibility(View.GONE);
                mTts.pauseSpeaking();
                mIsPlaying = false;
            } else {
                if (mIsPlayCompleted) {
                    speak(mSpeakContentList.get(mSpeakPosition));
                    isNext = true;
                    mIsPlayCompleted = false;
                    mIvPlay.setVisibility(View.GONE);
                    mIvPlayFrame.setVisibility(View.VISIBLE);
                    startPlayAnim(mIvPlayFrame);
                } else {
                    startPlaySound();
                }
                mIsPlaying = true;
            }
        }
    }

    /**
     * Adds the article to the user's collection; mCollect and the selected state of iv_speek
     * change only after the server succeeds.
     */
    private void saveCollect() {
        ArticleInfoParam spb = new ArticleInfoParam(myPrefs.sessionId().get());
        spb.setInfoId(infoId);
        Call<InfoCollectResult> call = userBiz.infoCollectAdd(spb);
        call.enqueue(new MyCallback<InfoCollectResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoCollectResult statusResult) {
                mCollect = 1;
                MyToastUtils.showToast("收藏成功");
                iv_speek.setSelected(true);
            }

            @Override
            public void onFailureRequest(Call<InfoCollectResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    /**
     * Removes the article from the collection; like saveCollect, local state changes only on
     * success, and failures only show an error toast.
     */
    private void delCollect() {
        ArticleInfoParam spb = new ArticleInfoParam(myPrefs.sessionId().get());
        spb.setInfoId(infoId);
        Call<StatusResult> call = userBiz.infoCollectDelete(spb);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                mCollect = 0;
                MyToastUtils.showToast("取消收藏");
                iv_speek.setSelected(false);
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    private void pausePlayAnim() {
        mIvPlay.setVisibility(View.VISIBLE);
        mIvPlayFrame.setVisibility(View.GONE);
        mTts.pauseSpeaking();
    }
    /**
     * Resumes the paused synthesizer when speech has already started; the first play tap fetches
     * the text instead.
     */
    private void startPlaySound() {
        if (isNext) {
            mTts.resumeSpeaking();
            mIvPlay.setVisibility(View.GONE);
            mIvPlayFrame.setVisibility(View.VISIBLE);
            startPlayAnim(mIvPlayFrame);
        } else {
            getSpeekContent();
        }
    }
    private void getSpeekContent() {
        Call<SpeekResult> call = userBiz.infoPlaintxt(new SessionAndIdParam(infoId,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<SpeekResult>(this, call) {
            @Override
            public void onSuccessRequest(SpeekResult speekResult) {
                // Status 1 means success; an empty body shows a toast and leaves isNext false, so
                // the next tap fetches again.
                if (speekResult.getStatus() == 1) {
                    SpeekBean speekBean = speekResult.getData();
                    String content = null;
                    if (speekBean != null) {
                        content = speekBean.getContent();//文章主体
                    }
                    if (TextUtils.isEmpty(content)) {
                        MyToastUtils.showToast(getResources().getString(R.string.failed_to_obtain_voice_content));
                        return;
                    }
                    // Splits the text, then speaks chunk mSpeakPosition, which is 0 on a first
                    // fetch; the remaining chunks follow through onCompleted.
                    calculateSpeakContent(content);
                    speak(mSpeakContentList.get(mSpeakPosition));
                    isNext = true;
                    mIvPlay.setVisibility(View.GONE);
                    mIvPlayFrame.setVisibility(View.VISIBLE);
                    startPlayAnim(mIvPlayFrame);
                    // Loads the animated playback image into iv_speek_gif, caching the source data
                    // on disk.
                    Glide.with(WebViewArticleActivity.this).load(R.drawable.icon_xq_yybbabofang).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_speek_gif);
                } else {
                    MyToastUtils.showToast(speekResult.getMsg());
                }
            }
            @Override
            public void onFailureRequest(Call<SpeekResult> call, Throwable t) {
            }
            @Override
            public void afterRequest() {
            }
        });
    }
    /**
     * Parameters are applied before every chunk; the loading dialog shown here is closed by
     * onSpeakBegin. A start code of ERROR_COMPONENT_NOT_INSTALLED is deliberately excluded from
     * the failure toast.
     */
    private void speak(String content) {
        FlowerCollector.onEvent(this, "tts_play");
        setParam();
        int code = mTts.startSpeaking(content, mTtsListener);
        showMyDialog(getResources().getString(R.string.loading));
        // 组件未安装时不提示
        if (code != ErrorCode.SUCCESS && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
            MyToastUtils.showToast("语音合成失败,错误码: " + code);
        }
    }
    private void setParam() {
        // Clears the previously set parameters before applying the current set.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            // Speed, pitch and volume come from the settings file as strings, each defaulting to
            // "50" when not set.
            mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "50"));
            mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "50"));
            mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_preference", "3"));
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The synthesized audio is also written to a wav file under external storage.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    void getShareContent() {
        // Fetches share data for this article; status 1 opens the share panel with it, any other
        // status shows the server message.
        Call<ShareResult> call = userBiz.infoShare(new SessionAndIdParam(infoId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ShareResult>(this, call) {
            @Override
            public void onSuccessRequest(ShareResult result) {
                if (result.getStatus() == 1) {
                    showShare(result.getData());
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<ShareResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Checks run in order: empty text, emoji, HTML, then a repeat of a comment already posted
     * here; the first failing check shows its toast and nothing is sent.
     */
    private void comment() {
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        if (EditTextManager.containsEmoji(et_comment.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }
        if (RegexpUtils.containHtml(et_comment.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }
        final String content = et_comment.getText().toString();
        boolean repeat = hasRepeat(content);
        if (repeat) {
            MyToastUtils.showToast(getResources().getString(R.string.repeat_comment_hint));
            return;
        }
        Call<EmptyResult> call = userBiz.infoComment(new CommentParam(myPrefs.sessionId().get(), infoId, et_comment.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // On status 1 the text is remembered for hasRepeat, the box is cleared, the
                // keyboard hidden, and the page's refreshComment() is called to show the new
                // comment.
                if (result != null && result.getStatus() == 1) {
                    mCommentList.add(content);
                    MyToastUtils.showToast(result.getMsg());
                    et_comment.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                    webView.loadUrl("javascript:refreshComment()");
                }
            }
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });

    }

    //回复
    private void commentReply(final long receiveUserId, final long commentId) {
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        InfoReplyParam param = new InfoReplyParam(myPrefs.sessionId().get());
        param.setContent(et_comment.getText().toString());
        param.setCommentId(commentId);
        param.setInfoId(infoId);
        param.setReceiveUserId(receiveUserId);
        final Call<MomentSaveReplyResult> call = userBiz.infoReplyComment(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult replyBeanResult) {
                closeKeyBoard();
                // A status of 1100 shows the server's message and still refreshes the comment;
                // status 1 refreshes without a message.
                if (replyBeanResult.getStatus() == 1100) {
                    MyToastUtils.showToast(replyBeanResult.getMsg());
                    webView.loadUrl("javascript:updateComment(" + commentId + ")");
                } else {
                    if (replyBeanResult.getStatus() == 1) {
                        webView.loadUrl("javascript:updateComment(" + commentId + ")");
                    }
                    MomentReplyData data = replyBeanResult.getData();
                }
                et_comment.setHint("请输入评论");
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                hideInputMethod();
                et_comment.setHint("请输入评论");
            }

            @Override
            public void afterRequest() {
            }
        });
    }


    long replyId = 0;
    /**
     * Methods the page calls through "jsObj"; the WebView invokes them off the UI thread, so view
     * changes in commentReply go through runOnUiThread or a post on the view.
     */
    public class JSInterface {
        @android.webkit.JavascriptInterface
        public void HtmlcallJava() {
            Log.d(TAG, "HtmlcallJava   zoule ");
            if (isNext&&null!=mTts) {
                mTts.stopSpeaking();
            }
            finish();
        }

        @android.webkit.JavascriptInterface
        public void downLoadFile(String jsonStr) {
            String title = "";
            String url = "";
            try {
                JSONObject object = new JSONObject(jsonStr);
                title = object.getString("title");
                url = object.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebViewX5Activity_.intent(WebViewArticleActivity.this).url(url).title(title).start();
        }

        @android.webkit.JavascriptInterface
        public void commentReply(String json) {
            if (ButtonFastClick.isFastDoubleClickShort()){
                return;
            }
            JSONObject object = null;
            String username = "";
            try {
                object = new JSONObject(json);
                username = object.getString("username");
                receivedUserId = object.getInt("receiveUserId");
                commentId = object.getInt("commentId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String finalUsername = username;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    et_comment.setHint("回复 " + finalUsername);
                }
            });
            commentType = 1;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    showKeyboard(et_comment);
                }
            };
            et_comment.postDelayed(r, 500);
        }

        @android.webkit.JavascriptInterface
        public void deleteComment(String json) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                commentId = object.getInt("commentId");
                replyId = object.getInt("replyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final DialogManager dialogManager = new DialogManager(WebViewArticleActivity.this);
            dialogManager.setTitle("提示");
            dialogManager.setContent("确认删除？");
            dialogManager.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyId == 0) {//删除主评论
                        deleteChildComment(commentId);
                    } else {//删除回复内容
                        deleteChildComment(replyId);
                    }
                    dialogManager.dismiss();
                }
            });
            dialogManager.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.dismiss();
                }
            });
            dialogManager.show();
        }

        @android.webkit.JavascriptInterface
        public void jumpToCommentDetail(String json) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                commentId = object.getInt("commentId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                int replyId = object.getInt("replyId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReplyInfoDetailActivity_.intent(WebViewArticleActivity.this).infoId(infoId).commentId(commentId).momentReplyBean(null).startForResult(1000);
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @android.webkit.JavascriptInterface
        public void HtmlcallJavaParam(String param) {
            Log.d(TAG, param);
        }

        /**
         * @description 浏览图片
         */
        @android.webkit.JavascriptInterface
        public void browseImage(int curid, String[] imageArray) {
            browseImages(curid, getAttachments(imageArray));
        }
    }

    /**
     * The id sent may be a main comment id or a reply id; on success the page refreshes the
     * comment held in the commentId field.
     */
    private void deleteChildComment(long replyId) {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(replyId);
        Call<StatusResult> call = userBiz.infoReplyDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult replayResult) {
                et_comment.setHint("请输入评论");
                if (replayResult.getStatus() == 1100) {
                    MyToastUtils.showToast(replayResult.getMsg());
                } else if (replayResult.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    webView.loadUrl("javascript:updateComment(" + commentId + ")");
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                et_comment.setHint("请输入评论");
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Case-insensitive linear scan; with ["Nice"] stored, "nice" is a repeat. Null entries are
     * skipped.
     */
    private boolean hasRepeat(String content) {
        boolean hasRepeat = false;
        for (String str: mCommentList) {
            if (str != null && str.equalsIgnoreCase(content)) {
                hasRepeat = true;
                break;
            }
        }
        return hasRepeat;
    }

    /**
     * Shows a loading indicator and fetches the outline; on success it updates reply permission,
     * like and collect state and may show a points-change dialog, then updateViewStatus runs even
     * when the data is null.
     */
    void infoFavour() {
        showLoading("");
        SessionAndIdParam param = new SessionAndIdParam(infoId, myPrefs.sessionId().get());
        Call<InfoOutlineResult> call = userBiz.infoOutline(param);
        call.enqueue(new MyCallback<InfoOutlineResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoOutlineResult resultResult) {
                closeLoading();
                InfoOutlineData data = resultResult.getData();
                if (data == null) {
                } else {
                    canReply = resultResult.getData().canReply;
                    if (canReply == 0) {
                        et_comment.setVisibility(View.INVISIBLE);
                    } else {
                        et_comment.setVisibility(View.VISIBLE);
                    }
                    InfoOutlineData.Info info = data.getInfo();
                    if (info != null) {
                        mLikedNum = info.getLikeitCount();
                        mIsLiked = info.getLikeit() == 1;
                        iv_zan.setChecked(mIsLiked);
                        if (mLikedNum > 0) {
                            tv_num.setVisibility(View.VISIBLE);
                            tv_num.setText(String.valueOf(mLikedNum));
                        } else {
                            tv_num.setVisibility(View.GONE);
                        }
                        iv_speek.setSelected(info.getCollected() == 1);
                        mCollect = info.getCollected();
                    }
                    // The points dialog appears only when a bonus exchange exists and its change
                    // is non-zero.
                    if (resultResult.getData().getBonusExchange() != null) {
                        if (resultResult.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialog(WebViewArticleActivity.this, resultResult.getData().getBonusExchange().getChange(), false);
                        }
                    }
                }
                updateViewStatus(data);
            }
            @Override
            public void onFailureRequest(Call<InfoOutlineResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void updateViewStatus(InfoOutlineData data) {
        // The toolbar and play control are shown only when the outline has info with status of at
        // least 1 and showController is true.
        if (data == null || data.getInfo() == null || data.getInfo().getStatus() < 1 || !showController) {
            mBottomToolBar.setVisibility(View.GONE);
            mLlPlay.setVisibility(View.GONE);
        } else {
            mBottomToolBar.setVisibility(View.VISIBLE);
            mLlPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the like on the server; local state changes only on status 1. Example: liked with 3
     * likes gives 2 and unliked; not liked with 0 gives 1 and the label appears. The decrement
     * stops at 0.
     */
    void likeIt() {
        Call<EmptyResult> call = userBiz.infoLikeIt(new SessionAndIdParam(infoId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult resultResult) {
                if (resultResult != null && resultResult.getStatus() == 1) {
                    MyToastUtils.showToast(resultResult.getMsg());
                    if (mIsLiked) {
                        if (mLikedNum > 0) {
                            mLikedNum--;
                        }
                    } else {
                        mLikedNum++;
                    }
                    mIsLiked = !mIsLiked;
                    iv_zan.setChecked(mIsLiked);
                    if (mLikedNum > 0) {
                        tv_num.setText(String.valueOf(mLikedNum));
                        tv_num.setVisibility(View.VISIBLE);
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // The checkbox toggles itself when tapped, so a failed request sets it back to the
                // last confirmed state.
                iv_zan.setChecked(mIsLiked);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Opens the share panel with toasts for success, failure and cancel, per-platform content from
     * ShareContentCustomizeDemo, and an extra button that copies the share URL to the clipboard.
     */
    private void showShare(final ShareBean shareBean) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MyToastUtils.showToast(getResources().getString(R.string.sharing_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MyToastUtils.showToast(getResources().getString(R.string.sharing_failure));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MyToastUtils.showToast(getResources().getString(R.string.cancel_sharing));
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        Bitmap enableLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_fx_fz);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", shareBean.getUrl());
                cm.setPrimaryClip(clip);
                MyToastUtils.showToast("已复制到剪切板");
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // 启动分享
        oks.show(this);
    }

    /**
     * Fills share parameters by platform name; platforms not matched below get nothing from this
     * method.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // SinaWeibo gets the title and URL joined in the text, with every share image copied
            // into an array.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String[] images=new String[shareBean.getImages().size()];
                for(int i=0;i<shareBean.getImages().size();i++){
                    images[i]=shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(images);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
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
                // The QZone site name uses app_name when Utils.getApp() returns 2 and app_name02
                // otherwise.
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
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
     * Recursively cuts the text into 1024-character pieces and appends them to mSpeakContentList;
     * 2500 characters become 1024, 1024 and 452. Empty text shows a toast and adds nothing.
     */
    private void calculateSpeakContent(String content) {
        if (TextUtils.isEmpty(content)) {
            MyToastUtils.showToast(getResources().getString(R.string.filed_to_obtain_content));
            return;
        }
        if (content.length() > 1024) {// 按每段最多1024个字符切分
            String speakContent = content.substring(0, 1024);
            mSpeakContentList.add(speakContent);
            calculateSpeakContent(content.substring(1024));
        } else {
            mSpeakContentList.add(content);
        }
    }

    /**
     * Returns a web_data folder under the external cache directory, creating it when it does not
     * exist.
     */
    private String getAppCachePath() {
        File cacheFile = getExternalCacheDir();
        File webCache = new File(cacheFile, "web_data");
        if (!webCache.exists()) {
            webCache.mkdirs();
        }
        return webCache.getAbsolutePath();
    }

    /**
     * Sets the background only when the current one is not an AnimationDrawable, so a running
     * frame animation is never replaced.
     */
    private void setPlayDrawable(View view, int resId) {
        Drawable background = view.getBackground();
        if (background != null) {
            if (!(background instanceof AnimationDrawable)) {
                view.setBackgroundResource(resId);
            }
        } else {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * true starts the frame animation if it is idle; false stops a running one and shows frame 0
     * again.
     */
    private void setPlayAnim(View view, boolean flag) {
        Drawable background = view.getBackground();
        if (background != null) {
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) background;
                if (!flag) {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                } else {
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }
            }
        }
    }

    /**
     * Stops the background frame animation and shows frame 0; views without an AnimationDrawable
     * background are left alone.
     */
    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) background;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        }
    }
    /**
     * Starts the background frame animation when the view has an AnimationDrawable background;
     * otherwise does nothing.
     */
    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                if (background instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) background;
                    animationDrawable.start();
                }
            }
        }
    }


    /**
     * Makes the box focusable, including in touch mode, and requests focus before asking the input
     * method to show the keyboard; the result is only logged.
     */
    private void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            LogUtils.e("bbb", "imm：不为空");
            editText.requestFocus();
            boolean b = imm.showSoftInput(editText, 0);
            LogUtils.e("bbb", "是否弹出软键盘：" + b);
        } else {
            LogUtils.e("bbb", "imm：==null " + "为空");
        }
    }

    /**
     * Clears the typed text and hides the keyboard after a reply.
     */
    private void closeKeyBoard(){
        et_comment.setText("");
        hideInputMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 comes from jumpToCommentDetail; the page refreshes the comment held in
        // commentId whatever the result code.
        if (requestCode == 1000) {
            //评论回复 返回刷新
            webView.loadUrl("javascript:updateComment(" + commentId + ")");
        }
    }

    /**
     * Glide loads the image URL as a bitmap asynchronously; the success callback runs only when a
     * code is decoded with non-empty text, and any other outcome calls onAnalyzeFailed.
     */
    public void analyzeBitmap(String strings, final AnalyzeCallback analyzeCallback) {
        //分析图片内容
        Glide.with(this).load(strings).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mBitmap = resource;
                Result result = QRCodeUtil.decodeBarcodeRGB(mBitmap);
                if (result != null) {
                    String content = result.getText();
                    if (!TextUtils.isEmpty(content)) {
                        if (analyzeCallback != null) {
                            analyzeCallback.onAnalyzeSuccess(mBitmap, content);
                        }
                    } else {
                        if (analyzeCallback != null) {
                            analyzeCallback.onAnalyzeFailed();
                        }
                    }
                } else {
                    if (analyzeCallback != null) {
                        analyzeCallback.onAnalyzeFailed();
                    }
                }
            }
        });
    }
    /**
     * Image URL from the last long-pressed image.
     */
    String imagePath;
    /**
     * Last bitmap loaded by analyzeBitmap.
     */
    Bitmap mBitmap;
    /**
     * Receives the result of a QR scan from analyzeBitmap.
     */
    public interface AnalyzeCallback {
        public void onAnalyzeSuccess(Bitmap bitmap, String result);
        public void onAnalyzeFailed();
    }
}

/*
 * Shows one article as rendered HTML and lets the user hear it read aloud with iFlytek cloud
 * speech synthesis, like it, comment on it and share it. The article id, like count, like state
 * and share URL come from the ArticlesBean extra when present; otherwise they come from id_2 and a
 * URL built from the session. infoFavour then overwrites the like values with the server's. Each
 * network action builds a SessionAndIdParam or CommentParam from id_2 and the stored session id,
 * and handles the reply in a MyCallback that treats status 1 as success. Read-aloud fetches plain
 * text and splits it into 1024-character chunks, and the synthesizer listener plays them in turn
 * using mSpeakPosition and isNext as shared state.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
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
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.SpeekBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FavourResult;
import com.renrevia.app.folk.common.net.result.ShareResult;
import com.renrevia.app.folk.common.net.result.SpeekResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.zzhoujay.richtext.RichText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

@EActivity
public class ArticleActivity extends BaseActivity {
    private static final String TAG = ArticleActivity.class.getSimpleName();
    /**
     * Compared with the articleType extra in onCreate; only this value sets the details title.
     */
    public static int ARTICLE_TYPE_NEWS = 1;
    @ViewById(resName = "iv_speek")
    ImageView iv_speek;
    @ViewById(resName = "iv_speek_gif")
    ImageView iv_speek_gif;
    @ViewById(resName = "tv_content")
    TextView mTvContent;
    @ViewById(resName = "activity_root_view")
    LinearLayout activityRootView;
    @ViewById(resName = "tv_comment")
    TextView tvComment;
    @ViewById(resName = "iv_zan")
    CheckBox ivFavour;
    @ViewById(resName = "tv_num")
    TextView tv_num;
    @ViewById(resName = "ll_photo_parent")
    LinearLayout llPhotoParent;
    @ViewById(resName = "tv_title")
    TextView tvTitle;
    @ViewById(resName = "et_comment")
    EditText etComment;

    /**
     * Article id sent with every request; it is overwritten from articlesBean when that extra is
     * present.
     */
    @Extra
    long id_2;
    @Extra
    int articleType;
    @Extra
    ArticlesBean articlesBean;

    /**
     * Cloud voice name passed as VOICE_NAME in setParam.
     */
    private String voicer = "xiaoyan";
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;
    private List<String> mSpeakContentList = new ArrayList<>();// 朗读内容
    private int mSpeakPosition = 0; //朗读时开始播报点
    private boolean isMeasure = false;
    /**
     * Largest window Y seen so far for the comment box; the keyboard is judged open when the box
     * sits more than 300 px above it.
     */
    private int locY = 0;
    /**
     * Set true when the first chunk starts and false after the last chunk completes; while true,
     * the speak button resumes instead of refetching, and back press stops speech.
     */
    private boolean isNext = false; // 是否已开始朗读
    //语音合成
    SpeechSynthesizer mTts;
    /**
     * Settings file opened in initTts and read by setParam for speed, pitch, volume and stream.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Not reassigned in this class, so setParam takes its cloud branch.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private String mUrl; // 本页面的分享地址
    /**
     * Like state and count are seeded from the bean in onCreate, replaced by infoFavour and
     * flipped locally by likeIt.
     */
    private boolean mIsLiked; // 是否点赞
    private int mLikedNum; // 点赞数
    /**
     * Kept so onDestroy can clear the renderer.
     */
    RichText mRichText;

    @Override
    protected void onDestroy() {
        // Releases the HTML renderer, then stops and destroys the synthesizer so speech does not
        // outlive the activity; the null check covers a synthesizer that was never created.
        super.onDestroy();
        mRichText.clear();
        mRichText = null;
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        //设置需要显示的html
        mRichText = RichText.from(getIntent().getStringExtra("OBJECT")).into(mTvContent);
        if (articleType == ARTICLE_TYPE_NEWS) {
            setTitleText(getResources().getString(R.string.details));
        }
        // A bean extra supplies the id, like count, like state and share URL. Without it only id_2
        // is known, so the count starts at 0 and the URL comes from getUrl with the session id.
        if (articlesBean != null) {
            id_2 = articlesBean.getId();
            mLikedNum = articlesBean.getLikeitCount();
            // The bean marks a liked article with 1; any other value counts as not liked.
            mIsLiked = articlesBean.getLikeit() == 1;
            mUrl = articlesBean.getUrl();
        } else {
            mUrl = getUrl(myPrefs.sessionId().get(), id_2);
        }

        // A zero count hides the number rather than showing 0; infoFavour and likeIt apply the
        // same rule.
        if (mLikedNum == 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + mLikedNum);
        }
        int width = getResources().getDimensionPixelOffset(R.dimen.ic_news_favourite_width);
        int height = getResources().getDimensionPixelOffset(R.dimen.ic_news_favourite_height);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.ic_news_favourite_padding);
        // Sizes the like checkbox drawable from dimension resources before its checked state is
        // applied.
        initCheckBox(ivFavour, R.drawable.bg_article_like, width, height, paddingRight);
        ivFavour.setChecked(mIsLiked);
        // initTts creates the synthesizer used by speak and registers the keyboard listener.
        // infoFavour then replaces the like values above with the server's once it answers.
        initTts(); // 初始化语音合成
        infoFavour(); // 获取点赞信息
    }

    /**
     * Only logs the init result code; later speak calls report their own error codes.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };

    private void initTts() {
        // The speech utility is registered with the app id before the synthesizer is created, and
        // the voicer arrays and settings file are loaded alongside.
        SpeechUtility. createUtility(ArticleActivity.this, "appid=YOUR_IFLYTEK_APPID" );
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Activity.MODE_PRIVATE);

        // 监听键盘打开状态
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取评论框在窗口中的位置
                int[] location = new int[2];
                // Each layout pass reads the comment box's window Y. With the keyboard closed the
                // box sits low, and that position sets locY. When the keyboard pushes it up, for
                // example from 1800 to 1000, 1000 + 300 < 1800 holds and the keyboard counts as
                // open.
                etComment.getLocationInWindow(location);
                locY = Math.max(locY, location[1]);
                if (location[1] + 300 < locY) {
                    Log.d(TAG, "jia键盘显示");
                    // While the keyboard is open, the send text is shown and the photo row hidden;
                    // the else branch restores both.
                    tvComment.setVisibility(View.VISIBLE);
                    llPhotoParent.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "jia键盘yinca");
                    tvComment.setVisibility(View.GONE);
                    llPhotoParent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //优化合成
        if (isNext && mTts != null) {
            mTts.stopSpeaking();
        }
        super.onBackPressed();
    }

    @Click(resName = {"iv_back", "tv_comment", "iv_share", "iv_zan", "iv_speek", "iv_speek_gif"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_comment) {
            comment();
        } else if (id == R.id.iv_share) {
            getShareContent();
        } else if (id == R.id.iv_zan) {
            likeIt();
        } else if (id == R.id.iv_speek) {
            // A started session resumes from where pauseSpeaking left it and swaps to the animated
            // icon. Otherwise the text is fetched and reading starts from chunk 0.
            if (isNext) {
                mTts.resumeSpeaking();
                iv_speek.setVisibility(View.GONE);
                iv_speek_gif.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.icon_xq_yybbabofang).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_speek_gif);
            } else
                getSpeekContent();
        } else if (id == R.id.iv_speek_gif) {
            // Tapping the animated icon pauses rather than stops, so isNext stays true and the
            // next speak tap resumes.
            iv_speek.setVisibility(View.VISIBLE);
            iv_speek_gif.setVisibility(View.GONE);
            if (mTts != null)
                mTts.pauseSpeaking();
        }
    }

    // 文章即点->获取语音朗读文本
    private void getSpeekContent() {
        // Requests the article's plain text for speech, keyed by id_2 and the session.
        Call<SpeekResult> call = userBiz.infoPlaintxt(new SessionAndIdParam(id_2, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<SpeekResult>(this, call) {
            @Override
            public void onSuccessRequest(SpeekResult tSpeekResult) {
                // Status 1 means success. A missing bean or empty content shows a toast and
                // returns before isNext is set, so the next tap fetches again.
                if (tSpeekResult.getStatus() == 1) {
                    String data = null;
                    SpeekBean speekBean = tSpeekResult.getData();
                    if (speekBean != null) {
                        data = speekBean.getContent();
                    }
                    if (TextUtils.isEmpty(data)) {
                        MyToastUtils.showToast(getResources().getString(R.string.failed_to_obtain_voice_content));
                        return;
                    }
                    // Chunks are appended to mSpeakContentList, and the chunk at mSpeakPosition is
                    // spoken first; that position is 0 at the start of a session. The listener's
                    // onCompleted plays the rest.
                    calculateSpeakContent(data);
                    speak(mSpeakContentList.get(mSpeakPosition));
                    isNext = true;
                    iv_speek.setVisibility(View.GONE);
                    iv_speek_gif.setVisibility(View.VISIBLE);
                    Glide.with(ArticleActivity.this).load(R.drawable.icon_xq_yybbabofang).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_speek_gif);
                } else
                    MyToastUtils.showToast(tSpeekResult.getMsg());
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SpeekResult> call, Throwable t) {
            }
        });
    }

    /**
     * Parameters are applied again for every chunk. Synthesis then starts with a loading dialog
     * that onSpeakBegin dismisses.
     */
    private void speak(String data) {
        FlowerCollector.onEvent(this, "tts_play");
        // 设置参数
        this.setParam();
        int code = mTts.startSpeaking(data, mTtsListener);
        showMyDialog(getResources().getString(R.string.loading));
        // A nonzero code means synthesis did not start, so the dialog is hidden at once. A toast
        // with the code follows unless the error is ERROR_COMPONENT_NOT_INSTALLED.
        if (code != 0) {
            hideDialog();
        }
        if (code != 0 && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
            MyToastUtils.showToast("语音合成失败,错误码: " + code);
        }
    }

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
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
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            //连续播放
            mSpeakPosition++;
            if (mSpeakPosition < mSpeakContentList.size()) {
                speak(mSpeakContentList.get(mSpeakPosition));
            } else {
                iv_speek.setVisibility(View.VISIBLE);
                iv_speek_gif.setVisibility(View.GONE);
                mSpeakPosition = 0;
                mSpeakContentList.clear();
                isNext = false;
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void setParam() {
        // Clearing PARAMS first drops the previous call's values before the new ones are set.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            // Speed, pitch and volume come from the settings file, each defaulting to "50".
            mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "50"));
            mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "50"));
            mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);// 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        // The remaining settings apply to both engine types: audio focus is requested, and the
        // synthesized audio is also written as a wav file under external storage.
        mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_preference", "3"));// 设置播放器音频流类型
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");//录音存储：/mnt/sdcard/msc/tts.wav
    }

    // 获取文章分享信息接口
    void getShareContent() {
        // Fetches the share title, abstract, URL and images, and opens the share panel only on
        // status 1; otherwise the server message is shown.
        Call<ShareResult> call = userBiz.infoShare(new SessionAndIdParam(id_2, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ShareResult>(this, call) {
            @Override
            public void onSuccessRequest(ShareResult tShareResult) {
                if (tShareResult.getStatus() == 1) {
                    showShare(tShareResult.getData());
                } else
                    MyToastUtils.showToast(tShareResult.getMsg());

            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ShareResult> call, Throwable t) {
            }

        });
    }

    // 文章评论接口
    private void comment() {
        // Blank input and emoji are rejected locally, each with a toast, before any request is
        // made.
        if (isEmptyText(etComment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        if (EditTextManager.containsEmoji(etComment.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }
        // Sends the session, the article id and the typed text as one comment.
        Call<EmptyResult> call = userBiz.infoComment(new CommentParam(myPrefs.sessionId().get(), id_2,
                etComment.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult baseResult) {
                // On success the box is emptied and the keyboard hidden, which lets the layout
                // listener swap the send text back to the photo row.
                if (baseResult != null) {
                    if (baseResult.getStatus() == 1) {
                        MyToastUtils.showToast(baseResult.getMsg());
                        etComment.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                        getCommentList(); // 刷新评论列表
                    } else
                        MyToastUtils.showToast(baseResult.getMsg());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

        });
    }

    // 获取点赞信息接口
    void infoFavour() {
        // Replaces the like count and state with the server values and updates the checkbox and
        // count, hiding the count at zero.
        Call<FavourResult> call = userBiz.infoFavour(new SessionAndIdParam(id_2, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FavourResult>(this, call) {
            @Override
            public void onSuccessRequest(FavourResult favourResult) {
                // A null result or null data leaves the values from onCreate in place.
                if (favourResult != null && favourResult.getData() != null) {
                    mLikedNum = favourResult.getData().getNum();
                    mIsLiked = favourResult.getData().getStatus() == 1;
                    ivFavour.setChecked(mIsLiked);
                    if (mLikedNum > 0) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(String.valueOf(mLikedNum));
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FavourResult> call, Throwable t) {
            }

        });
    }

    // 文章点赞
    void likeIt() {
        // The same endpoint is called whether liking or unliking; after a status 1 reply the local
        // state is flipped without refetching.
        Call<EmptyResult> call = userBiz.infoLikeIt(new SessionAndIdParam(id_2, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult baseResult) {
                if (baseResult != null && baseResult.getStatus() == 1) {
                    MyToastUtils.showToast(baseResult.getMsg());
                    // For example, liked with 5 becomes unliked with 4, and unliked with 5 becomes
                    // liked with 6. The count is never decremented below 0.
                    if (mIsLiked) {
                        if (mLikedNum > 0) {
                            --mLikedNum;
                        }
                    } else {
                        ++mLikedNum;
                    }
                    mIsLiked = !mIsLiked;
                    ivFavour.setChecked(mIsLiked);
                    if (mLikedNum > 0) {
                        tv_num.setText(String.valueOf(mLikedNum));
                        tv_num.setVisibility(View.VISIBLE);
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

        });
    }

    // 显示分享的dialog
    private void showShare(ShareBean shareBean) {
        // Builds the ShareSDK one-click panel with SSO disabled, per-platform content from
        // shareBean, an extra copy-link entry, and toasts for each share outcome.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        // The copy-link entry copies mUrl, the page address set in onCreate, not the URL from
        // shareBean.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz),
                "复制链接", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) ArticleActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", mUrl));
                        MyToastUtils.showToast("已复制到剪切板");
                    }
                });

        // 分享结果回调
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
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 分享回调
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        /**
         * Share data for this panel, fixed at construction.
         */
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @SuppressWarnings("static-access")
        @Override
        public void onShare(cn.sharesdk.framework.Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                // Weibo gets the title and URL joined into one text, with every image URL copied
                // into an array; for example, two image URLs give a two-element array.
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String image_path[] = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++)
                    image_path[i] = shareBean.getImages().get(i);
                paramsToShare.setImageArray(image_path);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                // QQ, WeChat, QZone and Moments take only the first image, and only when the list
                // is non-empty.
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
            } else if (Wechat.NAME.equals(platform.getName())) {
                // WeChat and Moments are sent as web pages through setUrl, while QQ and QZone use
                // setTitleUrl.
                paramsToShare.setShareType(Wechat.SHARE_WEBPAGE);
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
                // Site name for QZone: app_name when Utils.getApp() returns 2, app_name02 for any
                // other value.
                if (Utils.getApp() == 2)
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                else
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(WechatMoments.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0)
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
            }
            Log.d(TAG, platform.getName() + "  分享平台 ");
        }
    }

    private void getCommentList() {

    }

    // 将文本分割为1024的长度
    private void calculateSpeakContent(String text) {
        // Empty input only shows a toast and adds nothing to the list.
        if (TextUtils.isEmpty(text)) {
            MyToastUtils.showToast(getResources().getString(R.string.filed_to_obtain_content));
            return;
        }
        // Splits recursively: text over 1024 chars adds its first 1024 and recurses on the rest.
        // For example, 2500 chars give chunks of 1024, 1024 and 452, appended in reading order.
        if (text.length() > 1024) {
            String str1 = text.substring(0, 1024);
            mSpeakContentList.add(str1);
            calculateSpeakContent(text.substring(1024));
        } else {
            mSpeakContentList.add(text);
        }
    }

    //获取缓存文件夹的路径
    private String getAppCachePath() {
        File sdRoot = Environment.getExternalStorageDirectory();
        File dir = new File(sdRoot, "besafe/cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

}

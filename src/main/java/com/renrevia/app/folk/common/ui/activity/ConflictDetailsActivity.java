/*
 * Loads one conflict record by id and renders it: init sets up pull-to-refresh and the audio
 * callback, then loadData, whose success callback stores the record in mObject and calls setData.
 * setData fills the text, avatar, match chain, audio row and image grid, and finishes with
 * updateStatus, which decides the submit button, the comment list and the unmatched banner. A
 * single MediaPlayer held in mMediaPlayer is created by startPlay and torn down by stopPlay or its
 * own completion listener; togglePlay and the audio-route callback both work through that field. A
 * record whose respond status is "requested" opens a dialog that calls responseConflict, and at
 * status 2 the submit button opens a bottom sheet posted by sendComment. Both requests reload the
 * record on success, and back() hands flags to the caller through the result intent.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictCommentParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_conflict_details)
public class ConflictDetailsActivity extends BaseActivity {

    /**
     * Conflict id sent by loadData and sendComment; responseConflict instead uses the id of the
     * loaded record.
     */
    long conflictId;

    @ViewById
    TextView mTvTime;

    @ViewById
    TextView mTvDesc;

    @ViewById
    LinearLayout mLlComment;

    @ViewById
    RelativeLayout mRlAudio;

    @ViewById
    LinearLayout mLlMatches;

    @ViewById
    ListView mLvComment;

    @ViewById
    View mEmptyComment;

    @ViewById
    LinearLayout mLlMatchesStatus;

    @ViewById
    TextView mTvStatus;

    @ViewById
    TextView mTvRelatives;

    @ViewById
    ScrollView mScrollView;

    @ViewById
    PtrClassicFrameLayout mPtrFrame;

    @ViewById
    GridView mGvImages;

    @ViewById
    TextView mTvAudioDuration;

    @ViewById
    ImageView mIvSubmitter;

    @ViewById
    TextView mTvSubmitter;

    @ViewById
    View mSubmitView;

    @ViewById
    TextView mTvSubmit;

    @ViewById
    ImageView mPlayIcon;

    /**
     * Length limit handed to CommonUtil.getText with the submitter name in setData; match names
     * use the smaller MAX_NAME_LEN.
     */
    private static final int MAX_SUBMITTER_LEN = 6;



    private static final int MAX_NAME_LEN = 4;

    private ConflictCommentAdapter mCommentAdapter;

    /**
     * When true, updateStatus hides the submit button whatever the record's status is.
     */
    @Extra("isReceiver")
    boolean isReceiver = false;


    /**
     * Checked on every successful load, including reloads after responding or commenting, so a
     * record still "requested" reopens the respond dialog each time while this is true.
     */
    @Extra("isShowDialog")
    boolean isShowDialog = true;

    private LayoutInflater mInflater;

    /**
     * Pixel height of each dotted connector drawn between match avatars, read once in init before
     * any data arrives.
     */
    private int mDottedViewHeight;

    /**
     * Null before the first successful load and reset to null when the server returns no data;
     * setData and updateStatus treat null as an empty screen.
     */
    private ConflictBean mObject;

    /**
     * Reset to an empty string on each setData, then set to the URL of the first audio attachment
     * if there is one.
     */
    private String mAudioUrl;

    /**
     * Non-null while a clip is preparing or playing and null when idle; togglePlay uses that to
     * choose between starting and stopping.
     */
    private MediaPlayer mMediaPlayer;

    private ImageAddAdapter mImageAdapter;

    /**
     * Cleared by loadComplete, so setData builds the image grid only while this is still true;
     * later refreshes leave the grid as first built.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Order matters: mInflater and mDottedViewHeight must be ready before the load callback
     * reaches setMatches, and the early updateStatus runs with mObject null so the submit and
     * match-status rows stay hidden until data arrives.
     */
    @AfterViews
    void init() {
        mInflater = LayoutInflater.from(this);
        mDottedViewHeight = getResources().getDimensionPixelOffset(R.dimen.dotted_view_height);
        setTitleText(R.string.details);
        initRefresh();
        mLvComment.setEmptyView(mEmptyComment);
        registerAudioService();
        updateStatus();
        initListener();
        loadData();
    }

    /**
     * When the callback reports false while a clip is playing, the player is rebuilt and the last
     * clip started again from the beginning using mCurrentAudioUrl.
     */
    private void initListener() {
        setDojob(new Dojob() {
            @Override
            public void voiceSpeakOn(Boolean hasSensor) {
                if (!hasSensor) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        stopPlay();
                        startPlayAnim();
                        startPlay(mCurrentAudioUrl);
                    }
                }
            }
        });
    }

    /**
     * Recomputes visibility from mObject alone, so it must run after mObject changes; setData
     * calls it last.
     */
    private void updateStatus() {
        if (mObject == null) {
            mSubmitView.setVisibility(View.GONE);
            mLlMatchesStatus.setVisibility(View.GONE);
        } else {
            boolean unmatch = false;
            int status = mObject.getStatus();
            // Receivers never see the submit button.
            if (isReceiver) {
                mSubmitView.setVisibility(View.GONE);
            } else {
                int vice = mObject.getViceResponded();
                int major = mObject.getMajorResponded();
                if (vice ==  0 && major == 0) {
                    mSubmitView.setVisibility(View.GONE);
                } else {
                    mSubmitView.setVisibility(View.VISIBLE);
                }

                // Status 3 shows a dimmed completed label, status 2 shows the active confirm label
                // that onClickView turns into the comment dialog, and any other status hides the
                // button.
                if (status == 3) {
                    mSubmitView.setVisibility(View.VISIBLE);
                    mTvSubmit.setText(R.string.completed);
                    mTvSubmit.setAlpha(0.75f);
                } else {
                    mTvSubmit.setAlpha(1f);
                    if (status == 2) {
                        mTvSubmit.setText(R.string.determine_completion);
                        mSubmitView.setVisibility(View.VISIBLE);
                    } else {
                        mSubmitView.setVisibility(View.GONE);
                    }
                }
            }
            // The comment section, and its adapter refresh, appear only from status 3 upward.
            if (status >= 3) {
                mLlComment.setVisibility(View.VISIBLE);
                setCommentData(mObject.getComments());
            } else {
                mLlComment.setVisibility(View.GONE);
            }

            //未匹配成功
            List<ConflictBean.MatchTarget> matched = mObject.getMatched();
            // Only chains of three or more are checked, and only the middle entries, skipping the
            // first and last; any middle entry with userId below 1 shows the banner. Example: ids
            // [5, 9, 0, 7] find 0 at index 2, so the banner shows.
            if (matched != null && matched.size() > 2) {
                for (int i = 1; i < matched.size() - 1; i++) {
                    ConflictBean.MatchTarget target = matched.get(i);
                    if (target.getUserId() < 1) {
                        unmatch = true;
                        break;
                    }
                }

                mLlMatchesStatus.setVisibility(unmatch ? View.VISIBLE : View.GONE);
            } else {
                mLlMatchesStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stopping and releasing the player before super keeps media callbacks from touching a
     * destroyed screen; release also removes the audio callback set in initListener.
     */
    @Override
    protected void onDestroy() {
        unregisterAudioService();
        stopPlay();
        release();
        super.onDestroy();
    }

    /**
     * Pull-down refresh is allowed only when the scroll view can't scroll further up; load-more is
     * always refused, and its begin handler just closes the frame.
     */
    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadComplete();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release past 1.2 header heights rather
        // than during the pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(false);
    }


    /**
     * Reads the session id for each call; setData runs on both branches of success, so an empty
     * response clears the screen as well as showing the server message.
     */
    private void loadData() {
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(conflictId);
        Call<ConflictDetailsResult> detailsResultCall = userBiz.conflictFindOne(param);
        detailsResultCall.enqueue(new MyCallback<ConflictDetailsResult>(this, detailsResultCall) {
            @Override
            public void onSuccessRequest(ConflictDetailsResult result) {
                if (result.getData() != null) {
                    mObject = result.getData().getObject();
                    if(isShowDialog){
                        showConflictDialog(mObject);
                    }
                }else {
                    mObject = null;
                    String message = result.getMsg();
                    // Dismissing the alert finishes the activity, since there is no record left to
                    // show.
                    showAlertDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                setData();
            }

            // A failed request only closes the refresh header; the previous data stays on screen.
            @Override
            public void onFailureRequest(Call<ConflictDetailsResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });

    }

    /**
     * Safe to call repeatedly and before the frame is bound; it both ends the pull-to-refresh and
     * marks that the first load is done.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }


    /**
     * Defaults let a null mObject render an empty screen, with the time formatted from 0.
     */
    private void setData() {
        mAudioUrl = "";
        long createdAt = 0;
        String statusDesc = "";
        List<Attachment> audios = null;
        List<Attachment> images = null;
        String content = "";
        String relativeDesc = "";
        String username = "";
        String icon = "";
        List<ConflictBean.MatchTarget> matches = null;
        if (mObject != null) {
            createdAt = mObject.getCreatedAt();
            statusDesc = mObject.getStatusDesc();
            matches = mObject.getMatched();
            AttachmentData attachment = mObject.getAttachment();
            if (attachment != null) {
                audios = attachment.getAudio();
                images = attachment.getImages();
            }
            content = mObject.getContent();
            relativeDesc = getRelativeDesc(mObject.getRelations());
            username = mObject.getUsername();
            icon = mObject.getIcon();
        }

        mTvTime.setText(DateUtils.getFormatTime(createdAt));
        // The description view is hidden when empty, yet its text is still set so old content
        // never lingers.
        if (isEmptyText(content)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        mTvDesc.setText(content);
        mTvStatus.setText(statusDesc);
        mTvRelatives.setText(relativeDesc);
        mTvSubmitter.setText(CommonUtil.getText(username, MAX_SUBMITTER_LEN, true));

        // Without an icon URL the default avatar is loaded directly; with one, the same drawable
        // serves as placeholder and error image.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_avatar).into(mIvSubmitter);
        } else {
            Glide.with(this).load(icon).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar)
                    .into(mIvSubmitter);
        }

        setMatches(matches);
        // Only the first audio attachment is used; its seconds go into the duration label, and its
        // URL is what togglePlay later plays.
        if (audios != null && audios.size() > 0) {
            mRlAudio.setVisibility(View.VISIBLE);
            Attachment attachment = audios.get(0);
            mTvAudioDuration.setText(String.format("%s秒", attachment.getSeconds()));
            mAudioUrl = attachment.getUrl();
        } else {
            mRlAudio.setVisibility(View.GONE);
            mTvAudioDuration.setText("");
        }
        // Images are bound only on the first load, so images added to the record later appear only
        // after reopening the screen.
        if (mIsFirstLoad) {
            setImageAdapter(images);
        }
        updateStatus();
    }


    /**
     * Reuses whatever adapter is on the list, which must be a ConflictCommentAdapter; the first
     * call creates it and later calls refresh it with the new list.
     */
    private void setCommentData(List<ConflictBean.CommentItem> comments) {
        mCommentAdapter = (ConflictCommentAdapter) mLvComment.getAdapter();
        if (mCommentAdapter == null) {
            mCommentAdapter = new ConflictCommentAdapter(this, comments);
            mLvComment.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.refresh(comments);
        }
    }

    /**
     * Joins descriptions with a full-width comma and ends with a full-width period; separators are
     * added even for empty descriptions, so ["A", "", "C"] gives "A，，C。". A null or empty list
     * gives "".
     */
    private String getRelativeDesc(List<ConflictBean.RelationItem> relations) {
        if (relations != null && relations.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < relations.size(); i++) {
                ConflictBean.RelationItem item = relations.get(i);
                if (!TextUtils.isEmpty(item.getDescription())) {
                    builder.append(item.getDescription());
                }
                if (i != relations.size() - 1) {
                    builder.append("，");
                } else {
                    builder.append("。");
                }
            }

            return builder.toString();
        }

        return "";
    }

    /**
     * Rebuilds the row from scratch: n entries give n item views plus n-1 dotted lines between
     * them, so three matches yield five children.
     */
    private void setMatches(final List<ConflictBean.MatchTarget> matches) {
        mLlMatches.removeAllViews();
        if (matches != null && matches.size() > 0) {
            int length = matches.size();
            for (int i = 0; i < length; i++) {
                final int finalIndex = i;
                final ConflictBean.MatchTarget item = matches.get(i);
                View view = mInflater.inflate(R.layout.conflict_match_item, null);
                ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView name = (TextView) view.findViewById(R.id.name);
                title.setText(item.getTitle());
                name.setText(CommonUtil.getText(item.getUsername(), MAX_NAME_LEN, true));
                if (TextUtils.isEmpty(item.getIcon())) {
                    Glide.with(this).load(R.drawable.ic_avatar).transform(new GlideCircleTransform(this)).into(avatar);
                } else {
                    Glide.with(this).load(item.getIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                            .transform(new GlideCircleTransform(this))
                            .into(avatar);
                }
                // Items take only their own width, while the lines below have weight 1 and share
                // the remaining width evenly.
                view.setLayoutParams(getItemLayoutParams());
                mLlMatches.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long uid = item.getUserId();
                        // An entry with userId below 1 shows a toast only at either end of the
                        // chain; unmatched middle entries ignore taps. Valid ids open the contact
                        // screen with the id narrowed to int.
                        if (uid < 1) {
                            if (finalIndex == 0 || finalIndex == matches.size() - 1) {
                                MyToastUtils.showToast("非平台用户");
                            }
                        } else {
                            ContactDetailActivity_.intent(ConflictDetailsActivity.this).contactUserID((int) uid).start();
                        }
                    }
                });

                if (i < length - 1) {
                    View line = new View(this);
                    // A software layer is needed for the dotted-line drawable to render as dashes
                    // rather than a solid line under hardware acceleration.
                    line.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, mDottedViewHeight);
                    line.setBackgroundResource(R.drawable.bg_dotted_line);
                    lp.weight = 1;
                    // Centres the line on the avatars: top padding plus half the avatar height, so
                    // padding 10 and a 40px avatar give a 30px margin.
                    lp.topMargin = mLlMatches.getPaddingTop() + avatar.getLayoutParams().height / 2;
                    line.setLayoutParams(lp);
                    mLlMatches.addView(line);
                }
            }
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }


    /**
     * Hides the grid when there are no images; otherwise it creates a read-only, rectangle-style
     * adapter once and refreshes it later. The click listener and grid resizing run in both cases.
     */
    private void setImageAdapter(final List<Attachment> images) {
        if (images != null && images.size() >= 1) {
            mGvImages.setVisibility(View.VISIBLE);
            mImageAdapter = (ImageAddAdapter) mGvImages.getAdapter();
            if (mImageAdapter == null) {
                mImageAdapter = new ImageAddAdapter(this, images);

                mImageAdapter.setImageStyleType(ImageStyleType.Rect);
                mImageAdapter.setEdit(false);
                mGvImages.setAdapter(mImageAdapter);

            } else {
                mImageAdapter.refresh(images);
            }
        } else {
            mGvImages.setVisibility(View.GONE);
        }

        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, (ArrayList<Attachment>) images);
            }
        });
        updateGridViewSize(mGvImages, mImageAdapter);
    }


    /**
     * Builds a new player for each play; if setting the source fails the player is released, the
     * field reset to null and a toast shown, so togglePlay can try again.
     */
    private void startPlay(String url) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            MyToastUtils.showToast(R.string.can_not_play_audio);
            return;
        }

        mMediaPlayer.prepareAsync();
        // Playback and the icon animation start only once asynchronous preparation finishes, not
        // when prepareAsync returns.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();
                startPlayAnim();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Clears the field only if it still holds this player, so a newer player started
                // meanwhile is not dropped.
                if (mMediaPlayer == mp) {
                    mMediaPlayer = null;
                }
                stopPlayAnim();
            }
        });

        // Returning false tells MediaPlayer the error was not handled, which makes it call the
        // completion listener, releasing the player and stopping the animation.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Only acts when the icon background is an AnimationDrawable; selecting frame 0 returns the
     * icon to its resting image.
     */
    private void stopPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }

    }

    private void startPlayAnim() {
        Drawable drawable = mPlayIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }

    }

    /**
     * Safe to call when idle; the animation is reset even if no player existed.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim();
    }

    /**
     * URL of the clip last started from togglePlay, used by the audio-route callback to restart
     * it.
     */
    private String mCurrentAudioUrl = null;

    /**
     * Submit acts only at status 2; at status 3 the button is visible but taps do nothing.
     */
    @Click({R.id.iv_back, R.id.rl_audio, R.id.tv_submit})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            back();
        } else if (viewId == R.id.rl_audio) {
            togglePlay();
        } else if (viewId == R.id.tv_submit) {
            if(mObject != null){
                if(mObject.getStatus() == 2){
                    showCommentDialog(ConflictDetailsActivity.this);
                }
            }
        }
    }
    /**
     * Set after a respond request returns data, so back() can ask the caller to refresh its list.
     */
    private boolean mIsResponded;
    /**
     * Reuses the launching intent as the result and always asks the caller to close its conflict
     * dialog, adding the refresh flag only after a response.
     */
    @Override
    public void back() {
        Intent intent = getIntent();
        if(mIsResponded){
            intent.putExtra("needed_refresh", true);
        }
        intent.putExtra("need_close_conflict_dialog", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A tap while a player exists but is still preparing does nothing, because isPlaying is false
     * until start.
     */
    private void togglePlay() {
        if (mMediaPlayer == null) {
            if (mObject == null || isEmptyText(mAudioUrl)) {
                MyToastUtils.showToast(R.string.can_not_play_audio);
                return;
            }
            startPlay(mAudioUrl);
            mCurrentAudioUrl = mAudioUrl;
        } else {
            if (mMediaPlayer.isPlaying()) {
                stopPlay();
            }
        }
    }


    /**
     * Builds a bottom sheet as wide as the screen for rating a finished conflict; the answers are
     * read from the selected state of the row children.
     */
    public void showCommentDialog(Context mContext) {
        final Dialog mBottomDialog = new Dialog(mContext, R.style.AnimateDialog);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_conflict_comment_editor, null);
        mBottomDialog.setContentView(contentView);
        mBottomDialog.show();
        Window window = mBottomDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        mBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        mBottomDialog.getWindow().setAttributes(params);
        final TextView tvSubmit = (TextView) contentView.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) contentView.findViewById(R.id.et_comment);
        final LinearLayout solvedLayout = (LinearLayout) contentView.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) contentView.findViewById(R.id.ll_satisfaction);

        // Each row acts as a single-choice group: tapping a child selects it and clears its
        // siblings, and that selected state is what getResult and getRating read.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            satisfiedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View view = satisfiedLayout.getChildAt(j);
                        if (view == v) {
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }
            });
        }

        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            solvedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View view = solvedLayout.getChildAt(j);
                        if (v == view) {
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                        }
                    }
                }
            });
        }


        // Checks result, then rating, then text, stopping at the first missing one; the dialog
        // closes as soon as the request is queued, not when it succeeds.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {
                    int result = getResult(solvedLayout);
                    if (result < 0) {
                        MyToastUtils.showToast("请选择调查结果");
                        return;
                    }

                    int rating = getRating(satisfiedLayout);
                    if (rating <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                        return;
                    }

                    if (isEmptyText(etComment.getText().toString())) {
                        MyToastUtils.showToast("请输入评价内容");
                        return;
                    }

                    sendComment(etComment.getText().toString(), result, rating);
                    mBottomDialog.dismiss();
                }
            }
        });
        mBottomDialog.show();
    }

    /**
     * Maps the first selected child to a solved flag: index 0 gives 1 and index 1 gives 0, so the
     * row must have no more than two children. Nothing selected gives -1.
     */
    private int getResult(LinearLayout solvedLayout) {
        int[] results = {1, 0};
        int len = solvedLayout.getChildCount();
        int position = -1;
        for (int i = 0; i < len; i++) {
            View view = solvedLayout.getChildAt(i);
            if (view.isSelected()) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            return results[position];
        }
        return -1;
    }

    /**
     * Maps the first selected child to stars: index 0 gives 3, 1 gives 2 and 2 gives 1; nothing
     * selected gives -1, which the submit handler rejects through its check of 0 or less.
     */
    private int getRating(LinearLayout satisfactionLayout) {
        int[] ratings = {3, 2, 1};
        int len = satisfactionLayout.getChildCount();
        int position = -1;
        for (int i = 0; i < len; i++) {
            View view = satisfactionLayout.getChildAt(i);
            if (view.isSelected()) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            return ratings[position];
        }
        return -1;
    }

    /**
     * Selects the child at index count and clears the rest; an index outside the row clears them
     * all.
     */
    private void setSelectedPosition(LinearLayout satisfactionLayout, int count) {
        for (int i = 0; i < satisfactionLayout.getChildCount(); i++) {
            View view = satisfactionLayout.getChildAt(i);
            if (i == count) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    /**
     * Sends the rating as stars and the result as solved; success reloads the record so the status
     * and comment list update, and failure only shows an error toast.
     */
    private void sendComment(String content, int result, int satisfied) {
        ConflictCommentParam param = new ConflictCommentParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setConflictId(conflictId);
        param.setStars(satisfied);
        param.setSolved(result);
        Call<EmptyResult> call = userBiz.conflictCommentAdd(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Returns null without showing anything unless the respond status is "requested". Example:
     * with major solver 12, vice solver 0 and the user's id 7, the major solver is someone else
     * and the vice slot is empty, so the invited-to-assist title is used.
     */
    private Dialog showConflictDialog(final ConflictBean conflict) {
        // Only conflicts still waiting for a response get the dialog
        if("requested".equals(conflict.getRespondStatus())){
            DialogService dialogService = new DialogService();
            String title = "";
            String conflictTitle = getResources().getString(R.string.dispute_mediation);
            String invitedAssist = getResources().getString(R.string.dispute_mediation_invited_to_assist);
            if(conflict.getMajorSolverId() != 0 && conflict.getMajorSolverId() != (long)myPrefs.id().get()){
                if(conflict.getViceSolverId() == 0 || conflict.getViceSolverId() == (long)myPrefs.id().get()){
                    title = invitedAssist;
                }else{
                    title = conflictTitle;
                }
            }else{
                title = conflictTitle;
            }
            return dialogService.showConflictDialog(this,title, conflict, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Uses the id from the loaded record rather than the conflictId field.
                    responseConflict(conflict.getId(),conflict.getUsername());
                }
            });
        }
        return null;
    }

    /**
     * Only a status of 1 with data counts as a response: affected equal to 1 gives the matched
     * toast and any other count the not-matched toast, and both set mIsResponded. The record is
     * reloaded after any successful call.
     */
    public void responseConflict(long conflictId, final String userName){
        ConflictParam param = new ConflictParam(myPrefs.sessionId().get());
        param.setConflictId(conflictId);
        Call<EmptyResult> call = userBiz.conflictRespond(param);
        call.enqueue(new MyCallback<EmptyResult>(this,call){

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    EmptyBean object = result.getData();
                    if (object != null) {
                        if (object.getAffected() == 1) {
                            //响应投拆单成功
                            MyToastUtils.showToast(String.format("您响应调解%s发起的矛盾申请匹配成功",userName));
                        } else {
                            //感谢您的参与,匹配失败！
                            MyToastUtils.showToast(String.format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！",userName));
                        }
                        mIsResponded = true;
                    }else{
                        MyToastUtils.showToast("响应失败");
                    }
                }else{
                    MyToastUtils.showToast("响应失败");
                }
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Removes the audio callback that initListener registered.
     */
    private void release() {
        removeDojob();
    }

    /**
     * Routes the back key through back() and consumes it, so the result flags are always set
     * before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows one group announcement, loads it from the server again on every resume, and lets its
 * author delete it or play its audio attachments. Each load builds a session-scoped GroupInfoParam
 * and enqueues a call whose callback fills the text views, toggles the delete icon and hands the
 * picture and mp3 lists to grid adapters, which are created once and refreshed afterwards. A
 * single MediaPlayer is shared by all voice items: starting a clip resets it, and stopping
 * releases it so the next play builds a new one. Loading and deleting run as cancellable Retrofit
 * calls, which are cancelled when the screen is destroyed.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.groupinfo.GroupInfoParam;
import com.renrevia.app.folk.common.net.result.GroupInfoDetailsResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(R.layout.activity_group_info_details)
public class GroupInfoDetailsActivity extends BaseActivity {
    private static final String TAG = GroupInfoDetailsActivity.class.getSimpleName();
    /**
     * Latest detail request; it is overwritten on each load and cancelled in onDestroy if still
     * pending.
     */
    private Call<GroupInfoDetailsResult> mCall;
    private int mCurrentIndex;
    /**
     * Pending delete request, kept so onDestroy can cancel it.
     */
    private Call<StatusResult> mDelCall;

    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.scrollView)
    ScrollView mScrollView;
    @ViewById(R.id.tv_name)
    TextView tvName;
    @ViewById(R.id.tv_time)
    TextView tvTime;
    @ViewById(R.id.tv_content)
    TextView tvContent;
    @ViewById(R.id.tv_status)
    TextView tvStatus;
    @ViewById(R.id.gv_images)
    GridView mGvImage;
    @ViewById(R.id.gv_voices)
    GridView

    mGvVoices;
    @ViewById(R.id.iv_del)
    View mDelView;

    private ImageAddAdapter mImageAdapter;
    /**
     * Created lazily by startPlaying and set back to null by stopPlaying.
     */
    private MediaPlayer mPlayer;
    private AudioAdapter mVoiceAdapter;
    /**
     * Voice list the play listener indexes into; replaced on each setVoiceData call.
     */
    private List<Attachment> mVoiceData;

    @Extra("groupInfoId")
    long groupInfoId;

    private int mCurrentPlayIndex = -1;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private List<Attachment> mImageData = new ArrayList<>();

    /**
     * Gates both pull gestures: while false, a pull only closes the indicator instead of loading.
     */
    private boolean mHasMore = false;

    @AfterViews
    void onInit() {
        mTvTitle.setText(getResources().getString(R.string.announcement_details));
        initRefresh();
        tvStatus.setVisibility

                (View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched on every resume, not only on first creation, so returning to the screen
        // shows the server's current state.
        showLoading("");
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped and the player released whenever the screen stops being visible.
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mDelCall != null && !mDelCall.isCanceled()) {
            mDelCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }


    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // The shared helper runs first so the settings below override whatever it applies.
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                //表示ScrollView滑到底部, 可以加载更多
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise, pull-down is allowed only while the ScrollView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData();
                } else {
                    loadComplete();
                }
            }
        });

        //刷新参数设置
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires on release once the pull exceeds 1.2 header
        // heights, not while still dragging.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData() {

        GroupInfoParam param = new GroupInfoParam(myPrefs.sessionId().get());
        param.setGroupInfoId(groupInfoId);
        mCall = userBiz.groupInfoFindOne(param);
        // The no-op afterRequest leaves hiding the loading dialog to loadComplete, which both
        // outcomes below call.
        mCall.enqueue(new MyCallback<GroupInfoDetailsResult>(this, mCall) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupInfoDetailsResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GroupInfoDetailsResult result) {
                GroupInfoBean d = null;
                // A missing data wrapper or a null object both fall through to setError, so a
                // response with no announcement leaves the views unchanged.
                if (result.getData() != null) {
                    d = result.getData().getObject();
                }
                if (d != null) {
                    setData(d);
                } else {
                    setError();
                }
                // Runs after either branch, ending the pull indicator and the loading dialog.
                loadComplete();
            }

        });
    }

    /**
     * 设置错误
     */
    private void setError() {
    }

    private void delNotice() {
        showLoading("正的删除...");
        GroupInfoParam param = new GroupInfoParam(myPrefs.sessionId().get());
        param.setGroupInfoId(groupInfoId);
        mDelCall = userBiz.groupInfoDelete(param);
        // The loading dialog is closed both in afterRequest and in the failure path, so each
        // outcome hides it.
        mDelCall.enqueue(new MyCallback<StatusResult>(this, mDelCall) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only status 1 counts as deleted and closes the screen; any other status or a
                // null body leaves the screen open with no toast.
                if (result != null && result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    finish();
                }
            }

        });
    }

    /**
     * 设置公告数据
     *
     * @param d 数据
     */
    private void setData(GroupInfoBean d) {
        tvName.setText(d.getUsername());
        tvTime.setText(d.getCreatedAt());
        tvContent.setText(d.getContent());
        // The delete icon is shown only when the announcement's author id matches the logged-in
        // user's id from preferences.
        if (d.getUserId() == myPrefs.id().get()) {
            mDelView.setVisibility(View.VISIBLE);
        } else {
            mDelView.setVisibility(View.GONE);
        }

        List<Attachment> attachmentPic = d.getAttachmentPic();
        // The grid is hidden for a null or empty list, but the list is still passed to the adapter
        // below so it stays in step.
        if (attachmentPic == null || attachmentPic.isEmpty()) {
            // hide
            mGvImage.setVisibility(View.GONE);
        } else {
            mGvImage.setVisibility(View.VISIBLE);
        }
        // The first load creates a read-only adapter; later loads, such as one after each
        // onResume, reuse it and only swap its data.
        ImageAddAdapter adapter = (ImageAddAdapter) mGvImage.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(GroupInfoDetailsActivity.this, attachmentPic);
            adapter.setEdit(false);
            mGvImage.setAdapter(adapter);
        } else {
            adapter.refresh(attachmentPic);
        }
        setVoiceData(d.getAttachmentMp3());

    }

    /**
     * 加载完成
     */
    private void loadComplete() {
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
        closeLoading();
    }

    /**
     * 设置音频数据
     *
     * @param voices 音频集合
     */
    private void setVoiceData(final List<Attachment> voices) {
        // The listener reads the voices list from mVoiceData, which is replaced on every call, so
        // onPlay indexes the latest list.
        mVoiceData = voices;
        // As with images, the adapter and its listener are created once; later calls only refresh
        // the list.
        mVoiceAdapter = (AudioAdapter) mGvVoices.getAdapter();
        if (mVoiceAdapter == null) {
            mVoiceAdapter = new AudioAdapter(GroupInfoDetailsActivity.this, voices);
            mVoiceAdapter.setEdit(false);
            mVoiceAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onRemove(int voicePosition) {
                }

                @Override
                public void onPlay(int position) {
                    // position is an index into mVoiceData, so a list of three clips accepts
                    // positions 0 to 2.
                    Attachment a = mVoiceData.get(position);
                    startPlaying(a.getUrl(), position);
                }

                @Override
                public void onStop(int position) {
                    stopPlaying();
                }
            });
            mGvVoices.setAdapter(mVoiceAdapter);
        } else {
            mVoiceAdapter.refresh(voices);
        }

    }

    /**
     * Plays the audio at the given location
     *
     * @param path audio url
     * @param position index of the voice in the adapter
     */
    private void startPlaying(String path, final int position) {
        // Reusing one player means tapping a second clip resets it and cuts off the first, so only
        // one clip plays at a time.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(path);
            // The listener captures this call's position, so on completion only that item's play
            // animation is stopped.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mVoiceAdapter != null) {
                        mVoiceAdapter.stopPlayAnim(position);
                    }
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            // Preparation runs asynchronously so a remote URL does not block the UI thread;
            // playback begins in onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource is logged, the adapter's play animation is reset and the
            // user is told.
            Log.e(TAG, "prepare() failed");
            if (mVoiceAdapter != null) {
                mVoiceAdapter.stopPlayAnim(position);
            }
            MyToastUtils.showToast("播放失败");
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            // Releasing frees the native player; nulling the field makes the next startPlaying
            // build a fresh instance instead of resetting a released one.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Click(
            {R.id.iv_back, R.id.iv_del})
    void onClickView(View view) {
        // Both the back and delete views are routed here, and the branch is chosen by the clicked
        // view's id.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_del) {
            delNotice();
        }

    }
}

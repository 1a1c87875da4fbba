/*
 * Shows task lists in a pull-to-refresh ListView. A title row sits above the list, and the second
 * title entry reveals a row of status tabs. Each list index maps to a status code in
 * mTaskStatusArr and keeps its own cached list, next-page offset and has-more flag. Title and tab
 * clicks set mCurrentIndex, show the cached list at once, then call loadData to refresh that
 * index; pull-down refreshes and pull-up loads the next page. The reply is merged into the cache
 * of the index that was requested and reaches the adapter only if that index is still current.
 * Voice attachments share one MediaPlayer, and fields record what is playing so a new play stops
 * the old one first.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PlayCallback;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskListData;
import com.renrevia.app.folk.common.net.result.TaskListResult;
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
import java.util.Map;

import retrofit2.Call;

/**
 * 最新任务列表展示Activity
 */
public class TaskListActivity extends BaseActivity {

    private static final String TAG = TaskListActivity.class.getSimpleName();
    PtrClassicFrameLayout mPtrFrame;
    LinearLayout mLlTitle;
    TextView mTvRight;
    ListView mLvTask;
    LinearLayout mLlTabs;
    ImageView mIvIdentifyLeft;
    ImageView mIvIdentifyRight;

    View mEmptyView;

    /**
     * Index into mTaskStatusArr, mOffsetArr, mHasMore and mDataMap. Index 0 is the list under the
     * first title entry, and status tab i uses index i + 1.
     */
    private int mCurrentIndex = 0;
    /**
     * Remembers the last status tab chosen, so reselecting the second title entry returns to that
     * tab rather than the first.
     */
    private int mMyTaskIndex = 1;// 初始选择0个位置是公开任务 1私有
    private boolean mIsMyTask = false;

    /**
     * Status code sent with each request, looked up by list index: index 2 sends 4 and index 3
     * sends 3.
     */
    private int[] mTaskStatusArr = new int[]{0, 1, 4, 3};
    /**
     * Offset to request for the next page of each index. Each successful reply overwrites it with
     * the offset the server returned.
     */
    private int[] mOffsetArr = {0, 0, 0, 0};
    /**
     * Becomes false once a reply for that index returns offset 0. Load-more then only closes the
     * footer and sends no request.
     */
    private boolean[] mHasMore = {true, true, true, true};
    private SimpleTaskAdapter mAdapter;
    private String[] mTabLabels;

    //设置task条目监听器
    private PlayCallback mPlayCallback;
    /**
     * Row, voice slot and attachment of the voice now playing. startPlay reads them to stop the
     * old voice, and the completion listener reads them to reset it.
     */
    private int mPlayPos;
    private int mPlaySubPos;
    private MediaPlayer mPlayer;
    private Attachment mVoice;

    /**
     * Cached list per index, created on first use by getCurrentList. The same list object is
     * cleared or appended to in place and handed to the adapter.
     */
    private Map<Integer, List<TaskListBean>> mDataMap = new HashMap<>();
    /**
     * Attachments started, keyed by row and then by voice slot; written in onPlay.
     */
    private Map<Integer, Map<Integer, Attachment>> mPlayData = new HashMap<>();

    void initView() {
        //下拉刷新
        initRefresh();
        //初始化tabs
        initTab();

        // The list stays hidden until setData gets a non-empty list, so the empty view shows while
        // the first load runs.
        mPtrFrame.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void updateMgrBtnStatus(boolean hasPermission) {
        if (hasPermission) {
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        //设置PtrClassicFrameLayout下拉刷新的样式
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View mLvTask, View
                    footerView) {
                // Tests the activity's ListView, not the parameter, whose name shadows the field.
                return super.checkCanDoLoadMore(frame, TaskListActivity.this.mLvTask, footerView);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left the footer is closed at once rather than sending a request.
                if (mHasMore[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View mLvTask, View
                    headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, TaskListActivity
                        .this.mLvTask,
                        headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh requests offset 0 and replaces the cached list for the current index.
                loadData(mCurrentIndex, true);
            }
        });
        mPtrFrame.setResistance(1.7f); //阻力
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f); //释放的高度除以头部高度等于1.2
        mPtrFrame.setDurationToClose(200); //回到初始200
        mPtrFrame.setDurationToCloseHeader(1000); //刷新后头部停留1s
        mPtrFrame.setPullToRefresh(false); //释放刷新(false)

        // 刷新时保留header
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks every title child. The clicked one is selected and drives the switch; each
                // other one is deselected and tells the adapter to stop playback.
                for (int i = 0; i < mLlTitle.getChildCount(); i++) {
                    View childAt = mLlTitle.getChildAt(i);
                    if (childAt == view) {
                        childAt.setSelected(true);
                        // The second title entry restores the last status tab through mMyTaskIndex
                        // and shows the tab row. Any other entry goes to index 0 and hides the tab
                        // row.
                        if (i == 1) {
                            mCurrentIndex = mMyTaskIndex;
                            mLlTabs.setVisibility(View.VISIBLE);
                            mIvIdentifyLeft.setVisibility(View.GONE);
                            mIvIdentifyRight.setVisibility(View.VISIBLE);
                        } else {
                            mIvIdentifyLeft.setVisibility(View.VISIBLE);
                            mIvIdentifyRight.setVisibility(View.GONE);
                            mCurrentIndex = 0;
                            mLlTabs.setVisibility(View.GONE);
                        }
                        // Cached rows appear at once, and the refresh below replaces them when its
                        // reply arrives.
                        setData(getCurrentList(mCurrentIndex));
                        showMyDialog("");
                        loadData(mCurrentIndex, true);
                    } else {
                        childAt.setSelected(false);
                        stopPlay();
                    }
                }
            }
        };

        // Only the first title entry starts selected, matching mCurrentIndex 0.
        for (int i = 0; i < mLlTitle.getChildCount(); i++) {
            View childAt = mLlTitle.getChildAt(i);
            childAt.setOnClickListener(listener);
            if (i == 0) {
                childAt.setSelected(true);
            }
        }

        // Each status tab is a third of the screen width, e.g. 360 px on a 1080 px wide screen,
        // and its height comes from the dimension resource.
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        int height = getResources().getDimensionPixelOffset(R.dimen.fragment_tab_height);

        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.height = height;
        mTabLabels = getResources().getStringArray(R.array.task_labels);
        // Clearing first keeps the tabs from doubling if initTab runs again.
        mLlTabs.removeAllViews();
        if (mTabLabels == null) return;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mLlTabs.getChildCount(); i++) {
                    View childAt = mLlTabs.getChildAt(i);
                    if (view == childAt) {
                        childAt.setSelected(true);
                        // Tab i maps to index i + 1, so index 0 stays with the first title entry.
                        // For example, the third tab (i = 2) loads index 3 with status code 3.
                        mMyTaskIndex = i + 1;
                        mCurrentIndex = mMyTaskIndex;
                        setData(getCurrentList(mCurrentIndex));
                        loadData(mCurrentIndex, true);
                    } else {
                        childAt.setSelected(false);
                        stopPlay();
                    }
                }
            }
        };
        // All tabs share one LayoutParams object and one click listener. Only the first starts
        // selected, matching the initial mMyTaskIndex of 1.
        for (int i = 0; i < mTabLabels.length; i++) {
            View view = inflater.inflate(R.layout.fragment_tag_item, null);
            view.setLayoutParams(lp);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            textView.setText(mTabLabels[i]);
            mLlTabs.addView(view);
            view.setOnClickListener(clickListener);
            if (i == 0) {
                view.setSelected(true);
            }
        }
    }

    /**
     * Ends a pull-down or pull-up gesture and closes the loading dialog. Both reply callbacks and
     * a load-more with no pages left reach it.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMyDialog("");
        // Reloads the current tab from its first page every time the screen returns to the
        // foreground.
        loadData(mCurrentIndex, true);
    }

    /**
     * 加载任务列表的数据
     *
     * @param index     索引
     * @param isRefresh 是否刷新
     */
    void loadData(final int index, boolean isRefresh) {
        // The request carries the saved offset (0 on refresh) and status for this index, not for
        // whatever tab is shown when the reply arrives.
        final Call call = userBiz.taskList(new TaskListParam(myPrefs.sessionId().get(), isRefresh ?
                0 : mOffsetArr[index], mTaskStatusArr[index]));
        call.enqueue(new MyCallback<TaskListResult>(this, call) {

            @Override
            public void onSuccessRequest(TaskListResult response) {
                // Only status 1 counts as success. Any other status shows the server's message,
                // and a null response shows nothing; loadComplete runs in all three cases.
                if (response != null && (response.getStatus() == 1)) {

                    List<TaskListBean> data = null;
                    TaskListData d = response.getData();
                    if (d != null) {
                        data = d.getList();
                        int offset = d.getOffset();
                        // The manage button beside the title shows only when the broker in the
                        // reply has the "task" permission.
                        boolean hasPermission = Broker.hasPermission(d.getBroker(),
                                "task");
                        updateMgrBtnStatus(hasPermission);
                        mOffsetArr[index] = offset;
                        // For example, a reply with offset 20 makes the next load-more request
                        // offset 20. Offset 0 means no further pages.
                        mHasMore[index] = offset != 0;
                    }
                    // Rows are merged into the index the request was for, so a late reply for a
                    // tab the user has left still updates that tab's cache.
                    List<TaskListBean> currentList = getCurrentList(index);
                    if (data != null) {
                        if (isRefresh) {
                            refresh(currentList, data);
                        } else {
                            append(currentList, data);
                        }
                    }
                    // The adapter is refreshed only if that index is still on screen.
                    if (index == mCurrentIndex) {
                        setData(currentList);
                    }
                } else if (response != null) {
                    MyToastUtils.showToast(response.getMsg());
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskListResult> call, Throwable t) {
                // A failure only closes the refresh UI; the cached list, offset and has-more flag
                // stay unchanged.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Points the one shared adapter at the given list and rebinds every listener to it, so play,
     * stop and click positions index into that list. The adapter is created on the first call and
     * reused after that. The method also switches between the list and the empty view by list
     * size.
     */
    private void setData(final List<TaskListBean> list) {

        mAdapter = (SimpleTaskAdapter) mLvTask.getAdapter();

        if (null == mAdapter) {
            mAdapter = new SimpleTaskAdapter<TaskListBean>(this, list);
            mLvTask.setAdapter(mAdapter);
            setPlayCallback(mAdapter);
        } else {
            setPlayCallback(mAdapter);
            mAdapter.refresh(list);
        }
        mAdapter.setOnPlayListener(new SimpleTaskAdapter.OnPlayListener() {
            @Override
            public void onStop(int pos, int subPos) {
                // getVoice resolves row pos and voice slot subPos in this list, giving null if the
                // slot is out of range.
                Attachment playVoice = getVoice(list, pos, subPos);
                stopPlay(playVoice, pos, subPos);
            }

            @Override
            public void onPlay(int pos, int subPos) {
                Attachment playVoice = getVoice(list, pos, subPos);
                if (playVoice != null) {
                    Map<Integer, Attachment> map;
                    // Records the attachment under its row and slot, creating the inner map for
                    // the first voice started in that row.
                    if (mPlayData.containsKey(pos)) {
                        map = mPlayData.get(pos);
                    } else {
                        map = new HashMap<>();
                        mPlayData.put(pos, map);
                    }
                    map.put(subPos, playVoice);
                }
                // Runs even when playVoice is null: startPlay still stops the current voice, then
                // returns without playing.
                startPlay(playVoice, pos, subPos);
            }

            @Override
            public void onRemove(int pos, int subPos) {
            }
        });
        // A null or empty list shows the empty view in place of the refresh frame.
        if (list == null || list.size() < 1) {
            mPtrFrame.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mPtrFrame.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        final Context context = this;
        mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                TaskDetailsActivity_.intent(context).extra("id", list.get(position).getId())
                        .start();
            }
        });
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the adapter click handler above, this one checks the position against the
                // list size first.
                if (list.size() > position) {
                    TaskDetailsActivity_.intent(context).extra("id", list.get(position).getId())
                            .start();
                }
            }
        });

    }

    /**
     * Returns the voice at slot subPos of row pos. It returns null when the row is null or has no
     * voices, or has fewer than subPos + 1; e.g. a row with two voices gives null for subPos 2.
     */
    private Attachment getVoice(final List<TaskListBean> list, int pos, int subPos) {
        TaskListBean taskListBean = list.get(pos);
        List<Attachment> voices = null;
        if (taskListBean != null) {
            voices = taskListBean.getVoices();

        }
        Attachment voice = null;
        if (voices != null && voices.size() > subPos) {
            voice = voices.get(subPos);
        }
        return voice;
    }

    /**
     * The adapter doubles as the play callback and is told when a voice stops or completes.
     */
    private void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    /**
     * Replaces the list's contents in place, so the adapter and mDataMap keep the same list
     * object.
     */
    private void refresh(List<TaskListBean> mo, List<TaskListBean> ml) {
        if (mo != null) {
            mo.clear();
        }

        if (ml != null) {
            mo.addAll(ml);
        }
    }

    /**
     * Adds only rows not already present by equals, so an overlapping page adds no duplicates. For
     * example, A, B plus a reply of B, C gives A, B, C.
     */
    private void append(List<TaskListBean> mo, List<TaskListBean> ml) {
        if (mo == null) {
            mo = new ArrayList<>();
        }

        if (ml != null) {
            for (TaskListBean m : ml) {
                if (!mo.contains(m)) {
                    mo.add(m);
                }
            }
        }
    }

    /**
     * Returns the cached list for index, creating and storing an empty one on first use. Callers
     * get a non-null list that is shared with mDataMap.
     */
    private List<TaskListBean> getCurrentList(int index) {
        List<TaskListBean> moveToList = null;
        if (mDataMap.containsKey(index)) {
            moveToList = mDataMap.get(index);
        } else {
            moveToList = new ArrayList<>();
            mDataMap.put(index, moveToList);
        }
        return moveToList;
    }

    /**
     * Releases the player so the next startPlay builds a new one. It then tells the play callback
     * and clears the attachment's playing flag.
     */
    private void stopPlay(Attachment playVoice, int pos, int subPos) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayCallback != null) {
            mPlayCallback.onPlayCompletion(pos, subPos);
        }
        if (playVoice != null) {
            playVoice.setPlaying(false);
        }
    }

    /**
     * Asks the adapter to stop playback; used on title and tab switches and in onStop.
     */
    private void stopPlay() {
        if (mAdapter != null) {
            mAdapter.stopPlay();
        }
    }

    private void startPlay(Attachment voice, int pos, int subPos) {
        // Stops the previously playing voice and pair first. This leaves mPlayer null, so a fresh
        // player is created below.
        stopPlay(mVoice, mPlayPos, mPlaySubPos);

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {

            // Returns without playing for a missing voice, an empty URL, or a voice still flagged
            // as playing. The previous voice has been stopped either way.
            if (voice == null ||
                    TextUtils.isEmpty(voice.getUrl()) ||
                    voice.isPlaying()
                    ) {
                return;
            }
            // These fields are set before playback starts because onCompletion reads them to reset
            // the voice that finished.
            mVoice = voice;
            voice.setPlaying(true);
            mPlayPos = pos;
            mPlaySubPos = subPos;
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayCompletion(mPlayPos, mPlaySubPos);
                    }
                    if (mVoice != null) {
                        mVoice.setPlaying(false);
                    }
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            });

            // setDataSource can throw IOException, which the catch below turns into a toast.
            mPlayer.setDataSource(this, Uri.parse(voice.getUrl()));
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            // Prepares asynchronously, and playback begins in onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private View getEmptyView() {
        View emptyView = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.image_k_rw);
        tv.setText("还没有可接收的任务～");
        return emptyView;
    }

    /**
     * Stops voice playback when the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        stopPlay();
        super.onStop();
    }

    void onClickView(View view) {
        // The right-hand title button opens the task management list.
        if (view.getId() == R.id.tv_right_title) {
            launcTaskPublishList();
        }
    }

    private void launcTaskPublishList() {
        TaskMgrListActivity_.intent(this).start();
    }

}

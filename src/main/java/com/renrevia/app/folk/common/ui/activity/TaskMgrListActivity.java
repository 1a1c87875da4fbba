/*
 * Shows a tabbed, paged list of tasks with pull-to-refresh and load-more, and plays the voice
 * attachments of list items in place. init builds one TaskListParam per tab from the session
 * token, and TASK_STATUS gives each tab its status value. onResume, tab clicks and pulls all call
 * loadData. A response that still matches the current tab goes through updateResponse into the
 * shared mDataSet, then to setData, which binds the adapter and its click and play listeners.
 * Playback uses one MediaPlayer at a time: startPlay first stops the attachment recorded in
 * mVoice/mPlayPos/mPlaySubPos, and the adapter, as PlayCallback, is told when a position stops.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PlayCallback;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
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

public class TaskMgrListActivity extends BaseActivity {

    /**
     * Maps tab index to the status value sent in the request, so tab 1 asks for status 2 and tab 2
     * for status 1; the order must follow the tab children in mLlTab.
     */
    private static final int[] TASK_STATUS = {0, 2, 1, 3};

    LinearLayout mLlTab;

    PtrClassicFrameLayout mPtrFrame;

    ListView mLvTask;

    View mEmptyView;

    /**
     * Index into both mLlTab's children and mParamsInfos; response callbacks compare against it to
     * drop results for a tab that is no longer shown.
     */
    private int mCurrentIndex = 0;
    /**
     * One entry per tab, so each tab keeps its own request offset and end-of-data flag across tab
     * switches.
     */
    private ParamsInfo[] mParamsInfos;
    /**
     * A single list shared by all tabs: it is cleared on tab switch and refresh, then refilled
     * only with the current tab's pages.
     */
    private List<TaskMgrListBean> mDataSet = new ArrayList<>();
    private SimpleTaskAdapter mAdapter;

    private MediaPlayer mPlayer;
    /**
     * mVoice, mPlayPos and mPlaySubPos record the attachment last started, so the next startPlay
     * can stop it first.
     */
    private Attachment mVoice;
    private int mPlayPos;
    private int mPlaySubPos;
    /**
     * position to subPosition to attachment, filled by getVoice each time a voice is looked up.
     */
    private Map<Integer, Map<Integer, Attachment>> mPlayData = new HashMap<>();
    /**
     * Set to the adapter when setData first creates it, so the row can be updated when playback
     * stops or completes.
     */
    private PlayCallback mPlayCallback;

    /**
     * Must run after the views are bound, since initTab, initRefresh and setEmptyView use them;
     * every tab's param starts at offset 0 with the token read once here.
     */
    void init() {
        setTitleText(R.string.task_management);
        initTab();
        initRefresh();
        mLvTask.setEmptyView(mEmptyView);
        mParamsInfos = new ParamsInfo[TASK_STATUS.length];
        String token = myPrefs.sessionId().get();
        for (int i = 0; i < mParamsInfos.length; i++) {
            TaskListParam param = new TaskListParam(token, 0, TASK_STATUS[i]);
            ParamsInfo paramsInfo = new ParamsInfo();
            paramsInfo.param = param;
            mParamsInfos[i] = paramsInfo;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab from offset 0 each time the screen returns to the foreground,
        // for example after creating a task; the dialog is hidden in the request callback.
        showMyDialog("");
        loadData(mCurrentIndex, true);
    }

    /**
     * One shared listener finds the clicked child by identity: that child becomes selected and its
     * tab reloads from scratch, while every other child is deselected and stopPlay is called once
     * per such child. Tab 0 starts selected, matching mCurrentIndex = 0.
     */
    private void initTab() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mLlTab.getChildCount(); i++) {
                    View view = mLlTab.getChildAt(i);
                    if (v == view) {
                        mCurrentIndex = i;
                        view.setSelected(true);
                        mDataSet.clear();
                        loadData(mCurrentIndex, true);
                    } else {
                        view.setSelected(false);
                        stopPlay();
                    }
                }
            }
        };
        for (int i = 0; i < mLlTab.getChildCount(); i++) {
            View child = mLlTab.getChildAt(i);
            child.setOnClickListener(listener);
            if (i == 0) {
                child.setSelected(true);
            }
        }
    }

    /**
     * Pulling down refreshes the current tab and pulling up appends its next page.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadData(mCurrentIndex, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mCurrentIndex, true);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks pass mLvTask instead of the frame's content view, so the decision
                // follows the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mLvTask, footer);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvTask, header);
            }
        });
    }

    private View createEmptyView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.list_empty_common, null);
    }

    /**
     * A refresh resets the tab's offset to 0, clears loadedAll and empties the shared list before
     * requesting. A load-more on a tab already marked loadedAll only ends the pull animation and
     * sends nothing. Example: after a page whose response offset was 20, load-more sends offset
     * 20; if that response's offset is 0, later load-mores stop here.
     */
    private void loadData(final int selectedIndex, final boolean refresh) {
        ParamsInfo paramsInfo = mParamsInfos[selectedIndex];
        final TaskListParam param = paramsInfo.param;
        if (refresh) {
            param.setOffset(0);
            paramsInfo.loadedAll = false;
            mDataSet.clear();
        } else if (paramsInfo.loadedAll) {
            loadComplete();
            return;
        }
        Call<TaskMgrListResult> call = userBiz.taskMgrList(param);
        // selectedIndex is captured here, and a response is applied only while that tab is still
        // current.
        MyCallback<TaskMgrListResult> callback = new MyCallback<TaskMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrListResult resp) {
                if (selectedIndex == mCurrentIndex) {
                    updateResponse(resp, selectedIndex, refresh);
                }
                hideDialog();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TaskMgrListResult> call, Throwable t) {
                hideDialog();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        };
        call.enqueue(callback);
    }

    /**
     * Called after every request and on the loadedAll shortcut, so neither pull indicator is left
     * spinning.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Only a status-1 response changes anything. The server's offset becomes the tab's next
     * request offset; a refresh clears the list again so the page replaces rather than appends.
     * setData runs even when data is null, rebinding the current list.
     */
    private void updateResponse(TaskMgrListResult resp, final int selectedIndex, boolean refresh) {
        if (resp != null && resp.getStatus() == 1) {
            TaskMgrListData data = resp.getData();
            if (data != null) {
                List<TaskMgrListBean> queries = data.getList();
                int offset = data.getOffset();
                // An offset of 0 from the server means there are no further pages
                if (offset == 0) {
                    mParamsInfos[selectedIndex].loadedAll = true;
                } else {
                    mParamsInfos[selectedIndex].offset = offset;
                    mParamsInfos[selectedIndex].param.setOffset(offset);
                }
                if (refresh) {
                    mDataSet.clear();
                }
                if (queries != null && queries.size() > 0) {
                    mDataSet.addAll(queries);
                }
            }
            setData(mDataSet);
        }
    }

    /**
     * The adapter is created once and later just refreshed with the list. The listeners are
     * reattached on each call and capture list, which is mDataSet itself, so lookups by position
     * see later changes. Row clicks and adapter clicks both stop playback and open the details
     * screen with the item's id, ignoring positions past the end of the list.
     */
    private void setData(final List<TaskMgrListBean> list) {
        mAdapter = (SimpleTaskAdapter) mLvTask.getAdapter();
        if (mAdapter == null) {
            mAdapter = new SimpleTaskAdapter(this, list);
            setPlayCallback(mAdapter);
            mLvTask.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
        final Context context = this;
        mLvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stopPlay();
                if (list.size() > position) {
                    TaskMgrDetailsActivity_.intent(context).extra("id",
                            list.get(position).getId()).start();
                }
            }
        });
        mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                stopPlay();
                if (list.size() > position) {
                    TaskMgrDetailsActivity_.intent(context).extra("id",
                            list.get(position).getId()).start();
                }
            }
        });
        mAdapter.setOnPlayListener(new SimpleTaskAdapter.OnPlayListener() {
            @Override
            public void onStop(int position, int subPosition) {
                // Records the attachment as mVoice before stopping, so the playing flag that
                // stopPlay clears is this attachment's.
                Attachment voice = getVoice(list, position, subPosition);
                mVoice = voice;
                stopPlay(voice, position, subPosition);
            }

            @Override
            public void onPlay(int position, int subPosition) {
                Attachment voice = getVoice(list, position, subPosition);
                startPlay(voice, position, subPosition);
            }

            @Override
            public void onRemove(int position, int subPosition) {
            }
        });
    }

    /**
     * Returns the subPosition-th voice of the item at position, or null when the item, its voice
     * list or that index is missing; a voice it finds is also stored in mPlayData. position itself
     * is not range-checked before list.get.
     */
    private Attachment getVoice(List<TaskMgrListBean> list, int position, int subPosition) {
        Attachment voice = null;
        TaskMgrListBean bean = list.get(position);
        List<Attachment> voices = null;
        if (bean != null) {
            voices = bean.getVoices();
        }
        if (voices != null && voices.size() > subPosition) {
            voice = voices.get(subPosition);
        }
        if (voice != null) {
            Map<Integer, Attachment> pos;
            if (mPlayData.containsKey(position)) {
                pos = mPlayData.get(position);
            } else {
                pos = new HashMap<>();
                mPlayData.put(position, pos);
            }
            pos.put(subPosition, voice);
        }
        return voice;
    }

    /**
     * Dispatches the header buttons by view id; back stops playback before finishing.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_new_task) {
            createTask();
        } else if (id == R.id.tv_new_voice_task) {
            createVoiceTask();
        } else if (id == R.id.iv_back) {
            stopPlay();
            finish();
        }
    }

    private void createTask() {
        stopPlay();
        TaskMgrCreateActivity_.intent(this).start();
    }

    private void createVoiceTask() {
        stopPlay();
        TaskMgrVoiceEditActivity_.intent(this).start();
    }

    /**
     * Only asks the adapter to stop its playback state, and does nothing before setData has
     * created the adapter.
     */
    private void stopPlay() {
        if (mAdapter != null) {
            mAdapter.stopPlay();
        }
    }

    /**
     * Releases the player and nulls it, so the next startPlay creates a fresh one, then tells the
     * adapter that position/subPosition stopped.
     */
    private void stopPlay(Attachment voice, int position, int subPosition) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayCallback != null) {
            mPlayCallback.onPlayCompletion(position, subPosition);
        }
        if (voice != null && voice.isPlaying()) {
            mVoice.setPlaying(false);
        }
    }

    /**
     * At most one MediaPlayer exists, because the previously recorded attachment is stopped first.
     * Playback goes ahead only for a voice with a non-empty URL that is not already flagged as
     * playing. It is prepared asynchronously and started in onPrepared. On completion the adapter
     * is notified, the flag cleared and the player released. An IOException from setDataSource
     * shows a toast instead.
     */
    private void startPlay(final Attachment voice, int position, int subPosition) {
        stopPlay(mVoice, mPlayPos, mPlaySubPos);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
                if (!voice.isPlaying()) {
                    voice.setPlaying(true);
                    mVoice = voice;
                    mPlayPos = position;
                    mPlaySubPos = subPosition;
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
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mPlayer.start();
                        }
                    });
                    mPlayer.setDataSource(this, Uri.parse(mVoice.getUrl()));
                    mPlayer.prepareAsync();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(this.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    private void setPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key stops playback, then the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paging state for one tab: loadedAll is set when the server returns offset 0 and cleared
     * again by a refresh.
     */
    static class ParamsInfo {
        TaskListParam param;
        int offset;
        boolean loadedAll;
    }

}

/*
 * Shows conflicts in one tab per child of mTabLayout, with pull-to-refresh and load-more paging on
 * the list. Tab 0 is loaded from conflictPosed and every other tab from conflictReceived. Each tab
 * keeps its own state in parallel structures indexed by tab position: cached items in mDataList,
 * the next server offset in mOffsets, and whether more pages exist in mHasMoreArr. init must run
 * after the view fields are bound, because initData sizes these structures from mTabLayout's
 * children. Results for a tab always update its cache, but they reach the adapter only while that
 * tab is still selected.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ConflictsResolveActivity extends BaseDetailsActivity {
    private static final int REQUEST_PENDING_CONFLICT = 5000;

    /**
     * Holds one list per tab, in tab order; it grows to the tab count in initData.
     */
    private List<List<ConflictBean>> mDataList = new ArrayList<>();
    private ConflictListAdapter mAdapter;
    /**
     * Holds the selected tab, which starts at 0 to match the tab that initTabChild marks selected.
     */
    private int mCurrentIndex;
    private int[] mOffsets;
    private boolean[] mHasMoreArr;

    LinearLayout mTabLayout;

    ListView mListView;

    View mEmptyView;

    PtrClassicFrameLayout mPtrFrame;

    TextView mReceivedCount;

    TextView mReplyCount;

    TextView mSubmitText;
    View mSubmitView;

    TextView mTvUnread;

    /**
     * Holds the count behind the red dot; it is only read here, and showPendingConflicts sets it
     * to 0.
     */
    int unreadCount;

    void init() {
        setTitleText(R.string.resolve_conflicts);
        setRight1SRC(R.drawable.ic_conflict_pending);
        mSubmitText.setText("申请调解");
        mListView.setEmptyView(mEmptyView);
        initData();
        initRefresh();
        // The loading indicator stays up until loadComplete runs after the first request, which
        // onResume starts.
        showLoading("");
        registerAudioService();
        mTvUnread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the current tab every time the screen comes back to the front. As a refresh, it
     * requests from offset 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(mCurrentIndex, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's playback and listeners before the audio service is unregistered.
        release();
        unregisterAudioService();
    }

    /**
     * With three tab children, this makes arrays of length 3, each tab with offset 0, hasMore true
     * and an empty list, and it attaches a click handler to every tab.
     */
    private void initData() {
        int childCount = mTabLayout.getChildCount();
        mOffsets = new int[childCount];
        mHasMoreArr = new boolean[childCount];
        for (int i = 0; i < childCount; i++) {
            mOffsets[i] = 0;
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<ConflictBean>());

            initTabChild(i);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                // Tests mListView instead of the frame's content view, because the list is what
                // scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, footer);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the tab has no more pages, this ends the load-more animation without
                // sending a request.
                if (mHasMoreArr[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the offset, the flag and the cached list before the reload.
                initParam(mCurrentIndex);
                loadData(mCurrentIndex, true);
            }

        });
    }

    private void initParam(int index) {
        mHasMoreArr[index] = true;
        mOffsets[index] = 0;
        mDataList.get(index).clear();
    }

    private void initTabChild(final int index) {
        View v = mTabLayout.getChildAt(index);
        // Only tab 0 starts selected.
        if (index == 0) {
            v.setSelected(true);
        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = mTabLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = mTabLayout.getChildAt(i);
                    if (index == i) {
                        mCurrentIndex = i;
                        // Shows the tab's cached list at once, then replaces it when the refresh
                        // returns.
                        switchContent(mCurrentIndex);

                        loadData(index, true);
                        child.setSelected(true);

                    } else {
                        child.setSelected(false);
                    }

                }
            }
        });
    }

    private void switchContent(int index) {
        setData(mDataList.get(index));
    }

    /**
     * Builds the adapter on the first call and refreshes it afterwards. The click handler looks up
     * the position in the current tab's list, so positions must match the list last passed here.
     */
    private void setData(List<ConflictBean> result) {
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter<>(this, result);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(result);
        }
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int pos) {
                ConflictBean item = mDataList.get(mCurrentIndex).get(pos);
                // Tab 1 opens the details as the receiver; any other tab opens them without that
                // flag.
                if (mCurrentIndex == 1) {
                    ConflictDetailsActivity_.intent(ConflictsResolveActivity.this).id(item.getId())
                            .isReceiver(true).start();
                } else {
                    ConflictDetailsActivity_.intent(ConflictsResolveActivity.this).id(item.getId()).start();
                }
            }
        });
    }

    private void loadData(final int index, final boolean refresh) {
        // A refresh starts at 0; otherwise the request starts at the offset the server returned
        // last time.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffsets[index]);
        // Chooses the endpoint by tab: 0 is posed, and any other index is received.
        Call<ConflictResult> call;
        if (index == 0) {
            call = userBiz.conflictPosed(param);
        } else {
            call = userBiz.conflictReceived(param);
        }
        call.enqueue(new MyCallback<ConflictResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictResult result) {
                // The index was captured when the request was made, so a late reply still fills
                // the tab it was made for.
                List<ConflictBean> dataList = mDataList.get(index);
                // A refresh discards the cached pages only now, once the reply has arrived.
                if (refresh) {
                    dataList.clear();
                    mHasMoreArr[index] = true;
                }
                List<ConflictBean> list = null;
                if (result.getData() != null) {
                    // an offset of 0 means there are no further pages
                    int offset = result.getData().getOffset();
                    // For example, a reply offset of 20 stores 20 for the next load-more. A reply
                    // of 0 marks the tab finished and leaves the stored offset unchanged.
                    if (offset == 0) {
                        mHasMoreArr[index] = false;
                    } else {
                        mOffsets[index] = offset;
                    }
                    list = result.getData().getList();
                }
                // A null data body or list adds nothing, but the offset logic above still runs for
                // a non-null body.
                if (list != null) {
                    dataList.addAll(list);
                }
                if (index == mCurrentIndex) {
                    setData(dataList);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                // On failure the cached list, offset and flag are left as they were.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }

        });
        addTask(call);
    }

    /**
     * Ends both the pull-to-refresh animation and the loading indicator. It is called on every
     * path of a load, including load-more with no pages left.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Reports RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendConflict();
        } else if (id == R.id.iv_right1) {
            showPendingConflicts();
        }

    }

    private void showPendingConflicts() {
        PendingDisputesActivity_.intent(this).start();
        // Hides the red dot as soon as the pending screen is opened.
        unreadCount = 0;
        mTvUnread.setVisibility(View.GONE);
    }

    private void sendConflict() {
        ConflictCreateActivity_.intent(this).createType(6).start();
    }

    /**
     * Does nothing if no data has arrived yet, since the adapter is created only in setData.
     */
    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

}

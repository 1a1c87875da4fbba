/*
 * Quick Q&A screen with one tab per child of mTabLayout, where each tab keeps its own cached
 * question list, next-page offset and has-more flag, all at the same index. Tab 0 loads group
 * questions, tab 1 questions the user posed, and every later tab questions received. Each resume
 * and each tab click reloads the selected tab from the first page, pull-down does the same, and
 * pull-up appends the next page. A response is written into its tab's cache and rendered only if
 * that tab is still selected. init() needs the view fields bound and must run before onResume,
 * because the paging arrays are created there.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 快速问答
 */
public class QuickQuestionListActivity extends BaseDetailsActivity {
    TextView mReplyCount;
    TextView mReceivedCount;
    ImageView mIvNewAnswer;
    ImageView mIvInvitationAnswer;

    LinearLayout mTabLayout;
    ListView mListView;
    View mEmptyView;
    PtrClassicFrameLayout mPtrFrame;

    TextView mTvQuestionNotice;
    TextView mTvAnswerNotice;

    View mSubmitView;
    TextView mSubmitText;
    private QuestionListAdapter mAdapter;
    private InviteAnswerListAdapter mInviteAdapter;
    private int mCurrentIndex;
    /**
     * One cached list per tab, created in initData; switching tabs shows the cache at once while
     * the fresh load is in flight.
     */
    private List<List<QuestionBean>> mDataList = new ArrayList<>();
    /**
     * Offset to send with the next request for each tab; 0 asks for the first page.
     */
    private int[] mOffsets;
    private boolean[] mHasMoreArr;

    /**
     * Badge counters start at 0; opening tab 1 or tab 2 resets the matching counter and hides its
     * badge.
     */
    int answerCount;
    int invitationAnswer;

    void init() {
        String title = "快速问答";
        setTitleText(title);
        mSubmitText.setText("提问");
        // initData has to run before initRefresh and any load because it sizes the arrays that
        // both index by tab.
        initData();
        initRefresh();
        // The loading indicator is closed by loadComplete once the first request finishes.
        showLoading("");
        updateAnswer();
    }

    private void updateAnswer() {
        mIvNewAnswer.setVisibility(answerCount > 0 ? View.VISIBLE : View.GONE);
        mIvInvitationAnswer.setVisibility(invitationAnswer > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 on every return, which also picks up questions created on the
        // screen opened by sendQuestion.
        loadData(mCurrentIndex, true);
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    private void initData() {
        // With 3 tab children this yields 3 offsets, 3 flags and 3 empty lists, so every index
        // used later must be below the tab count.
        int childCount = mTabLayout.getChildCount();
        mOffsets = new int[childCount];
        mHasMoreArr = new boolean[childCount];
        for (int i = 0; i < mOffsets.length; i++) {
            mOffsets[i] = 0;
            // Boolean arrays default to false, so each tab is marked as having more pages until a
            // response returns offset 0.
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<QuestionBean>());
            initTabChild(i);
        }

    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is checked instead of the frame's content view, so load-more
                // triggers only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMoreArr[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    // When no more pages exist, the footer is still finished so the frame does not
                    // stay stuck in its loading state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the cached list up front, so a refresh that returns nothing leaves the
                // tab empty rather than stale.
                initParam(mCurrentIndex);
                loadData(mCurrentIndex, true);
            }
        });

    }

    private void initParam(int currentIndex) {
        mHasMoreArr[currentIndex] = true;
        mOffsets[currentIndex] = 0;
        mDataList.get(currentIndex).clear();
    }

    private void initTabChild(final int index) {
        View child = mTabLayout.getChildAt(index);
        if (index == 0) {
            child.setSelected(true);
        }
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects only the clicked tab and deselects the rest, then shows its cache and
                // reloads it from the first page.
                int childCount = mTabLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mTabLayout.getChildAt(i);
                    if (index == i) {
                        mCurrentIndex = i;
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
        List<QuestionBean> data = mDataList.get(index);
        setData(data, index);
    }

    private void setData(final List<QuestionBean> list, final int index) {
        // Tab 1 and tabs other than 2 share the question adapter, while tab 2 uses the invite
        // adapter.
        if (index == 1) {//我的提问
            setMyQuestData(list);
            answerCount = 0;
            updateAnswer();
        } else if (index == 2) {//邀请我回答
            invitationAnswer = 0;
            updateAnswer();
            setInviteAnswer(list);
        } else {
            setMyQuestData(list);
        }
        mListView.setEmptyView(mEmptyView);
    }

    private void setInviteAnswer(final List<QuestionBean> list) {
        // Each adapter is created once and reused; it is reattached only when the list currently
        // shows the other adapter.
        if (mInviteAdapter == null) {
            mInviteAdapter = new InviteAnswerListAdapter<>(this, list);
        }
        if (mInviteAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mInviteAdapter);
        }
        mInviteAdapter.refresh(list);
        mInviteAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The listener captures the list that was just shown, so a position maps into the
                // same tab's cache.
                showQuestionDetails(list.get(position));
            }
        });
        mListView.setEmptyView(mEmptyView);
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final int index, final boolean refresh) {
        if (refresh) {
            mOffsets[index] = 0;
            mHasMoreArr[index] = true;
        }
        // A refresh has already reset the offset above, so this sends 0; a load-more sends the
        // offset saved from the last response.
        QuestionSearchParam param = new QuestionSearchParam(myPrefs.sessionId().get(), mOffsets[index]);
        Call<GroupQuestionResult> call;
        if (index == 0) {
            call = userBiz.questionFromGroup(param);
        } else if (index == 1) {
            call = userBiz.questionPosed(param);
        } else {
            // Every index from 2 up uses the received-questions request.
            call = userBiz.questionReceived(param);
        }
        call.enqueue(new MyCallback<GroupQuestionResult>(QuickQuestionListActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                List<QuestionBean> list = mDataList.get(index);
                if (refresh) {
                    // Clearing only on success keeps the old rows visible while a refresh request
                    // is pending.
                    list.clear();
                }
                List<QuestionBean> list1 = null;
                if (result.getData() != null) {
                    // an offset of 0 means there are no further pages
                    int offset = result.getData().getOffset();
                    // Example: the first page returns offset 20, so the next load-more sends 20; a
                    // later response returning 0 marks the tab finished and keeps the stored
                    // offset unchanged.
                    if (offset == 0) {
                        mHasMoreArr[index] = false;
                    } else {
                        mOffsets[index] = offset;
                    }
                    list1 = result.getData().getList();
                }
                if (list1 != null) {
                    list.addAll(list1);
                }
                // The user may have switched tabs while this request was running; the data is then
                // only cached until that tab is shown again.
                if (index == mCurrentIndex) {
                    setData(list, index);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        // Guarded because this can run before the frame has been bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Returns RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        }
    }

    private void sendQuestion() {
        QuestionCreateActivity_.intent(this).createType(5).start();
    }

    private void showQuestionDetails(QuestionBean item) {
        // The last tab counts as the invite tab; with 3 tabs that is index 2, the same tab setData
        // gives the invite adapter, and its details open in invite-me-to-answer mode.
        if (mCurrentIndex == mTabLayout.getChildCount() - 1) {//邀请我回答
            GroupQuestionDetailsActivity_.intent(this).groupId(item.getGroupId()).questionId(item.getId())
                    .inviteMeAnswer(true).start();
        } else {
            GroupQuestionDetailsActivity_.intent(this).groupId(item.getGroupId()).questionId(item.getId()).start();
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of questions from the server. A filter menu switches between
 * all questions and the logged-in user's own questions, and buttons open question creation,
 * search, a policy page and invited answers. init runs once the views are bound: it wires the
 * refresh handler, builds the filter entries and starts the first load. loadData is the one fetch
 * path for the first load, pull-down, load-more, a filter change and the tagged refresh event. It
 * keeps paging state in mOffset, mTs and mHasMore and appends each page to mDataList, which
 * setData hands to the adapter. The EventBus registration made in init is undone in onDestroy,
 * together with the audio service and adapter playback.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.eventBus.DataBean_lib_common_019;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/*****
 * 快速提问列表
 */
public class QuickQuestionListActivityEx extends BaseDetailsActivity {

    /**
     * These view fields are assigned by QuickQuestionListActivityEx_ when the content view is set,
     * so they are null before init runs.
     */
    ListView mListView;
    View mEmptyView;
    PtrClassicFrameLayout mPtrFrame;
    TextView mSubmitText;
    View mSubmitView;
    ImageView mIvFilter;
    TextView mTvUnread;

    /**
     * Holds every page loaded since the last refresh. The adapter and the item click handler read
     * this same list, so a clicked position indexes the row that was shown.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Holds one entry per label in the resource array, in array order, so a position in the filter
     * menu indexes straight into this list.
     */
    private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<>();

    private QuestionListAdapter mAdapter;
    private AddCategoriesAdapter mFilterAdapter;
    private MyPublishActivity.CategoryItem mCategory;//当前选中的类型
    /**
     * Becomes false once the server answers with offset 0. Load-more then only closes the spinner
     * and shows a toast.
     */
    private boolean mHasMore;
    /**
     * Start of the next page sent to the server. It is reset to 0 on refresh and replaced by each
     * non-zero offset the server returns.
     */
    private int mOffset;
    int answerCount;
    int invitationAnswer;
    /**
     * Forwarded to the policy page. It stays 0 when the starting intent did not carry it.
     */
    long polcyModuleId;


    Dialog piontsChangeDialog = null;

    /**
     * 0 means no user filter; otherwise it holds the logged-in user's id, chosen through the
     * filter menu. Every reload reuses it, so the filter survives pull-to-refresh and tagged
     * refreshes.
     */
    private long mLoginUserId = 0;

    /**
     * Server token taken from the last response and sent back with every request. A refresh does
     * not clear it.
     */
    private String mTs = "";

    /**
     * Runs once the views are bound. The refresh handler must be installed before the first load,
     * and the EventBus registration here is undone in onDestroy.
     */
    void init() {
        setTitleText("快速问答");
        mSubmitText.setText("提问");
        initRefresh();
        initCategories();
        //未读红点
        Utils.setRedBallVisibility(mTvUnread, 50);

        registerAudioService();
        EventBus.getDefault().register(this);
        // The indicator opened here is closed by loadComplete, on success and on failure alike.
        showLoading("");
        loadData(true, mLoginUserId);
    }

    /**
     * 更新未读红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onShowMessageEvent(DataBean_lib_common_019 bean) {

        // Runs on the main thread, as the thread mode requires, because the event's type goes
        // straight to the badge view helper.
        int type = bean.getType();

        Utils.setRedBallVisibility(mTvUnread, type);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        release();
        unregisterAudioService();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * mAdapter exists only after the first successful load, hence the null check. It then stops
     * animations, playback and listeners in that order.
     */
    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Handles both directions: pulling down reloads from offset 0, and pulling up asks for the
        // next page.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mListView instead of the content view it was given, so load-more depends
                // on whether the list can scroll further.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Even when there are no more pages, the footer spinner must still be closed, or
                // it would keep showing.
                if (mHasMore) {
                    loadData(false, mLoginUserId);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Like load-more, this tests mListView, so a refresh starts only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, mLoginUserId);
            }
        });
    }

    /****
     * 问题分类
     */
    private void initCategories() {
        // Position 1 of this array is the entry that showMenuDialog turns into a filter by the
        // logged-in user.
        String[] categoryList = getResources().getStringArray(R.array.quick_question_type);
        int[] categoryIds = new int[categoryList.length];
        int i = 0;
        for (String cat : categoryList) {
            MyPublishActivity.CategoryItem categoryItem = new MyPublishActivity.CategoryItem();
            categoryItem.label = cat;
            mCategories.add(categoryItem);
            categoryIds[i] = i;
            i++;
        }
        mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
    }


    /**
     * The empty view is attached only once a response has arrived, so it plays no part while the
     * first load is pending.
     */
    private void setData(List<QuestionBean> list) {

        setMyQuestData(list);
        mListView.setEmptyView(mEmptyView);

    }

    /**
     * Creates the adapter on the first call and attaches it only when the ListView holds a
     * different one, so later loads just refresh the data. The click listener is replaced on every
     * call and reads from the list passed in, which is always mDataList.
     */
    private void setMyQuestData(List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter(this, list);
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

    /**
     * @param refresh     是否从头加载
     * @param loginUserId 0表示不按用户筛选
     */
    private void loadData(final boolean refresh, long loginUserId) {
        QuestionSearchParam param;
        // A refresh always asks from 0, and load-more asks from the stored offset; for example,
        // after a page that returned offset 20, the next load-more asks from 20.
        param = new QuestionSearchParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        param.setUserId(loginUserId);


        Call<GroupQuestionResult> c = userBiz.questionFromGroup(param);
        // This timestamp is used only in the log line below.
        long id = new Date().getTime();
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + id + "时间" + DateUtils.getFormatTime(String.valueOf(id)));
        c.enqueue(new MyCallback<GroupQuestionResult>(this, c) {
            @Override
            public void onSuccessRequest(GroupQuestionResult response) {
                // Paging state is reset only when a response arrives, so a failed refresh keeps
                // the old list and offset.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                List<QuestionBean> list = null;
                if (response.getData() != null) {
                    int offset = response.getData().getOffset();
                    String ts = response.getData().getTs();
                    mTs = ts;
                    // An offset of 0 marks the last page. Example: a refresh returns 20, so
                    // mOffset becomes 20 and mHasMore stays true; a later page returning 0 leaves
                    // mOffset at 20 and sets mHasMore to false.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = response.getData().getList();
                }
                // A missing data object or list adds nothing, but the list is still bound again
                // and the spinners are closed.
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable error) {

                // A failure only closes the spinners; the data and paging state stay as they were.
                loadComplete();
            }

        });

    }

    /**
     * mPtrFrame is checked for null, and closeLoading runs either way.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Every click listener bound in QuickQuestionListActivityEx_ routes here, and the action is
     * chosen by view id.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Reports RESULT_OK to the caller before finishing.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendQuestion();
        } else if (id == R.id.iv_view_policy) {
            showPolicy();
        } else if (id == R.id.ll_search) {
            showSearchQuestion();
        } else if (id == R.id.iv_filter) {
            showMenuDialog();
        } else if (id == R.id.v_msg) {
            //清除未读红点
            Utils.clearRedBallDate(50);
            // Clears the unread state through the helpers, then posts a sticky
            // DataBeanRedBallChangeInPage of type 401, which EventBus also delivers to subscribers
            // that register later.
            Utils.resetAllUrendRedBall(50);
            Utils.postEventRedBallChange(400);
            DataBeanRedBallChangeInPage redBallEvent = new DataBeanRedBallChangeInPage();
            redBallEvent.setType(401);
            EventBus.getDefault().postSticky(redBallEvent);

            showInviteAnswer();
        }
    }

    /*****
     * 受邀回答
     */
    private void showInviteAnswer() {
        // After starting the invite list, it zeroes the local count and hides the badge, whatever
        // the helper call just before had set.
        QuickQuestionInviteListActivity_.intent(QuickQuestionListActivityEx.this).start();
        invitationAnswer = 0;
        Utils.setRedBallVisibility(mTvUnread, 50);
        mTvUnread.setVisibility(View.GONE);
    }

    private void showMenuDialog() {
        // The dialog is shown before its window is sized, then anchored top-right. Its top is
        // placed half the filter icon's height below the icon's top; for example, an icon at
        // screen y 200 that is 60 px tall gives y 230.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvFilter.getLocationOnScreen(location);
        params.y = location[1] + mIvFilter.getHeight() / 2;
        dialog.getWindow().setAttributes(params);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_add);
        listView.setAdapter(mFilterAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 1 filters by the stored user id, and any other entry clears the filter
                // with 0. Either way the list reloads from offset 0.
                mCategory = mCategories.get(position);
                if (position == 1) {
                    mLoginUserId = myPrefs.id().get();
                } else {
                    mLoginUserId = 0;
                }
                loadData(true, mLoginUserId);
            }
        });
    }

    private void showSearchQuestion() {
        QuestionSearchActivity_.intent(this).start();
    }

    private void showPolicy() {
        PolicyGuideActivity_.intent(QuickQuestionListActivityEx.this)
                .moduleId(polcyModuleId)
                .start();
    }

    /*****
     * 发问
     */
    private void sendQuestion() {
        QuestionCreateActivity_.intent(QuickQuestionListActivityEx.this)
                .createType(5)
                .start();
    }

    private void showQuestionDetails(QuestionBean questionBean) {
        GroupQuestionDetailsActivity_.intent(QuickQuestionListActivityEx.this)
                .groupId(questionBean.getGroupId())
                .questionId(questionBean.getId())
                .start();
    }

    /**
     * Subscribed through org.simple.eventbus by tag, not through the greenrobot bus used elsewhere
     * here. It reloads from the start and keeps the current user filter.
     */
    @Subscriber(tag = "refresh_quick_question_list")
    private void refresh(String msg) {
        loadData(true, mLoginUserId);
    }

}

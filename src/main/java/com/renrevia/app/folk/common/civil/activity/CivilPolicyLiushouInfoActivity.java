/*
 * Shows one item's detail and its two paged lists, replies and trace entries, and keeps them
 * current through pull gestures and bus events. onInit prepares both lists and calls loadData. The
 * qa_detail response flows through setData, which fills mReplyList and mTraceList, then
 * updateView, which copies the permission flags and paging offsets and redraws the active tab.
 * Pull-down reloads the detail; pull-up routes by mCurrentIndex to loadCommentData or
 * loadTraceData, which append pages while the matching offset is nonzero. The two lists are shared
 * with their adapters, so every change appends to a list and then notifies the adapter.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListData;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouReplyAdapter;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * Detail screen for the item questionId, with a replies tab (index 0) and a trace tab (index 1). Each
 * tab pages by a server-returned offset, where 0 means the end.
 */
@EActivity
public class CivilPolicyLiushouInfoActivity extends BaseActivity {

    /**
     * Drives both pull-down refresh and pull-up load-more; its handler is installed in
     * initRefresh, and every request path ends in loadComplete to close it.
     */
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Outer scroller; it decides whether a pull-down may start and is scrolled when a tab is
     * tapped.
     */
    @ViewById
    ScrollView mScrollView;
    @ViewById
    LinearLayout contentContainer;//主内容区域

    @ViewById
    ImageView iv_avatar;
    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_create_time;
    @ViewById
    TextView tv_content;
    @ViewById
    TextView tv_answer_count;
    @ViewById
    RelativeLayout tab1;
    @ViewById
    RelativeLayout tab2;
    @ViewById
    TextView tv_tab_title1;
    @ViewById
    TextView tv_tab_title2;
    @ViewById
    RecyclerView mRvReply;
    /**
     * One empty view serves both tabs, so each tab switch re-decides its visibility from that
     * tab's list.
     */
    @ViewById
    View emptyView_comments_list;
    @ViewById
    RecyclerView rv_trace;
    @ViewById
    GridView mImageGrid;
    @ViewById
    ViewGroup mReplyContainer;
    /**
     * Measured on screen when a tab is tapped to work out how far to scroll.
     */
    @ViewById
    LinearLayout mTab;
    @ViewById
    RelativeLayout rl_turn_over;
    @ViewById
    RelativeLayout rl_comment;//回复
    @ViewById
    ImageView iv_new_answer;//最新回复标识
    @ViewById
    TextView tv_reply;//回复
    @ViewById
    TextView tv_noreply;//不回复

    /**
     * Holds mReplyList itself, so appending to that list and calling notifyDataSetChanged is how
     * new replies appear.
     */
    private CivilPolicyLiushouReplyAdapter mAdapter;

    /**
     * Latest detail response, stored before its status is checked; updateView reads every field it
     * shows from here.
     */
    QaDetailResult detail_result;

    @Extra
    long questionId;

    /**
     * Cleared only when a load passes isRefresh; every load-more page is appended to the end.
     */
    private List<QaBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();

    /**
     * Sent as the offset of the next reply page request. It stays 0 until a detail arrives, so an
     * early pull-up finds no more pages and just closes.
     */
    private int mCommentOffset = 0;
    private boolean mCommentHasMore;
    private int mTraceOffset = 0;
    private boolean mTraceHasMore;
    private TraceRecyclerAdapter traceRecyclerAdapter;

    /**
     * Copied from the detail in updateView; a value of 0 hides the matching action bar (replyable
     * for rl_comment, assignable for rl_turn_over).
     */
    private int assignable;
    private int assigned;
    private int replyable;
    /**
     * Passed on unchanged when the hand-over screen is opened.
     */
    int assignedCount;


    /**
     * initRefresh runs first so that request callbacks can close the pull frame, and mAdapter
     * exists before loadData because setData notifies it. The trace adapter is created later, on
     * the first detail that carries traces.
     */
    @AfterViews
    void onInit() {
        setTitleText("详情");
        initRefresh();

        mRvReply.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CivilPolicyLiushouReplyAdapter(mReplyList);
        mRvReply.setAdapter(mAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(CivilPolicyLiushouInfoActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(manager);
        // Nested scrolling is off and focus is refused so the trace list scrolls as part of the
        // outer ScrollView.
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);
        //加载详情
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    /**
     * Must run after the lists are filled, because the empty view and the tab redraw read their
     * sizes. A tracesOffset of 20 gives mTraceHasMore true; 0 gives false, and the next pull-up on
     * that tab only closes the frame.
     */
    private void updateView() {
        tv_tab_title1.setText("回复" + "(" + detail_result.getData().replyTotal + ")");
        if (mReplyList.size() < 1) {
            emptyView_comments_list.setVisibility(View.VISIBLE);
        } else {
            emptyView_comments_list.setVisibility(View.GONE);
        }
        assignable = detail_result.getData().assignable;
        assigned = detail_result.getData().assigned;
        replyable = detail_result.getData().replyable;
        assignedCount = detail_result.getData().assignedCount;
        mTraceOffset = detail_result.getData().tracesOffset;
        mTraceHasMore = (mTraceOffset == 0) ? false : true;
        // Reply paging continues the same way from the reply offset returned with the detail.
        mCommentOffset = detail_result.getData().replyOffset;
        mCommentHasMore = (mCommentOffset == 0) ? false : true;

        // showTrackList hides this bar again whatever replyable says, so it only shows on the
        // replies tab.
        if (replyable == 0) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }
        if (assignable == 0) {
            rl_turn_over.setVisibility(View.GONE);
        } else {
            rl_turn_over.setVisibility(View.VISIBLE);
        }
        tv_name.setText(detail_result.getData().obj.name);
        Glide.with(this)
                .load(detail_result.getData().obj.icon)
                .placeholder(R.drawable.ic_avatar)
                .into(iv_avatar);

        tv_create_time.setText(DateUtils.getFormatTime(detail_result.getData().obj.createdAt));
        tv_content.setText(detail_result.getData().obj.content);

        // Stays null when there is no attachment object; setImageData then hides the grid.
        List<Attachment> images = null;
        if (detail_result.getData().obj.attachment != null) {
            images = detail_result.getData().obj.attachment.images;
        }
        setImageData(images);
        // Redraws whichever tab was active, so a refresh keeps the user on the same tab.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
    }

    /**
     * The handler's refresh and load-more callbacks are the only way pull gestures reach the
     * network.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        // setup PtrFrameLayout
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in, View view, View view2) {
                // Checks mScrollView rather than the passed content view, so pull-down starts only
                // when the outer scroller is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(in, mScrollView, view2);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                // With no more pages, loadComplete is still called so the load-more footer closes
                // instead of spinning. For example, on tab 0 with mCommentOffset 0 nothing is
                // requested.
                if (mCurrentIndex == 0) {
                    if (mCommentHasMore) {
                        loadCommentData();
                    } else {
                        loadComplete();
                    }
                } else if (mCurrentIndex == 1) {
                    if (mTraceHasMore) {
                        loadTraceData();
                    } else {
                        loadComplete();
                    }
                } else {
                    loadComplete();
                }

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout in) {
                loadData(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    //加载详情
    private void loadData(final boolean isRefresh) {
        showLoading("");
        SessionAndIdParam param = new SessionAndIdParam(questionId, myPrefs.sessionId().get());
        Call<QaDetailResult> call = userBiz.qa_detail(param);
        call.enqueue(new MyCallback<QaDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(QaDetailResult result) {
                detail_result = result;
                // Status 1100 skips setData and hands the result to the object_liushou_delete
                // subscriber below. loadComplete still runs afterwards on that path too.
                if (result.getStatus() == 1100) {
                    EventBus.getDefault().post(result, "object_liushou_delete");
                } else {
                    setData(isRefresh, result);
                }

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaDetailResult> call, Throwable e) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Covers the content with the error view for that status, then shows the server message.
     * Confirming posts object_liushou_delete_refresh with an empty string and closes this screen.
     */
    @Subscriber(tag = "object_liushou_delete")
    private void object_delete(QaDetailResult result) {
        showError(contentContainer, result.getStatus());
        //提示框
        showAlertDialog(result.getMsg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("", "object_liushou_delete_refresh");
                finish();
            }
        });
    }

    /**
     * Order matters: replies and traces are appended and their adapters set up first, then
     * updateView reads list sizes for the empty view and tab state.
     */
    private void setData(boolean isRefresh, QaDetailResult result) {
        if (isRefresh) {
            mReplyList.clear();
            mTraceList.clear();
        }

        /**
         * 回复列表区域
         */
        updateReplyListArea(result.getData().replies);

        /**
         * 跟踪回复列表区域
         */
        if (result.getData().traces != null) {
            mTraceList.addAll(result.getData().traces);
        }

        setTraceData(mTraceList);

        /**
         * 更新列表
         */
        updateView();
    }

    /**
     * Closes both the pull frame and the loading dialog opened in loadData. The null check lets
     * callbacks that arrive before the views are bound pass safely.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * One handler for every click; the branches are chosen by view id.
     */
    @Click({R.id.tv_reply, R.id.iv_stars_comment, R.id.tab1, R.id.tab2, R.id.rl_turn_over})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_reply) {//回复
            CivilPolicyLiushouAnswerCreateActivity_.intent(this).id(questionId).start();
        } else if (id == R.id.iv_stars_comment) {//标准评星
            new DialogService().showMentalityVoteDialog(CivilPolicyLiushouInfoActivity.this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int stars, String content, boolean isNimingFlag) {
                    LogUtils.e("", stars + " " + content + isNimingFlag);
                    //评价创建
                    CommentCreateRequestBean bean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    bean.id = questionId;
                    bean.stars = stars;
                    bean.content = content;
                    // The anonymous checkbox value is sent as 1 or 0.
                    if (isNimingFlag == true) {
                        bean.anonymous = 1;
                    } else {
                        bean.anonymous = 0;
                    }
                    commentCreate(bean);
                }
            });
        } else if (id == R.id.tab1) {//回复
            showCommentsList();
            // The scroll distance is the tab's screen y minus 44 dp minus the status bar height.
            // For example, a y of 900 px at density 3 with a 72 px status bar gives 900 − 132 − 72
            // = 696 px.
            final int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(this, 44) - StatusBarUtil.getStatusBarHeight(this);//需要进行滚动的距离
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            // After the next layout pass, it scrolls by the same distance once more. The listener
            // removes itself first, so this happens only once per tap.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);

                }
            });
        } else if (id == R.id.tab2) {//跟踪
            showTrackList();
            // Same scroll sequence as the replies tab, run after switching to the trace list.
            final int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(this, 44) - StatusBarUtil.getStatusBarHeight(this);//需要进行滚动的距离
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);

                }
            });
        } else if (id == R.id.rl_turn_over) {//转交
            // Opens the hand-over flow for this item, passing assignedCount read from the latest
            // detail.
            IntentJumpUtils.jumpToAssign(this, 32, (int) questionId, assignedCount);
        }

    }

    /**
     * Read by updateView, the load-more handler and setTraceRecycleAdapter. It starts at 0, so the
     * first detail is shown on the replies tab.
     */
    private int mCurrentIndex = 0;

    /**
     * Sets the tab index before the list checks, so later trace loads know the trace tab is
     * showing. The reply button label is reused here as the process rating label.
     */
    private void showTrackList() {
        rl_comment.setVisibility(View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);
        if (mTraceList == null || mTraceList.size() < 1) {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the reply bar from replyable, which showTrackList had hidden. It then clears the
     * empty view and shows it again only if there are no replies.
     */
    private void showCommentsList() {
        if (replyable == 0) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("回复");
        tab1.setSelected(true);
        tab2.setSelected(false);
        rv_trace.setVisibility(View.GONE);
        if (mReplyList == null || mReplyList.size() < 1) {
            showEmptyView();
            mRvReply.setVisibility(View.GONE);
        } else {
            mRvReply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 评价创建
     */
    private void commentCreate(CommentCreateRequestBean bean) {
        // Only status 1 reloads the detail, so the new rating appears. Any other status, and any
        // failure, only close the loading state.
        Call<CommentListResult> call = userBiz.comment_create(bean);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                if (result.getStatus() == 1) {
                    //更新评价
                    loadData(true);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable e) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Another screen can ask for a reload by posting on this tag; the string payload is ignored.
     */
    @Subscriber(tag = "policy_liushou_detail_refresh")
    private void refresh(String object) {
        loadData(true);
    }

    /**
     * The grid adapter is created once and refreshed after that, and its size is recomputed each
     * time. The click listener is replaced on every call, so it always opens this call's image
     * list.
     */
    private void setImageData(final List<Attachment> images) {
        //设置图片区域
        if (images != null && images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, images);
            adapter.setEdit(false);
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(images);
        }

        updateGridViewSize(mImageGrid, adapter);

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                browseImages(index, (ArrayList<Attachment>) images);
            }
        });
    }

    /**
     * 更新回复列表区域
     */
    private void updateReplyListArea(List<QaBean> replies) {
        mReplyList.addAll(replies);
        mAdapter.notifyDataSetChanged();
    }

    //加载跟踪数据
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) questionId);
        param.setEntityCategory(10);
        Call<TraceQuestionListResult> traceQuestionListResultCall = userBiz.traceList(param);
        traceQuestionListResultCall.enqueue(new MyCallback<TraceQuestionListResult>(this, traceQuestionListResultCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                if (result.getData() != null) {
                    TraceListData traceListData = result.getData();
                    mTraceOffset = traceListData.getOffset();
                    List<QuestionBeanDetail.TracesBean> data = traceListData.getList();
                    mTraceList.addAll(data);
                    traceRecyclerAdapter.notifyDataSetChanged();
                }

                if (mTraceOffset == 0) {
                    mTraceHasMore = false;
                } else {
                    mTraceHasMore = true;
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable e) {
                loadComplete();
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Delegates all work to setTraceRecycleAdapter.
     */
    private void setTraceData(List<QuestionBeanDetail.TracesBean> traces) {
        setTraceRecycleAdapter(traces);

    }

    /**
     * The first non-empty call creates the adapter on the given list, which is mTraceList in every
     * call; later calls only notify it. With no traces the list is hidden, and the empty view is
     * shown only when the trace tab is active.
     */
    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> data) {
        if (data != null && data.size() > 0) {
            hideEmptyView();
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(CivilPolicyLiushouInfoActivity.this, data);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }

    /**
     * Requests the reply page at mCommentOffset. The new offset alone sets mCommentHasMore, and
     * returned replies are appended after the ones already loaded.
     */
    private void loadCommentData() {
        QaReplyListRequestBean bean = new QaReplyListRequestBean(myPrefs.sessionId().get(), mCommentOffset);
        bean.id = questionId;
        Call<QaReplyListResult> qaReplyListResultCall = userBiz.qa_reply_list(bean);
        qaReplyListResultCall.enqueue(new MyCallback<QaReplyListResult>(this, qaReplyListResultCall) {
            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                QaReplyListData replyListData = null;
                if (result.getData() != null) {
                    replyListData = result.getData();
                    mCommentOffset = replyListData.offset;
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }

                if (replyListData != null) {
                    List<QaBean> replies = replyListData.list;
                    mReplyList.addAll(replies);
                    mAdapter.notifyDataSetChanged();

                }

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable e) {
                // Closes the pull frame before showing the error toast, so a failed page does not
                // leave the footer spinning.
                loadComplete();
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空视图
     */
    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    /**
     * Reloads the whole detail when this tag is posted; the payload is unused.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String event) {
        loadData(true);
    }

    /**
     * Same full reload as the other refresh tags, for this event.
     */
    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String event) {
        loadData(true);
    }

}

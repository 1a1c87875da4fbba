/*
 * Shows the details of one reported item: the reporter and target header, attached images, and two
 * tabs, one for replies with a satisfaction block and one for the handling trace. fetch loads the
 * detail by mId and builds a summary bean. updateData then copies flags and paging cursors into
 * fields, appends into the shared reply, trace and attachment lists, and redraws the header, the
 * rating controls, the current tab and both list adapters. Pull-to-refresh reloads the detail, and
 * load-more pages whichever list the visible tab shows; a cursor of 0 means that list has no more
 * pages. Submitting a rating, resuming, an OK activity result and two event-bus tags all reload
 * the whole detail.
 */
package com.renrevia.app.folk.common.sari.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.sari.activity.SariHandsupCommentCreateActivity_;
import com.renrevia.app.folk.common.sari.bean.DisasterHandsUpDetailData;
import com.renrevia.app.folk.common.sari.bean.DisasterHandsUpDetailResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionSatisfyListActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 应急上报-汇报详情
 */
public class SariHandsUpDetailsFragment extends BaseFragment {

    /**
     * Argument key for the item id. onInit reads it as a long into mId and leaves mId at 0 when
     * the key or the arguments are missing.
     */
    public static final String K_ID = "k_id";

    private static final String TAG = SariHandsUpDetailsFragment.class.getSimpleName();

    TextView tv_hands_up_name;
    TextView tv_hands_up_phone;

    TextView tv_target_name;
    TextView tv_target_address;
    TextView tv_target_region;

    ImageView iv_avatar;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;

    PtrClassicFrameLayout mPtrFrame;
    ViewGroup mReplyContainer;
    private Call<QuestionResultDetail> mCall;

    TextView tv_satisfy_more;

    View emptyView_comments_list;
    private AudioAdapter<Attachment> mAudioAdapter;
    private ImageAdapter mImagesAdapter;
    private PolicyAdviceAdapter mReplyAdapter;
    private Call<QuestionReplyListResult> mReplyListCall;
    private Call<TraceQuestionListResult> mTraceListCall;
    private boolean mCommentHasMore;
    private TraceRecyclerAdapter traceRecyclerAdapter;
    private boolean mTraceHasMore;

    TextView tv_reply;
    RelativeLayout rl_comment;

    TextView tv_tab_title1;
    RelativeLayout tab1;

    TextView tv_tab_title2;
    RelativeLayout tab2;
    RelativeLayout rl_turn_over;

    RecyclerView mRvImages;
    RecyclerView mRvReply;
    RecyclerView rv_trace;
    LinearLayout mTab;
    ScrollView mScrollView;

    /**
     * These lists back the reply adapter, the trace adapter and the satisfaction list. updateData
     * and the paging loaders append to the first two, so fetch must clear them before a refill or
     * rows would repeat.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    List<CommentsBean> mCommentsList = new ArrayList<>();
    /**
     * Index of the visible tab: 0 is replies and 1 is the handling trace. Load-more, the write
     * button, the empty view and the trace adapter setup all branch on it.
     */
    private int mCurrentIndex = 0;
    private int mReplyCount;
    /**
     * Server cursors for the next reply and trace page. A value of 0 always means there is no
     * further page.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;
    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    private long mId;
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Flags copied from each detail response. replyable toggles the reply bar and assignable the
     * turn-over entry; assigned decides whether the trace can be rated.
     */
    private int replyable = 0, assigned = 0, assignable = 0;
    int assignedCount;
    LinearLayout ll_satisfy;
    ListView mLvSatisfy;
    QuestionSatisfyAdapter questionSatisfyAdapter;
    ImageView iv_stars_comment;
    /**
     * Set by showCommentsAndStars and read again on every tab switch, so the satisfaction block
     * and the rating icon come back without re-reading the detail.
     */
    private boolean ivStarsContentVisiable = false;
    private boolean ivStarsIconVisiable = false;

    /**
     * Summary of the latest detail response. The avatar click reads its user id and anonymous
     * flag, and getBean exposes it.
     */
    private PolicyAdviceBean bean;

    public PolicyAdviceBean getBean() {
        return bean;
    }

    /**
     * Reads the id argument, then sets up the reply, trace and image lists and the pull frame.
     * updateData and showHeaderView use the adapters made here, so this setup has to run before
     * any detail response is handled.
     */
    void onInit() {

        if (getArguments() != null && getArguments().containsKey(K_ID)) {
            mId = getArguments().getLong(K_ID);
        }
        /**
         * 回复数据
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            // Returning false stops the reply list from scrolling by itself, so all of its rows
            // are laid out inside the outer ScrollView, which does the scrolling.
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滚动
                return false;
            }
        };
        mRvReply.setLayoutManager(linearLayoutManager);
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);

        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);
        mRvReply.setAdapter(mReplyAdapter);

        //处理过程
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(layoutManager);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);
        /**
         * 图片列表
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3,
                GridLayoutManager.VERTICAL, false);
        // Gives each cell of the three-column grid spacing on its right and bottom only, with none
        // on its left or top.
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(
                        R.dimen.policy_advice_details_list_image_horizontal_spacing),
                        getResources().getDimensionPixelOffset(
                                R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });
        mRvImages.setLayoutManager(gridLayoutManager);
        mImagesAdapter = new ImageAdapter(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The cast holds because mAttachments is created as an ArrayList and is afterwards
                // only cleared and appended to.
                ArrayList<Attachment> images = (ArrayList<Attachment>) mAttachments;
                browserImages(position, images, false);
            }
        });
        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看所有满意度
                GroupQuestionSatisfyListActivity_.intent(getContext()).id(mId).sari(true).start();
            }
        });
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the inner ScrollView instead of the frame's content view, so load-more is
                // judged by the view that actually scrolls.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more pages only the list of the visible tab, and only while that list's
                // cursor is non-zero. In every other case it just ends the pull so the footer does
                // not stay open.
                if (mCurrentIndex == 0) {
                    if (mCommentHasMore) {
                        loadReplyData();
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
            public boolean checkCanDoRefresh(final in.srain.cube.views.ptr.PtrFrameLayout frame, android.view.View content, android.view.View header) {
                // Pull-to-refresh is allowed only when the inner ScrollView can no longer scroll
                // up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final in.srain.cube.views.ptr.PtrFrameLayout frame) {
                fetch(true);
            }
        });
    }

    /**
     * Ends the pull state of the frame. The detail, reply and trace callbacks call it on both
     * success and failure.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads the detail each time it resumes, so changes made on other screens show
        // up here.
        fetch(true);
    }

    /**
     * 查询详情
     *
     * @param refresh
     */
    private void fetch(final boolean refresh) {
        // Requests the detail by mId with the stored session id. Every caller passes refresh as
        // true, so the reply and trace lists are always rebuilt from scratch.
        Call<DisasterHandsUpDetailResult> call = userBiz.disaster_report_detail(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<DisasterHandsUpDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(DisasterHandsUpDetailResult result) {
                // A status of 1100 is not rendered. The result is posted on the "object_delete"
                // tag instead, and the page keeps its current content.
                if (result.getStatus() == 1100) {
                    EventBus.getDefault().post(result, "object_delete");
                } else {
                    // Attachments are cleared on every response because updateData appends the
                    // images again.
                    mAttachments.clear();
                    if (refresh) {
                        mReplyList.clear();
                        mTraceList.clear();
                    }
                    if (result.getData() != null) {
                        // obj is a field, so when a response has no data it keeps the previous
                        // detail and updateData renders that one again.
                        obj = result.getData().object;
                        PolicyAdviceBean mbean = new PolicyAdviceBean();
                        mbean.setId(obj.getId());
                        mbean.setCreatedAt(obj.getCreatedAt() + "");
                        mbean.setCategory(obj.getCategory());
                        mbean.setUserId(obj.getUserId());
                        mbean.setIcon(obj.getIcon());
                        mbean.setUsername(obj.getUsername());
                        // The reply total counts only the replies in this detail's reply list, or
                        // 0 when that list is null.
                        mbean.setReplyTotal(obj.getReply() == null ? 0 : obj.getReply().size());
                        mbean.setContent(obj.getContent());
                        mbean.setAnonymous(obj.getAnonymous());
                        bean = mbean;
                    }
                    updateData(obj);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<DisasterHandsUpDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * 回复列表
     */
    private void loadReplyData() {
        // Requests the reply page at mCommentOffset. The offset in the response becomes the new
        // cursor: a non-zero value means another page can be loaded from there, and 0 means the
        // list is complete.
        QuestionListParam params = new QuestionListParam(myPrefs.sessionId().get());
        params.id = mId;
        params.setOffset(mCommentOffset);
        mReplyListCall = userBiz.disaster_report_reply_list(params);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData data = null;
                if (result.getData() != null) {
                    data = result.getData();
                    mCommentOffset = data.getOffset();
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }
                if (data != null) {
                    List<QuestionBeanDetail.ReplyBean> replies = data.getList();
                    // New rows are appended rather than replaced, so paging builds one growing
                    // list. setReplyData then refreshes the adapter and re-checks the satisfaction
                    // block, which needs the cursor to be 0.
                    mReplyList.addAll(replies);
                    setReplyData();
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QuestionReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 查询处理过程列表
     */
    private void loadTraceData() {
        // Requests the trace page at mTraceOffset for this id with category 23. The trace rating
        // and the assignment jump pass the same category.
        TraceListParam params = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        params.setEntityId((int) mId);
        params.setEntityCategory(23);
        mTraceListCall = userBiz.traceList(params);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                if (result.getData() != null) {
                    TraceListData data = result.getData();
                    mTraceOffset = data.getOffset();
                    List<QuestionBeanDetail.TracesBean> traces = data.getList();
                    mTraceList.addAll(traces);
                    // The adapter is notified directly because mTraceList is the list it was built
                    // with in setTraceRecycleAdapter.
                    traceRecyclerAdapter.notifyDataSetChanged();
                }
                // This check sits outside the data check, so a response without data leaves the
                // cursor as it was and the has-more flag follows the old value.
                if (mTraceOffset == 0) {
                    mTraceHasMore = false;
                } else {
                    mTraceHasMore = true;
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    QuestionBeanDetail obj;

    @SuppressWarnings("unchecked")
    private void updateData(QuestionBeanDetail obj) {
        String content;
        String avatar = null;
        String name = "";
        String createdAt = "";
        List<CommentsBean> comments = null;
        CommentsBean reply = null;
        boolean isOwner = false;
        if (null != obj) {
            //状态设置
            assignable = obj.getAssignable();
            assigned = obj.getAssigned();
            replyable = obj.getReplyable();
            this.assignedCount = obj.assignedCount;
            //回复是否可见
            if (replyable == 0) {
                rl_comment.setVisibility(View.GONE);
            } else {
                rl_comment.setVisibility(View.VISIBLE);
            }
            //转交是否可见
            if (assignable == 0) {
                rl_turn_over.setVisibility(View.GONE);
            } else {
                rl_turn_over.setVisibility(View.VISIBLE);
            }

            // The detail carries the first reply page and its cursor. When the cursor is non-zero,
            // the next page is requested at once and appended when it arrives.
            mCommentOffset = obj.getReplyOffset();

            if (mCommentOffset > 0) {
                loadReplyData();
            }
            mTraceOffset = obj.getTracesOffset();


            // These flags are set after loadReplyData has started. The reply callback later
            // overwrites the cursor and the flag with values from its own response.
            mCommentHasMore = (mCommentOffset == 0 ? false : true);
            mTraceHasMore = (mTraceOffset == 0 ? false : true);
            comments = obj.getComments();
            // Compares the poster with the logged-in user id. The result only decides whether the
            // rating icon is shown.
            isOwner = obj.getUserId() == myPrefs.id().get();
            AttachmentData attachmentData = obj.getAttachment();

            if (null != attachmentData && null != attachmentData.getImages()) {
                mAttachments.addAll(attachmentData.getImages());
            }
            if (obj.replies != null) {
                mReplyList.addAll(obj.replies);
            }
            if (obj.getTraces() != null) {
                mTraceList.addAll(obj.getTraces());
            }
            // Comments are replaced on each response, unlike replies and traces, which are
            // appended.
            mCommentsList.clear();
            if (comments != null) {
                mCommentsList.addAll(comments);
            }

            content = obj.getContent();
            avatar = obj.postUserIcon;
            name = obj.postUserName;
            createdAt = DateUtils.getFormatTime(obj.getCreatedAt());
        } else {
            content = "";
        }

        // showCommentsAndStars must run before the tab views and setReplyData, because they read
        // the star flags it sets.
        showHeaderView(obj, content, name, createdAt, avatar);
        showCommentsAndStars(obj, comments, reply, isOwner);
        // Re-applies the current tab, so a reload keeps the user on the tab they were viewing.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
        setReplyData();
        setTraceData(mTraceList);
    }

    /**
     * Handles clicks by view id for the avatar, both tabs, turn-over, the rating icon and the
     * write button.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) { //跳转联系人详情
            if (bean != null) {
                long userId = bean.getUserId();
                int anonymous = bean.getAnonymous();
                // Opens the contact page only for a known user id whose post is not anonymous
                // (anonymous equal to 1). The viewer id comes from the host activity, cast to
                // BaseActivity.
                if (userId != 0 && anonymous != 1) {
                    UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity) getActivity()).myPrefs.id().get());
                }
            }
        } else if (id == R.id.tab1) {//回复
            showCommentsList();
            int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            // The scroll distance is the tab bar's on-screen y minus 44dp and the status bar
            // height. For example, a tab at 900px on a density-3 screen (44dp is 132px) with a
            // 72px status bar scrolls by 696px, which brings the tab bar just under a 44dp band
            // below the status bar.
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(getContext(), 44.0f)
                    - StatusBarUtil.getStatusBarHeight(getContext());

            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            // The listener removes itself, so it fires only once. It runs after the next layout
            // pass, which follows the visibility changes made by the tab switch, and scrolls by
            // the same distance again.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                }
            });

        } else if (id == R.id.tab2) {//受理过程
            // Works the same way as the reply tab but switches to the trace list before scrolling.
            showTrackList();

            int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(getContext(), 44.0f)
                    - StatusBarUtil.getStatusBarHeight(getContext());

            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                }
            });
        } else if (id == R.id.rl_turn_over) { //转交
            // Opens assignment with category 23, the id narrowed to int, and the assigned count
            // from the last detail.
            IntentJumpUtils.jumpToAssign(getActivity(), 23, (int) mId, assignedCount);
        } else if (id == R.id.iv_stars_comment) { //评分
            // The rating icon opens the dialog in mode 0, which rates the item itself.
            showCommentDialog(getActivity(), 0);
        } else if (id == R.id.tv_reply) { //写回复
            // The button acts by tab. On the trace tab, only a user with assigned equal to 1 may
            // rate the trace (mode 1) and others get a toast. On the reply tab it opens the reply
            // editor for this id.
            if (mCurrentIndex == 1) {
                if (assigned == 1) {
                    showCommentDialog(getActivity(), 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }
            } else {
                SariHandsupCommentCreateActivity_.intent(this).id(mId).start();
            }
        }
    }

    /**
     * 显示评分dialog
     */
    public void showCommentDialog(Context context, int i) {
        // Builds a dialog with a comment box and single-choice rows. The argument i chooses what
        // submit posts: 0 rates the item, 1 rates the trace, and any other value only closes the
        // dialog.
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final TextView tvCount = (TextView) contentView.findViewById(R.id.tv_count);
        final TextView tvSubmit = (TextView) contentView.findViewById(R.id.tv_submit);
        final EditText etComment = (EditText) contentView.findViewById(R.id.et_comment);
        etComment.setText("");

        //解决
        final LinearLayout solvedLayout = (LinearLayout) contentView.findViewById(R.id.ll_solved);
        //满意度
        final LinearLayout satisfiedLayout = (LinearLayout) contentView.findViewById(R.id.ll_satisfaction);

        dialog.setContentView(contentView);
        dialog.show();

        Window window = dialog.getWindow();
        // The window attributes are set after show(): full screen pixel width, wrapped height,
        // pinned to the bottom, with the slide style animation.
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lay.width = context.getResources().getDisplayMetrics().widthPixels; // 设置宽度
        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lay);
        //动态监听editText的输入长度
        UiUtils.setTextChangedListenner(etComment, 300, tvCount);
        // Makes the satisfaction row single-choice: a click selects that child and deselects every
        // other one. getRating later reads this selected state.
        for (int childPos = 0; childPos < satisfiedLayout.getChildCount(); childPos++) {
            satisfiedLayout.getChildAt(childPos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View focusedChild = satisfiedLayout.getChildAt(j);
                        if (focusedChild == v) {
                            focusedChild.setSelected(true);
                        } else {
                            focusedChild.setSelected(false);
                        }
                    }
                }
            });
        }
        // Gives the solved row the same single-choice behaviour.
        for (int childPos = 0; childPos < solvedLayout.getChildCount(); childPos++) {
            solvedLayout.getChildAt(childPos).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View focusedChild = solvedLayout.getChildAt(j);
                        if (v == focusedChild) {
                            focusedChild.setSelected(true);
                        } else {
                            focusedChild.setSelected(false);
                        }
                    }
                }
            });
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {
                    // Submission stops with a toast until a satisfaction choice is made, since
                    // getRating returns -1 when nothing is selected. The comment text may be
                    // empty.
                    int stars = getRating(satisfiedLayout);
                    if (stars <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                        return;
                    }
                    if (i == 0) {
                        sendStarsComment(etComment.getText().toString(), 0, stars);
                    } else if (i == 1) {
                        sendTraceStarsComment(etComment.getText().toString(), 0, stars);

                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Finds the first selected child and maps its index through the table: index 0 or 1 gives 2,
     * index 2 gives 1, and no selection gives -1.
     */
    private int getRating(LinearLayout satisfiedLayout) {
        int[] mStars = new int[]{2, 2, 1};
        int ratingIndex = -1;
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            View child = satisfiedLayout.getChildAt(i);
            if (child.isSelected()) {
                ratingIndex = i;
                break;
            }
        }
        if (ratingIndex >= 0) {
            return mStars[ratingIndex];
        }
        return -1;
    }

    /**
     * Posts the text and stars for this id. On success it reloads the whole detail so the new
     * rating shows; on failure it only shows an error toast.
     */
    private void sendStarsComment(String content, int i, int stars) {
        CommentsParam params = new CommentsParam(myPrefs.sessionId().get());
        params.setContent(content);
        params.issueId = mId;
        params.setStars(stars);
        Call<EmptyResult> call = userBiz.disaster_report_comment(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                fetch(true);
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
     * Posts the rating against the handling trace, using category 23 and the id narrowed to int.
     * Success and failure are handled the same way as sendStarsComment.
     */
    private void sendTraceStarsComment(String content, int i, int stars) {
        TraceCommentParam params = new TraceCommentParam(myPrefs.sessionId().get());
        params.setContent(content);
        params.setEntityId((int) mId);
        params.setEntityCategory(23);
        params.setStars(stars);
        Call<EmptyResult> call = userBiz.traceComment(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                fetch(true);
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
     * 是否显示评论和评分
     *
     * @param obj
     * @param comments
     * @param reply
     * @param isOwner
     */
    private void showCommentsAndStars(QuestionBeanDetail obj, List<CommentsBean> comments, CommentsBean reply, boolean isOwner) {
        // The satisfaction block is allowed only when there is at least one comment and at least
        // one reply. The reply count includes the rows updateData has just appended.
        if (comments != null && comments.size() > 0 && mReplyList != null && mReplyList.size() > 0) {
            ivStarsContentVisiable = true;
        } else {
            ivStarsContentVisiable = false;
        }
        // The rating icon is shown only to the owner, only when the detail has replies, and only
        // when commentPermit is 1. If obj is null, isOwner is false, so obj.replies is never read.
        if (isOwner && obj.replies != null && obj.replies.size() > 0) {
            if (obj.commentPermit == 1) {
                ivStarsIconVisiable = true;
            } else {
                ivStarsIconVisiable = false;
            }
        } else {
            ivStarsIconVisiable = false;
        }
        if (ivStarsIconVisiable) {
            iv_stars_comment.setVisibility(View.VISIBLE);
        } else {
            iv_stars_comment.setVisibility(View.GONE);
        }

    }

    private void showHeaderView(QuestionBeanDetail obj, String content, String name, String createdAt, String avatar) {
        // A null detail leaves the previous header texts on screen.
        if (obj == null) {
            return;
        }
        tv_hands_up_name.setText(obj.contactName);
        tv_hands_up_phone.setText(obj.contactNumber);

        tv_target_name.setText(obj.targetName);
        tv_target_address.setText(obj.targetAddr);
        tv_target_region.setText(obj.targetRegionName);

        tvContent.setText(content);
        // The poster name is passed through subStringWithEnd with 15 before it is shown.
        tvName.setText(UiUtils.subStringWithEnd(name, 15));
        tvTime.setText(createdAt);

        // Notifies the image adapter here because updateData has just refilled mAttachments.
        mImagesAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(R.drawable.ic_avatar).into(iv_avatar);
        } else {
            Glide.with(this).load(avatar).dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(iv_avatar);
        }
        int replyCount = obj.getReplyTotal();
        // The tab title shows the count only when it is positive. For example, a total of 5 uses
        // reply_format_2 with 5, and 0 falls back to the plain reply label.
        tv_tab_title1.setText(replyCount > 0
                ? getResources().getString(R.string.reply_format_2, replyCount)
                : getResources().getString(R.string.reply));

        // The image grid is hidden when the detail has no images.
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置回复数据
     */
    private void setReplyData() {
        // The reply adapter is notified, then the satisfaction block is re-checked, since a
        // finished reply page can change whether it shows.
        mReplyAdapter.notifyDataSetChanged();
        setCommentData();
    }

    /**
     * 设置评论数据
     */
    private void setCommentData() {
        // The satisfaction block shows only once every reply page is loaded (cursor 0) and the
        // star content flag is set; otherwise it is hidden. Its adapter is created on the first
        // show, and later calls refresh it with the current comments.
        if (mCommentOffset == 0 && ivStarsContentVisiable) {
            ll_satisfy.setVisibility(View.VISIBLE);
            if (mLvSatisfy.getAdapter() == null) {
                questionSatisfyAdapter = new QuestionSatisfyAdapter(getContext(), mCommentsList);
                // The "more" link appears when commentTotal is above 3: a total of 4 shows it, and
                // 3 hides it.
                if (obj.commentTotal > 3) {
                    tv_satisfy_more.setVisibility(View.VISIBLE);
                } else {
                    tv_satisfy_more.setVisibility(View.GONE);
                }
                mLvSatisfy.setAdapter(questionSatisfyAdapter);
            } else {
                questionSatisfyAdapter.refresh(mCommentsList);
                questionSatisfyAdapter.notifyDataSetChanged();
                if (obj.commentTotal > 3) {
                    tv_satisfy_more.setVisibility(View.VISIBLE);
                } else {
                    tv_satisfy_more.setVisibility(View.GONE);
                }
            }
        } else {
            ll_satisfy.setVisibility(View.GONE);
        }
    }

    /**
     * 设置处理过程数据
     *
     * @param traceList
     */
    private void setTraceData(List<QuestionBeanDetail.TracesBean> traceList) {
        setTraceRecycleAdapter(traceList);
    }

    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> traceList) {
        // The adapter is created once, for the first non-empty list, and later calls only notify
        // it. The empty branch shows the empty view only while the trace tab is visible, so the
        // reply tab is not covered.
        if (traceList != null && traceList.size() > 0) { //有回复内容
            if (mCurrentIndex == 1) {
                hideEmptyView();
            }
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), traceList);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        } else { //无回复内容
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        }
    }

    /**
     * 显示处理过程列表
     */
    private void showTrackList() {

        // The trace tab hides the reply bar and the satisfaction block, relabels the button for
        // trace rating, and shows either the trace list or the empty view.
        rl_comment.setVisibility(View.GONE);
        if (ivStarsIconVisiable) {
            iv_stars_comment.setVisibility(View.VISIBLE);
        } else {
            iv_stars_comment.setVisibility(View.GONE);
        }
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        //回复列表
        mRvReply.setVisibility(View.GONE);
        ll_satisfy.setVisibility(View.GONE);
        //处理过程列表
        if (mTraceList != null && mTraceList.size() >= 1) {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        }
    }

    /**
     * 显示回复,评论列表
     */
    private void showCommentsList() {
        //回复是否可见
        if (replyable == 0) {
            // The reply tab restores the reply bar from replyable and the star views from the
            // cached flags, and always hides the trace list.
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }
        if (ivStarsIconVisiable) {
            iv_stars_comment.setVisibility(View.VISIBLE);
        } else {
            iv_stars_comment.setVisibility(View.GONE);
        }

        if (ivStarsContentVisiable) {
            ll_satisfy.setVisibility(View.VISIBLE);
        } else {
            ll_satisfy.setVisibility(View.GONE);
        }

        // The empty view is hidden first, so only an empty reply list shows it again.
        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("写回复");
        tab1.setSelected(true);
        tab2.setSelected(false);
        //处理过程列表
        rv_trace.setVisibility(View.GONE);
        //回复列表
        if (mReplyList != null && mReplyList.size() >= 1) {
            mRvReply.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
            mRvReply.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result with RESULT_OK reloads the detail; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }

    /**
     * A post on this tag, or on "refresh_event_deal" below, reloads the detail. The string payload
     * is ignored.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(final String tag) {
        fetch(true);
    }

    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(final String tag) {
        fetch(true);
    }

}

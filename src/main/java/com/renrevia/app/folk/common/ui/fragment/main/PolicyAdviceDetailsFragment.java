/*
 * Shows one item fetched by id: a header with the author's avatar, name, time, text and a
 * three-column image grid, then two tabs that share one empty view, with replies at index 0 and
 * trace records at index 1. fetch() asks the server for the detail, and updateData() turns the
 * response into permission flags, paging offsets, list contents and tab visibility. Load-more at
 * the bottom pages through whichever tab mCurrentIndex selects, starting from offsets the server
 * returns, and an offset of 0 means there are no more pages. A bottom dialog collects a
 * satisfaction choice and text, posts a rating, and then refetches. onInit must run before any
 * fetch result arrives, because the render methods use the adapters it creates.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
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
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.CommentCreateActivity_;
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

public class PolicyAdviceDetailsFragment extends BaseFragment {

    private static final String TAG = PolicyAdviceDetailsFragment.class.getSimpleName();
    /**
     * Argument key for the item id. onInit reads a long under it into mId, so callers must store a
     * long, not an int.
     */
    public static final String K_ID = "k_id";

    ImageView iv_avatar;
    TextView tvName, tvContent, tvTime, tv_satisfy_more, tv_tab_title1, tv_tab_title2, tv_reply;
    RecyclerView mRvImages, mRvReply, rv_trace;

    LinearLayout ll_satisfy, mTab;
    ListView mLvSatisfy;

    /**
     * Last detail object from a fetch that carried data. setCommentData reads commentTotal from
     * it, so it must be set before any reply page is rendered.
     */
    QuestionBeanDetail obj;
    ImageView iv_stars_comment;
    RelativeLayout rl_comment, rl_turn_over;
    View emptyView_comments_list;

    RelativeLayout tab1, tab2;

    /**
     * The fragment only mutates these lists in place with clear and addAll and never reassigns
     * them, then notifies the adapters that were built from them.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    List<CommentsBean> mCommentsList = new ArrayList<>();
    private Call<QuestionResultDetail> mCall;
    private Call<QuestionReplyListResult> mReplyListCall;
    private Call<TraceQuestionListResult> mTraceListCall;

    private PolicyAdviceAdapter mReplyAdapter;

    /**
     * Summary of the item rebuilt on each fetch that carries data. It stays null until the first
     * one, which is why the avatar click checks it.
     */
    private QaBean bean;

    public QaBean getBean() {
        return bean;
    }

    private ImageAdapter mImagesAdapter;

    private AudioAdapter<Attachment> mAudioAdapter;

    private TraceRecyclerAdapter traceRecyclerAdapter;

    /**
     * Set from the server offsets. It is true while the last offset was non-zero, so load-more on
     * the replies tab asks for another page.
     */
    private boolean mCommentHasMore;
    /**
     * Selected tab: 0 for replies, 1 for traces. It decides what load-more fetches, what tv_reply
     * does and which list updateData re-shows.
     */
    private int mCurrentIndex = 0;

    /**
     * Start offset of the next reply page. It is reset from the detail on every fetch and advanced
     * by each page response.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;

    private boolean mTraceHasMore;
    /**
     * Item id from the arguments, or 0 if the argument is absent. Trace, rating and assign calls
     * cast it to int.
     */
    private long mId;
    /**
     * Taken from the "entityCategory" argument. Only the turn-over click uses it, and it falls
     * back to 10 when the value is 0 or less.
     */
    int entityCategory;
    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    private List<Attachment> mAttachments = new ArrayList<>();
    ViewGroup mReplyContainer;

    private int mReplyCount;


    ScrollView mScrollView;

    PtrClassicFrameLayout mPtrFrame;


    void onInit() {

        // Without arguments, mId and entityCategory keep their defaults of 0.
        if (getArguments() != null) {
            if (getArguments().containsKey(K_ID)) {
                mId = getArguments().getLong(K_ID);
            }
            if (getArguments().containsKey("entityCategory")) {
                entityCategory = getArguments().getInt("entityCategory");
            }
        }

        // This layout manager refuses vertical scrolling, so the reply list lays out all its rows
        // and the outer ScrollView does the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvReply.setLayoutManager(linearLayoutManager);
        // With nested scrolling disabled, flings go to the enclosing ScrollView instead of the
        // list.
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);
        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);
        mRvReply.setAdapter(mReplyAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(linearLayoutManager1);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        // Image attachments are laid out in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each image cell gets right and bottom spacing from dimension resources, with
                // zero left and top, so the gaps fall between and below cells.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing), getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });
        mRvImages.setLayoutManager(gridLayoutManager);
        mImagesAdapter = new ImageAdapter<>(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {

                // The cast holds because mAttachments is created as an ArrayList and is never
                // reassigned.
                browserImages(position, (ArrayList<Attachment>) mAttachments, false);
            }
        });

        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full satisfaction list for the same id.
                GroupQuestionSatisfyListActivity_.intent(getContext()).id(mId).start();
            }
        });
        //添加下拉刷新
        initRefresh();
    }

    /**
     * Both pull directions test mScrollView rather than the frame's own content view, because the
     * scroll view is what can actually be scrolled.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more can start only once mScrollView has reached its bottom.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more targets the current tab. When that tab has no further page, the
                // spinner is simply closed, so the frame never stays stuck in a loading state.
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads the whole detail, which clears and rebuilds both lists.
                fetch(true);
            }
        });
    }


    private void loadComplete() {
        // Guards callbacks that arrive after the view is gone or before it is bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, so the screen also updates after returning
        // from the reply or assign screens.
        fetch(true);
    }

    /**
     * Requests the detail with the id and session. Status 1100 only posts the result under the
     * "object_delete" tag and leaves the views as they are; any other status rebuilds the screen.
     * loadComplete runs after success and after failure alike.
     */
    private void fetch(boolean refresh) {
        Call<QuestionResultDetail> call = userBiz.policyFindOne(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<QuestionResultDetail>(this, call) {
            @Override
            public void onSuccessRequest(QuestionResultDetail result) {
                if (result.getStatus() == 1100) {
                    EventBus.getDefault().post(result, "object_delete");
                } else {
                    // Attachments are always cleared, and replies and traces are cleared when
                    // refresh is true, which every caller passes. updateData appends the server's
                    // first page, so skipping the clear would duplicate entries on each resume.
                    mAttachments.clear();
                    if (refresh) {
                        mReplyList.clear();
                        mTraceList.clear();
                    }
                    QuestionObjectDetail data = result.getData();
                    // If data is null, obj keeps its previous value and updateData renders that
                    // value, which is null before any successful load.
                    if (data != null) {
                        obj = data.getObject();
                        QaBean bean = new QaBean();
                        bean.setId(obj.getId());
                        bean.setCreatedAt(obj.getCreatedAt());
                        bean.category = obj.getCategory();
                        bean.setUserId(obj.getUserId());
                        bean.setIcon(obj.getIcon());
                        bean.name = obj.getUsername();
                        bean.replyTotal = obj.getReplyTotal();
                        bean.setContent(obj.getContent());
                        bean.anonymous = obj.getAnonymous();
                        bean.newReplyCount = 0;
                        PolicyAdviceDetailsFragment.this.bean = bean;
                    }
                    updateData(obj);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QuestionResultDetail> call, Throwable throwable) {
                loadComplete();
            }
            @Override
            public void afterRequest() {
            }
        });
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    /**
     * Loads the next reply page from mCommentOffset and appends it. The offset in the response
     * becomes the next start: sending 20 and receiving 40 makes the next load start at 40, while
     * receiving 0 sets mCommentHasMore to false so the next load-more only closes the spinner.
     */
    private void loadCommentData() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setQuestionId(mId);
        param.setOffset(mCommentOffset);
        mReplyListCall = userBiz.questionReplyList(param);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData data1 = null;
                if (result.getData() != null) {
                    data1 = result.getData();
                    mCommentOffset = data1.getOffset();
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }
                if (data1 != null) {
                    List<QuestionBeanDetail.ReplyBean> list = data1.getList();
                    // Pages are appended after the first page that updateData placed in the list.
                    mReplyList.addAll(list);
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
     * Loads the next trace page from mTraceOffset, always with entity category 10 whatever
     * entityCategory holds. The returned offset again becomes the next start, and 0 ends paging.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) mId);
        param.setEntityCategory(10);
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                if (result.getData() != null) {
                    TraceListData data = result.getData();
                    mTraceOffset = data.getOffset();

                    List<QuestionBeanDetail.TracesBean> list = data.getList();
                    mTraceList.addAll(list);
                    // Relies on traceRecyclerAdapter having been created by
                    // setTraceRecycleAdapter.
                    traceRecyclerAdapter.notifyDataSetChanged();
                }
                // This is evaluated even when the response has no data, so in that case
                // mTraceHasMore is derived from the unchanged offset.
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

    private int replyable = 0; // 是否可以评论 0：不可以 1：可以
    private int assigned = 0; // 是否已转交 1：是
    private int assignable = 0; // 是否可以转交 0：不可以 1：可以
    /**
     * Passed to the assign screen together with the id.
     */
    int assignedCount;

    /**
     * Copies the permission flags, resets both offsets from the detail, appends the first pages of
     * replies and traces, and replaces the satisfaction comments. It then renders the header, the
     * star state, both lists and the current tab. With null data, the header gets empty text and
     * the default avatar.
     */
    private void updateData(QuestionBeanDetail data) {
        String content = "";
        String avatar = null;
        String name = "";
        String time = "";
        List<CommentsBean> avatarList = null;
        CommentsBean commentsBean = null;
        boolean isFromOwner = false;
        if (data != null) {
            assignable = data.getAssignable();
            assigned = data.getAssigned();
            replyable = data.getReplyable();
            assignedCount = data.assignedCount;
            // Replying is offered only when the server marks the item replyable. showCommentsList
            // applies the same rule again on each tab switch.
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
            // These offsets restart paging from what the detail response includes. For example, a
            // reply offset of 20 makes the next load-more ask for replies from 20 onward, while 0
            // disables load-more for that tab.
            mCommentOffset = data.getReplyOffset();
            mTraceOffset = data.getTracesOffset();
            mCommentHasMore = mCommentOffset != 0;
            mTraceHasMore = mTraceOffset != 0;
            avatarList = data.getComments();
            // Ownership is decided by comparing the author id with the signed-in user id from
            // preferences. It decides whether the rating icon can appear.
            isFromOwner = data.getUserId() == myPrefs.id().get().longValue();
            AttachmentData images = data.getAttachment();
            if (images != null && images.getImages() != null) {
                mAttachments.addAll(images.getImages());
            }
            if (data.getReply() != null) {
                mReplyList.addAll(data.getReply());
            }
            if (data.getTraces() != null) {
                mTraceList.addAll(data.getTraces());
            }
            // Comments are replaced here, unlike replies and traces, which rely on fetch having
            // cleared them first.
            mCommentsList.clear();
            if (data.getComments() != null) {
                mCommentsList.addAll(data.getComments());
            }
            content = data.getContent();
            avatar = data.getIcon();
            name = data.getUsername();
            time = DateUtils.getFormatTime(data.getCreatedAt());
        }

        showHeaderView(data, content, name, time, avatar);
        showCommentsAndStars(data, avatarList, commentsBean, isFromOwner);
        setReplyData();
        setTraceData(mTraceList);

        // Re-applies the selected tab, so a refresh while traces are shown stays on traces.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
    }

    /**
     * Both flags are computed by showCommentsAndStars and reused on each tab switch, so switching
     * tabs never needs the detail again.
     */
    private boolean ivStarsContentVisiable = false;
    private boolean ivStarsIconVisiable = false;

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_avatar) {
            if (bean != null) {
                long userId = bean.getUserId();
                int anonymouse = bean.anonymous;
                // Opens the contact only for a known author who is not marked anonymous (anonymous
                // != 1).
                if (userId != 0 && anonymouse != 1) {
                    UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity) getActivity()).myPrefs.id().get());
                }
            }
        } else if (id == R.id.tab1) {
            // Switches the tab first, then scrolls so the tab bar moves up just under a 44dp strip
            // below the status bar.
            showCommentsList();
            int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            // Scroll distance is the tab's screen y minus 44dp minus the status bar height. For
            // example, with the tab at 900px, 3x density (132px) and a 72px status bar, the view
            // scrolls by 696px.
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            // The listener scrolls once more after the relayout caused by the tab switch. It
            // removes itself first so it fires only once, and it reuses the distance measured
            // before the layout.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
                }
            });
        } else if (id == R.id.tab2) {
            showTrackList();
            int[] location2 = new int[2];
            mTab.getLocationOnScreen(location2);
            final int tab_layout_y_orignal2 = location2[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());
            mScrollView.smoothScrollBy(0, tab_layout_y_orignal2);
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal2);
                }
            });
        } else if (id == R.id.rl_turn_over) {//转交
            // Uses the category from the arguments when it is positive and 10 otherwise.
            if (entityCategory > 0) {
                IntentJumpUtils.jumpToAssign(getActivity(), entityCategory, (int) mId, assignedCount);
            } else {
                IntentJumpUtils.jumpToAssign(getActivity(), 10, (int) mId, assignedCount);
            }
        } else if (id == R.id.iv_stars_comment) {//评分
            showCommentDialog(getActivity(), 0);
        } else if (id == R.id.tv_reply) {//回复
            // On the trace tab the button opens the rating dialog for trace ratings, but only when
            // assigned == 1; otherwise it shows a toast. On the replies tab it opens the reply
            // editor for this id.
            if (mCurrentIndex == 1) {
                if (assigned == 1) {
                    showCommentDialog(getActivity(), 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }
            } else {
                CommentCreateActivity_.intent(this).id(mId).start();
            }
        }
    }

    /**
     * Shows a bottom dialog as wide as the screen. Its two rows act as single-choice groups
     * through the selected state. Submit needs a satisfaction choice and then sends a rating by
     * type: 0 for the item itself and 1 for the trace. Any other type only dismisses the dialog.
     */
    public void showCommentDialog(Context context, final int type) {
        final Dialog commentDialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        final TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        et_comment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) view.findViewById(R.id.ll_satisfaction);
        commentDialog.setContentView(view);
        commentDialog.show();
        Window window = commentDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 设置宽度
        lp.width = dm.widthPixels;
        // 设置高度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 设置显示动画
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        commentDialog.getWindow().setAttributes(lp);
        UiUtils.setTextChangedListenner(et_comment, 300, tvCount);

        // Selecting a child deselects its siblings, so at most one child per row is selected, and
        // getRating relies on that.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            satisfiedLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View childAt = satisfiedLayout.getChildAt(j);
                        if (v == childAt) {
                            childAt.setSelected(true);
                        } else {
                            childAt.setSelected(false);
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
                        View childAt = solvedLayout.getChildAt(j);
                        if (v == childAt) {
                            childAt.setSelected(true);
                        } else {
                            childAt.setSelected(false);
                        }
                    }
                }
            });
        }
        //发送
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvSubmit == v) {
                    int satisfiedRating = getRating(satisfiedLayout);
                    // A value of 0 or less means nothing was chosen, so a toast appears and the
                    // dialog stays open.
                    if (satisfiedRating <= 0) {
                        MyToastUtils.showToast("请选择满意度");
                        return;
                    }
                    if (type == 0) {
                        sendStarsComment(et_comment.getText().toString(), 0, satisfiedRating);
                    } else if (type == 1) { // 1是转交后的
                        sendTraceStarsComment(et_comment.getText().toString(), 0, satisfiedRating);
                    }
                    // The dialog closes as soon as the request is queued. Success then triggers a
                    // refetch.
                    commentDialog.dismiss();
                }
            }
        });
        commentDialog.show();
    }

    /**
     * Maps the first selected child's index through {2, 2, 1}: child 0 or 1 gives 2, child 2 gives
     * 1, and no selection gives -1. The container must have at most three children, or a selected
     * fourth child would index past the array.
     */
    private int getRating(LinearLayout container) {
        int[] satisfyArray = {2, 2, 1};
        int index = -1;
        for (int j = 0; j < container.getChildCount(); j++) {
            if (container.getChildAt(j).isSelected()) {
                index = j;
                break;
            }
        }
        return index >= 0 ? satisfyArray[index] : -1;
    }

    /**
     * Posts the rating with content, question id and stars. The solve argument is not sent. On
     * success the detail is refetched so the star state updates.
     */
    private void sendStarsComment(String content, int solve, int satisfy) {
        CommentsParam param = new CommentsParam(myPrefs.sessionId().get());

        param.setContent(content);
        param.setQuestionId(mId);
        param.setStars(satisfy);

        Call<EmptyResult> call = userBiz.starsComment(param);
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
     * Posts a trace rating with the id cast to int and category 10, then refetches on success.
     */
    private void sendTraceStarsComment(String content, int solve, int satisfy) {
        TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());

        param.setContent(content);
        param.setEntityId((int) mId);
        param.setEntityCategory(10);
        param.setStars(satisfy);


        Call<EmptyResult> call = userBiz.traceComment(param);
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
     * Star content shows only when the detail has comments and the reply list is non-empty. The
     * icon shows only to the owner when the detail has replies and commentPermit == 1. isFromOwner
     * is false when data is null, so data is never dereferenced in that case.
     */
    private void showCommentsAndStars(QuestionBeanDetail data, List<CommentsBean> avatarList, CommentsBean commentsBean, boolean isFromOwner) {
        if (avatarList != null && avatarList.size() > 0 && mReplyList != null && mReplyList.size() > 0) {
            ivStarsContentVisiable = true;
        } else {
            ivStarsContentVisiable = false;
        }
        if (isFromOwner && data.getReply() != null && data.getReply().size() > 0 && data.commentPermit == 1) {
            ivStarsIconVisiable = true;
        } else {
            ivStarsIconVisiable = false;
        }
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
    }

    private void showHeaderView(QuestionBeanDetail data, String content, String name, String time, String avatar) {
        tvContent.setText(content);
        tvName.setText(UiUtils.subStringWithEnd(name, 15));
        tvTime.setText(time);
        // mAttachments was just refilled, so the image grid must redraw.
        mImagesAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(avatar))
            Glide.with(this).load(R.drawable.ic_avatar).into(iv_avatar);
        else {
            Glide.with(this).load(avatar)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(iv_avatar);
        }

        // The tab title shows the reply count when it is positive, for example 5 gives the
        // formatted string with 5; otherwise it shows the plain label.
        int total = data != null ? data.getReplyTotal() : 0;
        tv_tab_title1.setText((total > 0) ? getResources().getString(R.string.reply_format_2, total) : getResources().getString(R.string.reply));
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Every reply change also re-evaluates the satisfaction block.
     */
    private void setReplyData() {
        mReplyAdapter.notifyDataSetChanged();
        setCommentData();
    }

    QuestionSatisfyAdapter questionSatisfyAdapter;

    /**
     * The satisfaction block shows only when there is no further reply page (offset 0) and star
     * content is allowed. A detail with reply offset 20 hides it, and loading the last page, where
     * the offset becomes 0, reveals it. The adapter is built once and refreshed afterwards. The
     * "more" link appears when commentTotal is above 3.
     */
    private void setCommentData() {
        if (mCommentOffset == 0 && ivStarsContentVisiable) {
            ll_satisfy.setVisibility(View.VISIBLE);
            if (mLvSatisfy.getAdapter() == null) {
                questionSatisfyAdapter = new QuestionSatisfyAdapter(getContext(), mCommentsList);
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

    private void setTraceData(List<QuestionBeanDetail.TracesBean> traceList) {
        setTraceRecycleAdapter(traceList);
    }

    /**
     * Reuses the adapter already attached to rv_trace. A non-empty list hides the empty view but
     * leaves rv_trace's visibility to showTrackList. An empty list hides rv_trace and shows the
     * empty view only while the trace tab is selected.
     */
    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> traceList) {
        if (traceList != null && traceList.size() > 0) {
            hideEmptyView();
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), traceList);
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
     * Hides everything that belongs to replies and sets the index to 1, so load-more now pages
     * traces. The shared empty view follows the trace list.
     */
    private void showTrackList() {
        rl_comment.setVisibility(View.GONE);
        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        mCurrentIndex = 1;
        tab2.setSelected(true);
        tab1.setSelected(false);
        tv_reply.setText("处理过程评价");
        mRvReply.setVisibility(View.GONE);
        ll_satisfy.setVisibility(View.GONE);
        if (mTraceList == null || mTraceList.size() < 1) {
            showEmptyView();
            rv_trace.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            rv_trace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reply button follows replyable, and the star content follows the cached flag. The empty
     * view is hidden first and shown again only if there are no replies, because the trace tab may
     * have left it visible.
     */
    private void showCommentsList() {
        if (replyable == 0) {
            rl_comment.setVisibility(View.GONE);
        } else {
            rl_comment.setVisibility(View.VISIBLE);
        }

        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        ll_satisfy.setVisibility(ivStarsContentVisiable ? View.VISIBLE : View.GONE);

        hideEmptyView();
        mCurrentIndex = 0;
        tv_reply.setText("写回复");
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


    private void showEmptyView() {
        emptyView_comments_list.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView_comments_list.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result refetches; a cancelled screen leaves the detail as it was.
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }

    /**
     * The posted string is ignored; the event only triggers a full refetch.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String data) {
        fetch(true);
    }

    /**
     * Same as above for this tag: the string is ignored and the detail is refetched.
     */
    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String data) {
        fetch(true);
    }
}

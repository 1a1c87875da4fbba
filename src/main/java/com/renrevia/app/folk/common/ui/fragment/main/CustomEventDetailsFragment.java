/*
 * Shows the detail of one event, whose id comes from the K_ID argument, with its replies, traces,
 * attachments and ratings. onResume and each later trigger call fetch, which loads the event,
 * rebuilds the summary returned by getBean, refills the shared image, file, reply and trace lists,
 * and hands the object to updateData to drive the header and both tabs. Tab 0 shows replies plus a
 * satisfaction list and tab 1 shows traces. mCurrentIndex records the open tab and picks both the
 * pull-up paging call, which continues from a stored offset, and what the bottom button does.
 * Ratings are collected in a bottom dialog and posted, then the detail is fetched again, and one
 * MediaPlayer plays the first audio attachment.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapterQuestion;
import com.renrevia.app.folk.common.adapter.FileAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionObjectDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.civil.utils.StatusBarUtil;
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
import com.renrevia.app.folk.common.ui.activity.CommentEventCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionSatisfyListActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 自定义事件详情界面
 */
public class CustomEventDetailsFragment extends BaseFragment {

    private static final String TAG = CustomEventDetailsFragment.class.getSimpleName();

    /**
     * Argument key for the event id. onInit reads it with getLong, so the caller must store a
     * long, and without it mId stays 0.
     */
    public static final String K_ID = "k_id";

    ImageView iv_avatar;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    RelativeLayout mRlAudio;
    ImageView mPlayIcon;
    TextView mTvAudioDuration;
    RelativeLayout rl_turn_over;
    TextView tv_contentType;
    LinearLayout ll_satisfy;
    ListView mLvSatisfy;
    TextView tv_satisfy_more;

    RelativeLayout tab1;
    RelativeLayout tab2;
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView mRvImages;
    RecyclerView rv_files;
    RecyclerView mRvReply;
    RecyclerView rv_trace;
    ViewGroup mReplyContainer;
    ScrollView mScrollView;
    TextView tv_tab_title1;
    TextView tv_tab_title2;
    TextView tv_reply;
    ImageView iv_stars_comment;
    View emptyView_comments_list;
    LinearLayout mTab;
    RelativeLayout comment_with_turn_over;

    /**
     * Summary rebuilt on each successful fetch; the avatar click reads its userId and anonymous
     * flag to decide whether to open the contact page.
     */
    private PolicyAdviceBean bean;
    private Call<QuestionResultDetail> mCall;
    /**
     * Handles for the latest trace-page and reply-page requests, replaced on each pull-up load.
     */
    private Call<TraceQuestionListResult> mTraceListCall;
    private Call<QuestionReplyListResult> mReplyListCall;

    private long mId;
    private ImageAdapter mImagesAdapter;
    private PolicyAdviceAdapter mReplyAdapter;

    /**
     * Paging flags, true while the matching offset is non-zero; updateData seeds them from the
     * detail and each page result updates them.
     */
    private boolean mCommentHasMore;
    private boolean mTraceHasMore;

    /**
     * Last fetched detail; setCommentData and the turn-over click read it, so they assume a fetch
     * has already succeeded.
     */
    QuestionBeanDetail obj;
    private TraceRecyclerAdapter traceRecyclerAdapter;

    /**
     * These list instances are handed to adapters and mutated in place with clear/addAll, so they
     * must never be reassigned or the adapters would stop seeing changes.
     */
    List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
    List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
    List<CommentsBean> mCommentsList = new ArrayList<>();

    /**
     * Open tab: 0 means replies, 1 means traces; any other value makes pull-up only end the
     * indicator.
     */
    private int mCurrentIndex = 0;
    /**
     * Offsets sent as the start of the next page; a zero returned by the server means no further
     * page.
     */
    private int mCommentOffset = 0;
    private int mTraceOffset = 0;

    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);

    /**
     * Null until the first play and again after stopPlay releases it; togglePlay uses null to mean
     * "create a new player".
     */
    private MediaPlayer mMediaPlayer;
    /**
     * URL of the first audio attachment, set in updateData and played by togglePlay.
     */
    private String mAudioUrl;
    private FileAdapter fileAdapter;

    private boolean mHasMore = true;

    private int mReplyCount;

    /**
     * Image and file attachments; fetch clears both before each update and updateData refills
     * them.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private List<Attachment> files = new ArrayList<>();
    private AudioAdapter<Attachment> mAudioAdapter;
    private CommentExpandAdapterQuestion adapter;
    QuestionSatisfyAdapter questionSatisfyAdapter;


    /**
     * Server flags: replyable gates the reply row and the write-reply action, assigned gates
     * rating on the trace tab, and assignable shows the turn-over row and gates the assign screen.
     */
    private int replyable = 0;//1可以回复
    private int assigned = 0;//1代表转交
    private int assignable = 0;//0代表不可转交
    /**
     * Forwarded unchanged to the assign screen.
     */
    int assignedCount;

    /**
     * Content flag is true when both comments and replies are non-empty and gates the satisfaction
     * list; icon flag gates the star button and is reapplied on each tab switch.
     */
    private boolean ivStarsContentVisiable = false;
    private boolean ivStarsIconVisiable = false;


    public PolicyAdviceBean getBean() {
        return bean;
    }

    /**
     * Runs after the view fields are assigned, since it configures each list right away; it reads
     * the id and sets up the reply, trace, image and file lists before installing the pull
     * handler.
     */
    void onInit() {

        if (getArguments() != null && getArguments().containsKey(K_ID)) {
            mId = getArguments().getLong(K_ID);
        }


        // Vertical scrolling is disabled so the outer ScrollView does all scrolling and the reply
        // list lays out every row at full height.
        LinearLayoutManager mRvReplyLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvReply.setLayoutManager(mRvReplyLinearLayoutManager);
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);
        // The adapter is built over mReplyList itself, so later addAll plus notifyDataSetChanged
        // shows new rows without a new adapter.
        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);
        mRvReply.setAdapter(mReplyAdapter);


        // No adapter is set here; setTraceRecycleAdapter creates one when the first non-empty
        // trace list arrives.
        LinearLayoutManager mRvSubmitCommentLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_trace.setLayoutManager(mRvSubmitCommentLinearLayoutManager);
        rv_trace.setNestedScrollingEnabled(false);
        rv_trace.setFocusable(false);

        // 附件图片
        GridLayoutManager imageGridLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        // Each cell gets spacing only on its right and bottom, which separates the three grid
        // columns and rows without padding the top and left edges.
        mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(
                        0,
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing),
                        getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
            }
        });
        mRvImages.setLayoutManager(imageGridLayoutManager);
        mImagesAdapter = new ImageAdapter(getActivity(), mAttachments);
        mRvImages.setAdapter(mImagesAdapter);
        // A tap opens the image browser at the tapped position over the whole image list; the
        // ArrayList cast holds because mAttachments is created as an ArrayList.
        mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                browserImages(position, (ArrayList) mAttachments, false);
            }
        });

        //附件,文件
        fileAdapter = new FileAdapter(files);
        WrapContentLinearLayoutManager mFilesManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_files.setLayoutManager(mFilesManager);
        rv_files.setAdapter(fileAdapter);


        // Opens the full satisfaction list for this event; it is only visible when more than three
        // comments exist.
        tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupQuestionSatisfyListActivity_.intent(getContext()).id(mId).start();
            }
        });


        initRefresh();
    }

    /**
     * Both pull checks test mScrollView rather than the frame's content view, because the scroll
     * view is what actually scrolls.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View headerView) {
                return super.checkCanDoLoadMore(frame, mScrollView, headerView);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull-up is routed by tab: it loads the next page only when that tab still has
                // more, otherwise it just ends the indicator so it does not stay spinning.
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down always does a full reload that clears the reply and trace lists first.
                fetch(true);
            }
        });

    }

    /**
     * Guarded because network callbacks can arrive when mPtrFrame is not set.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume is also the first load, and it picks up changes made on screens
        // opened from here.
        fetch(true);

    }

    /**
     * Every call in this class passes true; since updateData appends replies and traces, fetching
     * with false would keep the old rows and add the new ones after them.
     */
    private void fetch(final boolean refresh) {
        Call<QuestionResultDetail> call = userBiz.policyEventFindOne(new SessionAndIdParam(mId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<QuestionResultDetail>(this, call) {
            @Override
            public void onSuccessRequest(QuestionResultDetail detail) {
                // Skips the update once the activity is finishing, because updateData writes to
                // views.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Status 1100 is posted to the event bus under "object_delete_event" instead
                    // of updating the screen.
                    if (detail.getStatus() == 1100) {
                        EventBus.getDefault().post(detail, "object_delete_event");
                    } else {
                        // Images and files are cleared on every success because updateData re-adds
                        // them from the new attachment data.
                        mAttachments.clear();
                        files.clear();
                        if (refresh) {
                            mReplyList.clear();
                            mTraceList.clear();
                        }
                        QuestionObjectDetail data = detail.getData();
                        if (data != null) {
                            obj = data.getObject();
                            PolicyAdviceBean bean = new PolicyAdviceBean();
                            bean.setId(obj.getId());
                            // The timestamp is stored in the bean as text by string concatenation.
                            bean.setCreatedAt(obj.getCreatedAt() + "");
                            bean.setCategory(obj.getCategory());
                            bean.setUserId(obj.getUserId());
                            bean.setIcon(obj.getIcon());
                            bean.setUsername(obj.getUsername());
                            // Counts only the replies embedded in this response, not a server-side
                            // total.
                            bean.setReplyTotal(obj.getReply() == null ? 0 : obj.getReply().size());
                            bean.setContent(obj.getContent());
                            bean.setAnonymous(obj.getAnonymous());
                            CustomEventDetailsFragment.this.bean = bean;
                        }
                        updateData(obj);
                    }
                    // Ends the pull indicator on both the 1100 branch and the normal update.
                    loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<QuestionResultDetail> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * Requests the next reply page from mCommentOffset and appends it. For example, sending 20 and
     * receiving offset 40 keeps paging on, and receiving 0 stops it. A null data block leaves the
     * list and the flags unchanged.
     */
    private void loadCommentData() {
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setQuestionId(mId);
        param.setOffset(mCommentOffset);
        mReplyListCall = userBiz.questionReplyList(param);
        mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QuestionReplyListResult result) {
                QuestionReplyListData data = null;
                if (result.getData() != null) {
                    data = result.getData();

                    mCommentOffset = data.getOffset();

                    // A returned offset of 0 marks the last page; any other value is kept as the
                    // next start.
                    if (mCommentOffset == 0) {
                        mCommentHasMore = false;
                    } else {
                        mCommentHasMore = true;
                    }
                }

                if (data != null) {
                    List<QuestionBeanDetail.ReplyBean> replyBeans = data.getList();
                    mReplyList.addAll(replyBeans);
                    mReplyAdapter.notifyDataSetChanged();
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
     * Same paging scheme for traces, with the event id narrowed to int and the entity category
     * fixed at 16. Unlike replies, the has-more flag is recomputed even when data is null, from
     * the unchanged offset.
     */
    private void loadTraceData() {
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
        param.setEntityId((int) mId);
        param.setEntityCategory(16);
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                if (result.getData() != null) {
                    TraceListData data = result.getData();

                    mTraceOffset = data.getOffset();
                    List<QuestionBeanDetail.TracesBean> list = data.getList();
                    mTraceList.addAll(list);
                    // traceRecyclerAdapter is created only after a non-empty trace list was shown,
                    // and pull-up on tab 1 happens only when mTraceHasMore was seeded from a
                    // non-zero offset.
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
            public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Applies a fetched detail. It reads the permission flags and toggles the reply and turn-over
     * rows, seeds both paging offsets, appends attachments, replies and traces to the lists fetch
     * just cleared, then refreshes the header, stars, replies and traces and redraws the open tab.
     * When obj is null, comments stay null and isOwner stays false, so the star checks
     * short-circuit before they touch obj.
     */
    private void updateData(QuestionBeanDetail obj) {
        String icon = null;
        String time = "";
        List<Attachment> audios = null;
        String username = "";
        String content = "";
        List<CommentsBean> comments = null;
        CommentsBean OfficeAnswer = null;
        boolean isOwner = false;
        if (obj != null) {
            assignable = obj.getAssignable();
            assigned = obj.getAssigned();

            replyable = obj.getReplyable();

            assignedCount = obj.assignedCount;


            if (replyable == 0) {
                comment_with_turn_over.setVisibility(View.GONE);
            } else {
                comment_with_turn_over.setVisibility(View.VISIBLE);
            }

            if (assignable == 0) {
                rl_turn_over.setVisibility(View.GONE);
            } else {
                rl_turn_over.setVisibility(View.VISIBLE);
            }
            // Offsets from the embedded first page start pagination; zero means the detail already
            // held every reply or trace.
            mCommentOffset = obj.getReplyOffset();
            mTraceOffset = obj.getTracesOffset();
            mCommentHasMore = mCommentOffset != 0;
            mTraceHasMore = mTraceOffset != 0;

            comments = obj.getComments();
            // The star button is offered only to the poster: the event's user id must equal the
            // logged-in id.
            isOwner = obj.getUserId() == myPrefs.id().get();
            AttachmentData attachment = obj.getAttachment();
            List<Attachment> images = null;
            // Images, files and audio are each read when present.
            if (attachment != null) {
                images = attachment.getImages();
                if (images != null) {
                    mAttachments.addAll(images);
                }
                if (attachment.getFiles() != null) {
                    files.addAll(attachment.getFiles());
                }
                audios = attachment.getAudio();
            }
            // 语音
            if (audios != null && audios.size() > 0) {
                mRlAudio.setVisibility(View.VISIBLE);
                Attachment audio = audios.get(0);
                mTvAudioDuration.setText(String.format("%s秒", audio.getSeconds()));
                mAudioUrl = audio.getUrl();

            } else {
                mRlAudio.setVisibility(View.GONE);
                mTvAudioDuration.setText("");
            }
            if (obj.getReply() != null) {
                mReplyList.addAll(obj.getReply());
            }

            if (obj.getTraces() != null) {
                mTraceList.addAll(obj.getTraces());
            }

            // Comments are replaced on every update, while replies and traces rely on fetch having
            // cleared them.
            mCommentsList.clear();
            if (obj.getComments() != null) {
                mCommentsList.addAll(obj.getComments());
            }

            content = obj.getContent();
            icon = obj.getIcon();
            username = obj.getUsername();
            time = DateUtils.getFormatTime(obj.getCreatedAt());
        }
        if (obj != null) {
            showHeaderView(obj, content, username, time, icon);
        }
        // Must run before setReplyData, because setCommentData reads the ivStarsContentVisiable
        // flag computed here.
        showCommentsAndStars(obj, comments, OfficeAnswer, isOwner);
        setReplyData();
        setTraceData(mTraceList);
        // Redraws whichever tab is open so its visibility matches the new data.
        if (mCurrentIndex == 1) {
            showTrackList();
        } else {
            showCommentsList();
        }
    }

    /**
     * Shows the satisfaction block only when all replies are loaded (offset 0) and both comments
     * and replies exist. The first call binds a new adapter to mCommentsList and later calls
     * refresh it. The "more" link appears when commentTotal exceeds 3, so a total of 4 shows it
     * and a total of 3 hides it.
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


    /**
     * Dispatches by view id. An avatar tap opens the contact page only when the user id is
     * non-zero and anonymous is not 1; the activity is cast to BaseActivity to get the current
     * user id.
     */
    void onClickView(View v) {
        if (v.getId() == R.id.iv_avatar) {
            if (bean != null) {
                long userId = bean.getUserId();
                int anonymous = bean.getAnonymous();
                if (userId != 0 && anonymous != 1) {
                    UiUtils.jumpToContactDetail(getActivity(), userId, ((BaseActivity) getActivity()).myPrefs.id().get());
                }
            }

            return;
        } else if (v.getId() == R.id.rl_audio) {
            togglePlay();
        } else if (v.getId() == R.id.tab1) {

            showCommentsList();
            final int[] location = new int[2];
            mTab.getLocationOnScreen(location);
            // The scroll distance is the tab row's screen y minus 44dp and the status bar height.
            // At density 3 with a 72px status bar, a tab at y=900 scrolls by 900-132-72=696px.
            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());


            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            // Repeats the same scroll once after the next layout pass, after the tab switch has
            // changed which lists are shown; the listener removes itself so it fires only once.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);


                }
            });
        } else if (v.getId() == R.id.tab2) {

            showTrackList();
            final int[] location = new int[2];
            mTab.getLocationOnScreen(location);

            final int tab_layout_y_orignal = location[1] - DensityUtil.dip2px(getContext(), 44) - StatusBarUtil.getStatusBarHeight(getContext());

            mScrollView.smoothScrollBy(0, tab_layout_y_orignal);
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mScrollView.smoothScrollBy(0, tab_layout_y_orignal);


                }
            });
        } else if (v.getId() == R.id.rl_turn_over) {
            // Non-assignable events show a toast and stop; otherwise the assign screen gets the
            // publish category, the id as an int, and assignedCount.
            if (assignable == 0) {
                MyToastUtils.showToast("已办结事件不可以转交");
                return;
            }
            IntentJumpUtils.jumpToAssign(getActivity(), obj.publishCategory, (int) mId, assignedCount);
        } else if (v.getId() == R.id.iv_stars_comment) {
            // Type 0 rates the event itself.
            showCommentDialog(getActivity(), 0);

        } else if (v.getId() == R.id.tv_reply) {
            // The bottom button depends on the tab. On the trace tab it opens the trace rating
            // dialog, only when assigned is 1. On the reply tab it opens reply creation, only when
            // replyable is 1.
            if (mCurrentIndex == 1) {
                if (assigned == 1) {//转交后才可以评价
                    showCommentDialog(getActivity(), 1);
                } else {
                    MyToastUtils.showToast("您未转交此事件，不可评价");
                }


            } else {
                if (replyable == 1) {
                    CommentEventCreateActivity_.intent(this).id(mId).start();
                } else {
                    MyToastUtils.showToast("您无回答权限，不可回答");
                }
            }
        }
    }

    /**
     * Builds a full-width bottom dialog. On submit, type 0 posts an event rating, type 1 posts a
     * trace rating, and any other type only closes the dialog. Window width and wrap height are
     * set after show, on the dialog's own window attributes.
     */
    public void showCommentDialog(Context context, int type) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);
        TextView tv_count = (TextView) inflate.findViewById(R.id.tv_count);
        final TextView tv_submit = (TextView) inflate.findViewById(R.id.tv_submit);
        final EditText et_comment = (EditText) inflate.findViewById(R.id.et_comment);
        et_comment.setText("");
        final LinearLayout solvedLayout = (LinearLayout) inflate.findViewById(R.id.ll_solved);
        final LinearLayout satisfiedLayout = (LinearLayout) inflate.findViewById(R.id.ll_satisfaction);

        dialog.setContentView(inflate);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(p);

        UiUtils.setTextChangedListenner(et_comment, 300, tv_count);
        // Makes the satisfaction row single-choice: tapping a child selects it and clears its
        // siblings, and this selection state is what getRating reads.
        for (int i = 0; i < satisfiedLayout.getChildCount(); i++) {
            View child = satisfiedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < satisfiedLayout.getChildCount(); j++) {
                        View child = satisfiedLayout.getChildAt(j);
                        if (child == v) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
        }
        // Gives the solved row the same single-choice behavior.
        for (int i = 0; i < solvedLayout.getChildCount(); i++) {
            View child = solvedLayout.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < solvedLayout.getChildCount(); j++) {
                        View child = solvedLayout.getChildAt(j);
                        if (v == child) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
        }


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating must be chosen: getRating returns -1 with nothing selected, so a toast
                // is shown and the dialog stays open. An empty text is still accepted.
                if (tv_submit == v) {
                    int rating = getRating(satisfiedLayout);
                    if (rating > 0) {
                        if (type == 0) {
                            sendStarsComment(et_comment.getText().toString(), 0, rating);
                        } else if (type == 1) {
                            sendTraceStarsComment(et_comment.getText().toString(), 0, rating);
                        }
                        dialog.dismiss();
                    } else {
                        MyToastUtils.showToast("请选择满意度");
                    }

                }
            }
        });
        dialog.show();

    }


    /**
     * Maps the index of the first selected child through the point table: child 0 or 1 gives 2,
     * child 2 gives 1, and no selection gives -1.
     */
    private int getRating(LinearLayout pointLayout) {

        int point[];

        point = new int[]{2, 2, 1};

        int pos = -1;

        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            if (pointLayout.getChildAt(i).isSelected()) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            return point[pos];
        } else {
            return -1;
        }

    }

    /**
     * Posts the text and star value for this question id; on success the detail is fetched again
     * so the star button and satisfaction list reflect the new state.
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
     * Posts a trace rating for the same id with entity category 16, matching loadTraceData, and
     * fetches again on success.
     */
    private void sendTraceStarsComment(String content, int solve, int satisfy) {


        TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setEntityId((int) mId);
        param.setEntityCategory(16);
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
     * The content flag needs both comments and replies present. The icon flag additionally needs
     * the viewer to be the owner (b), embedded replies, and commentPermit equal to 1; for example,
     * an owner with two replies but commentPermit 0 gets no star button.
     */
    private void showCommentsAndStars(QuestionBeanDetail obj, List<CommentsBean> commentsBeans, CommentsBean officeAnswer, boolean b) {
        ivStarsContentVisiable = (commentsBeans != null && commentsBeans.size() > 0) &&
                (mReplyList != null && mReplyList.size() > 0);

        ivStarsIconVisiable = b && obj.getReply() != null && obj.getReply().size() > 0 && obj.commentPermit == 1;


        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);

    }

    /**
     * Fills the header from the detail. It truncates the name with 15 as the limit, shows the type
     * label only when a description exists, and falls back to the default avatar for an empty icon
     * or a failed load. It notifies the image and file adapters because fetch refilled their
     * lists.
     */
    private void showHeaderView(QuestionBeanDetail obj, String content, String username, String time, String icon) {

        tvContent.setText(content);
        String contentTypeDesc = obj.contentTypeDesc;
        if (TextUtils.isEmpty(contentTypeDesc)) {
            tv_contentType.setVisibility(View.GONE);
        } else {
            tv_contentType.setVisibility(View.VISIBLE);
            tv_contentType.setText("类型:" + contentTypeDesc);
        }

        CommonUtil.bindCopyEvent(tvContent);
        tvName.setText(UiUtils.subStringWithEnd(username, 15));
        tvTime.setText(time);
        mImagesAdapter.notifyDataSetChanged();
        fileAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_avatar).into(iv_avatar);
        } else {
            Glide.with(this).load(icon)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .into(iv_avatar);
        }


        int count = obj.getReplyTotal();

        // Uses the detail's reply total, so the tab title shows the formatted count when it is
        // above zero and the plain label otherwise.
        tv_tab_title1.setText(count > 0 ? getResources().getString(R.string.reply_format_2, count) : getResources().getString(R.string.reply));
        mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);

        rv_files.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reply rows are notified first, then the satisfaction block is re-evaluated against the
     * current offset and flags.
     */
    private void setReplyData() {
        mReplyAdapter.notifyDataSetChanged();

        setCommentData();

    }

    private void setTraceData(List<QuestionBeanDetail.TracesBean> list) {
        setTraceRecycleAdapter(list);
    }

    /**
     * An empty list hides the trace view, and shows the empty view only when the trace tab is
     * open. The first non-empty list creates an adapter bound to that list; later calls notify it
     * and pass a fresh copy to refresh.
     */
    private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> list) {
        if (list == null || list.size() <= 0) {
            rv_trace.setVisibility(View.GONE);
            if (mCurrentIndex == 1) {
                showEmptyView();
            }
        } else {
            hideEmptyView();
            traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), list);
                rv_trace.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
                ArrayList<QuestionBeanDetail.TracesBean> tracesBeans = new ArrayList<>();
                tracesBeans.addAll(list);
                traceRecyclerAdapter.refresh(tracesBeans);
            }
        }
    }


    /**
     * Switches to the trace tab: it hides the reply row, reply list and satisfaction block,
     * relabels the button for trace rating, then shows either the traces or the empty view.
     */
    private void showTrackList() {
        comment_with_turn_over.setVisibility(View.GONE);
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
     * Switches to the reply tab. setCommentData runs before mCurrentIndex is reset, and the empty
     * view is hidden first, then shown again only when no replies exist.
     */
    private void showCommentsList() {
        comment_with_turn_over.setVisibility(replyable == 1 ? View.VISIBLE : View.GONE);

        iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
        setCommentData();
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
        // Any OK result from a started screen triggers a full refetch.
        if (resultCode == Activity.RESULT_OK) {
            fetch(true);
        }
    }

    /**
     * Toggle cycle: with no player and no URL it shows a toast; a tap during playback releases the
     * player through stopPlay; otherwise playback starts, creating a new player if the previous
     * one was released.
     */
    private void togglePlay() {
        if (mMediaPlayer == null) {
            if (mAudioUrl == null || mAudioUrl.equals("")) {
                MyToastUtils.showToast(R.string.can_not_play_audio);
                return;
            }

            startPlay(mAudioUrl);
        } else {
            if (mMediaPlayer.isPlaying()) {
                stopPlay();
            } else {
                startPlay(mAudioUrl);
            }
        }
    }


    /**
     * Reuses the player after reset or creates one, sets the source, and prepares it
     * asynchronously; playback and the icon animation start only in the prepared callback. A
     * source error shows a toast and leaves the player unprepared.
     */
    private void startPlay(String url) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(R.string.can_not_play_audio);
            return;
        }
        mMediaPlayer.prepareAsync();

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
                stopPlayAnim();
            }
        });

        // Returning false makes MediaPlayer call the completion listener after an error, which
        // stops the icon animation.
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
     * Stops the icon animation and rewinds it to its first frame, so the icon looks idle again.
     */
    private void stopPlayAnim() {
        Drawable background = mPlayIcon.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
            ((AnimationDrawable) background).selectDrawable(0);
        }
    }

    private void startPlayAnim() {
        Drawable background = mPlayIcon.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    /**
     * Releases and nulls the player rather than pausing it, so the next toggle builds a fresh one
     * and replays from the start.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim();
    }


    @Override
    public void onDestroy() {
        // Frees the player when the fragment is destroyed; the animation is left alone since its
        // views are going away.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The event bus calls this by its tag; the string payload is ignored and a full refetch runs.
     */
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String str) {
        fetch(true);
    }
}

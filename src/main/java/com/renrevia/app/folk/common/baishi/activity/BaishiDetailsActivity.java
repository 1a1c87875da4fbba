/*
 * Shows one question post passed in as an extra, with its threaded replies and the users who liked
 * it, and lets the viewer reply, reply to a reply, like, delete the post and contact its author.
 * After the views are bound, onInit fills the header from mMomentBean and starts two paged server
 * loads. Their responses refill mReplyList and favourRows, the same list objects the expandable
 * reply adapter and the horizontal like adapter read, so each change is followed by a notify call.
 * Tapping a reply, or the comment option, sets requesType and the selected positions through
 * onItemComment, which also sets the editor hint. Sending from the keyboard then picks the target
 * id by requesType and posts it through childRevert. Successful writes post the "update_baishi"
 * event on the EventBus.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.baishi.adapter.FavorAvatorAdapter;
import com.renrevia.app.folk.common.baishi.adapter.QaReplyExpandAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity
public class BaishiDetailsActivity extends BaseDetailsActivity {

    @ViewById
    CommentExpandableListView expandableListView;
    @ViewById
    View emptyView;
    @ViewById
    EditText mCommentEditor;
    @ViewById
    LinearLayout mCommentEditorLayout;
    @ViewById
    LinearLayout mCommentLayout;
    @ViewById
    ImageView iv_details;
    @ViewById
    Toolbar toolbar;
    @ViewById
    RelativeLayout mParent;
    @ViewById
    TextView mTagView;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ScrollView mScrollView;
    @ViewById
    TextView mTvTitle;
    @ViewById
    TextView tvName;
    @ViewById
    TextView tvContent;
    @ViewById
    RecyclerView mImageGrid;
    @ViewById
    LinearLayout mTypeLayout;
    @ViewById
    LinearLayout mLikeLayout;
    @ViewById
    TextView mLikeText;
    @ViewById
    TextView tvTime;
    @ViewById
    View mLoadingView;
    @ViewById
    View v_split;
    @ViewById
    TextView mTvFromHint;
    @ViewById
    ImageView ivAvatar;
    @ViewById
    RelativeLayout ll_favor;


    @ViewById
    TextView tv_regionName;
    @ViewById
    View tv_split;
    @ViewById
    TextView tvDiscuss;
    @ViewById
    ViewGroup mOptionsGroup;
    @ViewById
    ImageView mIvComment;
    @ViewById
    RecyclerView recycler_like;
    /**
     * When true, the keyboard is opened on the comment editor as soon as the views are ready.
     */
    @Extra
    boolean comment;
    /**
     * The post being shown. onInit and initData read its fields without a null check, so it must
     * be supplied. Its likeGiven and descendantTotal fields are changed in place as the user
     * likes, replies and deletes.
     */
    @Extra
    QaBean mMomentBean;

    @Extra
    long id;
    /**
     * Top-level replies, each carrying its own children list. This exact instance is handed to
     * QaReplyExpandAdapter, so it is cleared and refilled, never reassigned. The positions the
     * adapter callbacks report index into it.
     */
    List<QaBean> mReplyList = new ArrayList<>();


    Handler handler = new Handler();
    private Call<MomentResult> mCall;

    /**
     * True until the first loadComplete. It lets initData bind the image grid on its first call
     * only.
     */
    private boolean mIsFirstLoad = true;

    @Extra
    int editable;

    /**
     * Selected reply group and child, with -1 meaning none. onItemComment sets them;
     * showDiscussEditor and the childRevert success handler index mReplyList with them.
     */
    private volatile int mCurrentSelectGroupPosition = -1;
    private volatile int mCurrentSelectChildPosition = -1;
    private QaReplyExpandAdapter adapter;
    /**
     * Target of the next send: 0 replies to the question itself, 1 replies to the top-level reply
     * at mCurrentSelectGroupPosition, and 2 replies to the child at that group and
     * mCurrentSelectChildPosition. closeDiscussEditor resets it to 0.
     */
    private volatile int requesType = 0;//发表评论的方式
    /**
     * Selects which list load-more pages: 0 pages the replies, 1 pages the likers.
     */
    private volatile int listviewType = 0;//展开列表的数据类型

    /**
     * Id of the top-level reply that a type 1 send targets, and the group addChildNode inserts a
     * new child into. A type 0 send overwrites it with the question id.
     */
    private long mCurrentCommentId;//当前点击回复的的评论id
    /**
     * Id of the child reply that a type 2 send targets.
     */
    private long mCurrentReceivedCommentId;
    /**
     * Likers shown in recycler_like. FavorAvatorAdapter is built on this same list, so
     * loadFavorList mutates it in place.
     */
    private List<Favour> favourRows = new ArrayList<>();
    private FavorAvatorAdapter favorAvatorAdapter;
    /**
     * Offset of the next reply page. The server returns it with each page, and a returned 0 marks
     * the last page.
     */
    private int mOffsetReplyList;
    private int mOffsetFavorList = 0;

    /**
     * Set to false when a page comes back with offset 0; onLoadMoreBegin stops requesting that
     * list once its flag is false.
     */
    private boolean mHasMoreCommentList = true;
    private boolean mHasMoreFavorList = true;

    private int mFavourCount;

    @AfterViews
    void onInit() {
        setRight1SRC(R.drawable.ic_details);
        v_split.setVisibility(View.GONE);
        initRefresh();
        initCommentEditor();

        // The details icon is shown only when the signed-in user's id equals the post's userId.
        if (mMomentBean.userId == myPrefs.id().get()) {

            iv_details.setVisibility(View.VISIBLE);
        }
        else {
            iv_details.setVisibility(View.GONE);
        }

        // closeLoading inside loadComplete stops this animation once either list request answers.
        startDrawableAnim(mLoadingView);
        mIvComment.setVisibility(View.GONE);
        if (comment) {
            showSoftInputFromWindow(this, mCommentEditor);
        }
        mTvTitle.setText(getResources().getString(R.string.details));
        // Result code 101 is set before any loading, so it is returned however the screen is later
        // closed.
        setResult(101);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
        hideSoftKeyboard();
        // Pending callbacks on the handler are dropped and the handler is nulled, so nothing
        // queued on it runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard's send action submits the comment, and so does IME_NULL, the id an Enter
        // key produces. Returning true consumes the event. An empty editor only shows a toast.
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId) {
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                        return true;
                    }
                    // Type 0 first stores the question id in mCurrentCommentId, so childRevert
                    // posts against the question. Types 1 and 2 reuse the ids onItemComment
                    // stored.
                    if (requesType == 0) {
                        //发表评论
                        mCurrentCommentId = mMomentBean.id;
                        childRevert(mCurrentCommentId, requesType);
                    } else if (requesType == 1) {
                        //回复评论
                        childRevert(mCurrentCommentId, requesType);
                    } else if (requesType == 2) {
                        //回复评论
                        childRevert(mCurrentReceivedCommentId, requesType);
                    }
                    // The editor is cleared only after childRevert has copied its text into the
                    // request. childRevert reads the text synchronously, so clearing first would
                    // make it reject the send as empty.
                    mCommentEditor.setText("");
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 显示回复评论的视图
     *
     * @param data 评论集合数据
     */
    private void showReplyViews(List<QaBean> data) {
        // The first call creates the adapter and its listeners. Later calls only notify the
        // adapter and expand every group.
        initExpandableListView();
        if (data != null && data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // The separator between likers and replies shows only when both lists have entries.
            // setFavorListData applies the same rule from the like side.
            if (favourRows != null && favourRows.size() > 0) {
                tv_split.setVisibility(View.VISIBLE);
            } else {
                tv_split.setVisibility(View.GONE);
            }
            // canDelete is recomputed for every reply and every child by comparing the signed-in
            // user id with the reply's postUserId. The adapter's delete controls depend on this
            // flag.
            for (QaBean bean : data) {
                bean.canDelete = myPrefs.id().get() == bean.postUserId;
                for (QaBean childComment : bean.children) {
                    childComment.canDelete = myPrefs.id().get() == childComment.postUserId;
                }
            }
            // The comment option is drawn as selected whenever the post's descendantTotal is
            // non-zero.
            mCommentLayout.setSelected(mMomentBean.descendantTotal != 0);
        } else {

            tv_split.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void setFavorListData() {
        favorAvatorAdapter.notifyDataSetChanged();
        if (favourRows != null && favourRows.size() > 0) {
            if (mReplyList != null && mReplyList.size() > 0) {
                tv_split.setVisibility(View.VISIBLE);
            } else {
                tv_split.setVisibility(View.GONE);
            }
            ll_favor.setVisibility(View.VISIBLE);
        } else {

            tv_split.setVisibility(View.GONE);
            ll_favor.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes one reply on the server; childPosition -1 means a top-level reply. The local list
     * and counters are trimmed only in the success callback, so a failed request leaves them
     * unchanged.
     */
    private void deleteChildComment(final int groupPosition, final int childPosition, long commentId) {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(commentId);
        final Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                upDateReplyList(groupPosition, childPosition);
                showReplyViews(mReplyList);
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }
        });

    }

    /**
     * Removes a reply from mReplyList and keeps the counters in step. A negative groupPosition
     * does nothing, which covers the -1 default that onActivityResult can pass.
     */
    private void upDateReplyList(int groupPosition, int childPosition) {
        if (groupPosition >= 0) {
            if (childPosition >= 0) {
                // Removing a child lowers both the group's childTotal and the post's
                // descendantTotal by one, for example from 10 to 9.
                mReplyList.get(groupPosition).children.remove(childPosition);
                mReplyList.get(groupPosition).childTotal--;
                mMomentBean.descendantTotal--;
            } else {
                //删除一级评论的时，有多少条子评论就要减去多少
                long childNum = mReplyList.get(groupPosition).childTotal;
                // Removing a top-level reply subtracts its children plus itself. For example,
                // descendantTotal 10 with a group whose childTotal is 3 becomes 10 - 3 - 1 = 6.
                mMomentBean.descendantTotal = mMomentBean.descendantTotal - (int) childNum - 1;
                mReplyList.remove(groupPosition);
            }
            adapter.notifyDataSetChanged();
            setReplyNum(mMomentBean.descendantTotal);
        }
    }

    /**
     * Called by pull-to-refresh. It restarts both lists from their first page.
     */
    private void loadData() {
        //先加载评论数据
        loadReplyList(true);
        loadFavorList(0);
    }

    /**
     * With replyRefresh true, paging restarts at offset 0 and the response replaces mReplyList.
     * With false, the page at mOffsetReplyList is appended.
     */
    private void loadReplyList(final boolean replyRefresh) {

        if (replyRefresh) {
            mOffsetReplyList = 0;
            mHasMoreCommentList = true;
        }
        QaReplyListRequestBean param = new QaReplyListRequestBean(myPrefs.sessionId().get(), mOffsetReplyList);
        param.id = mMomentBean.id;
        final Call<QaReplyListResult> call = userBiz.qa_reply_list(param);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                // A status of 1100 ends the screen: it stops the refresh, posts the update event,
                // shows the server message and finishes without touching the list.
                if (result.getStatus() == 1100) {
                    loadComplete();
                    EventBus.getDefault().post("", "update_baishi");
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                    return;
                }
                List<QaBean> data = null;
                if (result.getData() != null) {
                    // The returned offset becomes the start of the next request. For example, if
                    // the first page returns 20, the next load-more sends 20; once a response
                    // returns 0, mHasMoreCommentList turns false.
                    mOffsetReplyList = result.getData().offset;
                    if (mOffsetReplyList == 0) {
                        mHasMoreCommentList = false;
                    }
                    data = result.getData().list;
                }
                // The list is cleared when the response arrives, not when the request starts, so
                // the old replies stay visible while loading.
                if (replyRefresh) {
                    mReplyList.clear();
                }
                if (data != null) {
                    mReplyList.addAll(data);
                }
                showReplyViews(mReplyList);
                //设置回复评论的数量
                if (result.getData() != null) {
                    // The server's descendantTotal overrides the local count, which local inserts
                    // and deletes may have moved.
                    mMomentBean.descendantTotal = result.getData().descendantTotal;
                }
                setReplyNum(mMomentBean.descendantTotal);
                //请求完数据之后无论成功还是失败，关闭下拉刷新和进度动画
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Fetches one page of likers starting at offset. Both the first load and load-more use this
     * method.
     */
    private void loadFavorList(final int offset) {
        SessionIdOffsetParam param = new SessionIdOffsetParam(offset, myPrefs.sessionId().get());
        param.id = mMomentBean.id;
        final Call<FavorListResult> call = userBiz.qa_like_list(param);
        call.enqueue(new MyCallback<FavorListResult>(this, call) {
            @Override
            public void onSuccessRequest(FavorListResult result) {
                List<Favour> data = null;
                if (result.getData() != null) {
                    int off = result.getData().getOffset();
                    if (off == 0) {
                        mHasMoreFavorList = false;
                    }
                    mOffsetFavorList = off;
                    data = result.getData().getList();
                }
                // favourRows is cleared on every response, so the list shows the latest page's
                // likers rather than an accumulation of pages.
                favourRows.clear();
                if (data != null) {
                    favourRows.addAll(data);
                }
                if (result.getData() != null) {
                    // The like count shown comes from the server total, not from the size of the
                    // page.
                    setFavorNum(result.getData().total);
                }
                setFavorListData();
                //请求完数据之后无论成功还是失败，关闭下拉刷新和进度动画
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FavorListResult> call, Throwable t) {

                loadComplete();
            }
        });
    }

    /**
     * Runs after a like toggles. It re-enables paging and reloads the first page so the viewer's
     * avatar appears or disappears.
     */
    private void refreshFavorData() {
        mHasMoreFavorList = true;
        loadFavorList(0);
    }

    private void initData() {

        // The header is filled synchronously from the passed-in post, before any network data
        // arrives.
        tv_regionName.setText(mMomentBean.regionName);
        tvName.setText(mMomentBean.name);
        tvTime.setText(DateUtils.getFormatTime(mMomentBean.createdAt));
        Glide.with(this).load(mMomentBean.icon).transform(new GlideRoundTransformCenterCrop(this)).into(ivAvatar);
        tvContent.setText(mMomentBean.content);
        mFavourCount = mMomentBean.likeTotal;
        setFavorNum(mMomentBean.likeTotal);
        setReplyNum(mMomentBean.descendantTotal);

        // With no icon URL the default avatar is loaded. Otherwise the URL is loaded with the
        // default avatar as placeholder and error image. Because Glide cancels an earlier request
        // into the same view, this load supersedes the one above.
        if (TextUtils.isEmpty(mMomentBean.icon)) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(ivAvatar);
        } else {
            Glide.with(this).load(mMomentBean.icon).error(R.drawable.ic_avatar).placeholder
                    (R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransformCenterCrop
                    (this)).into(ivAvatar);
        }

        List<Attachment> images = null;
        if (mMomentBean.attachment != null) {
            images = mMomentBean.attachment.images;
        }
        // mIsFirstLoad is still true on the call from onInit, so the image grid is bound there.
        if (mIsFirstLoad) {
            bindImageData(images);
        }
        //点赞列表
        favorAvatorAdapter = new FavorAvatorAdapter(favourRows);
        // The like adapter wraps favourRows itself, so loadFavorList only refills the list and
        // setFavorListData notifies. Tapping any avatar opens the full like list screen.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_like.setLayoutManager(layoutManager);
        recycler_like.setAdapter(favorAvatorAdapter);
        favorAvatorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showFavourList();
            }
        });
        // Both loads run concurrently. Each calls loadComplete on its own, so the refresh header
        // and loading view close on whichever answers first.
        loadReplyList(true);
        loadFavorList(0);
    }

    /**
     * 设置点赞数
     *
     * @param num 点赞数据
     */
    private void setFavorNum(int num) {
        // Zero or a negative count shows the like label instead of a number; for example 0 shows
        // the label and 5 shows "5". The selected state mirrors whether the viewer has liked the
        // post.
        String str = num > 0 ? String.valueOf(num) : getResources().getString(R.string.like_1);
        mLikeText.setText(str);
        mLikeLayout.setSelected(mMomentBean.likeGiven == 1);
    }

    /**
     * 设置评论回复数量
     *
     * @param num 评论回复数
     */
    private void setReplyNum(long num) {
        // Same rule as setFavorNum: a positive count is shown as a number, anything else as the
        // comment label.
        String str = num > 0 ? String.valueOf(num) : getResources().getString(R.string.comment);
        tvDiscuss.setText(str);
    }

    /**
     * A single attachment gets a one-column grid, with its display size taken from ViewUtils using
     * the attachment's attributes. Two or more get a three-column grid, and size stays {0, 0} when
     * passed to setImageSize. An empty or null list hides the grid.
     */
    private void bindImageData(final List<Attachment> attachments) {

        if (attachments != null && attachments.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager;
            LinearLayout.LayoutParams paramsRecyclerView;

            // 单图的时候直接显示大图
            int[] size = new int[2];
            if (attachments.size() == 1) {
                layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                Attachment attachment = attachments.get(0);
                paramsRecyclerView = getLayoutParams(mImageGrid, 0,
                        getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), 0, 0);
                size = ViewUtils.getMomentSingleImageSize(this, attachment.getAttribute());
            } else {
                paramsRecyclerView = getLayoutParams(mImageGrid, 0,
                        getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), 0, 0);
                layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            }

            mImageGrid.setLayoutParams(paramsRecyclerView);
            mImageGrid.setLayoutManager(layoutManager);
            // The spacing decoration is cached in the view's tag, so repeated binds add it once
            // instead of stacking extra offsets.
            RecyclerView.ItemDecoration decoration = (RecyclerView.ItemDecoration) mImageGrid.getTag();
            if (decoration == null) {
                decoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                    }
                };
                mImageGrid.addItemDecoration(decoration);
                mImageGrid.setTag(decoration);
            }

            // An existing adapter is reused and refreshed with the new list. Otherwise a new one
            // is created and attached.
            ImageAdapter adapter = (ImageAdapter) mImageGrid.getAdapter();
            if (adapter == null) {
                adapter = new ImageAdapter<Attachment>(this, attachments);
                adapter.setImageSize(size[0], size[1]);
                mImageGrid.setAdapter(adapter);
            } else {
                adapter.setImageSize(size[0], size[1]);
                adapter.refresh(attachments);
                adapter.notifyDataSetChanged();
            }
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Attachment>() {
                @Override
                public void onItemClick(int position, Attachment item) {
                    // The cast requires the attachment list to be an ArrayList at runtime; any
                    // other List type throws ClassCastException on tap.
                    browseImages(position, (ArrayList<Attachment>) attachments);
                }
            });
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the view's current params, which must be LinearLayout.LayoutParams because of the
     * cast, or creates new ones. Width is forced to match parent, height to wrap content, and all
     * four margins are overwritten.
     */
    private LinearLayout.LayoutParams getLayoutParams(View v, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        return params;
    }

    /**
     * 显示发表评论界面
     */
    private void showDiscussEditor() {
        // The hint names the user being answered. For types 1 and 2 it indexes mReplyList with the
        // selected positions, so they must still be valid.
        if (requesType == 1) {
            mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).postUserName + " :");
        } else if (requesType == 2) {
            mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).children
                    .get(mCurrentSelectChildPosition).postUserName + " :");
        } else {
            mCommentEditor.setHint("请输入评论");
        }
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        // SHOW_FORCED opens the keyboard even when the editor gained focus programmatically rather
        // than by touch.
        InputMethodManager inputManager = (InputMethodManager) (getSystemService(Context
                .INPUT_METHOD_SERVICE));
        inputManager.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭编辑框
     */
    private void closeDiscussEditor() {
        // Resets the target to type 0, so the next send replies to the question. The editor row
        // stays visible; only the text, hint and keyboard change.
        mCommentEditor.setText("");
        mCommentEditor.setHint("请输入评论");
        requesType = 0;
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every list request ends here, whether it succeeds or fails. It stops the pull header, stops
     * the loading animation and clears mIsFirstLoad.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }

    /**
     * Dispatches clicks by view id to the avatar, options, contact, comment, like and liker-list
     * actions.
     */
    @Click
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (mMomentBean != null) {
                hideInputMethod();
                UiUtils.jumpToContactDetail(this, mMomentBean.postUserId, myPrefs.id().get());
            }
        } else if (id == R.id.iv_right1) {
            toggleOptions();
        } else if (id == R.id.tv_contact) {
            DialogService dialogService = new DialogService();
            dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.contact_type)), new
                    DialogService.OptionCallback() {
                        @Override
                        public void onCallback(int index) {
                            if (index == 0) {
                                CommonUtil.dial(BaishiDetailsActivity.this, mMomentBean.cellPhone, "3");
                            } else if (index == 1) {
                                // Messaging is refused when the post belongs to the signed-in
                                // user; dialing has no such check.
                                if (mMomentBean.userId == myPrefs.id().get()) {
                                    MyToastUtils.showToast("不可给自己发消息");
                                    return;
                                }
                                ChatUtils.toChat(BaishiDetailsActivity.this, mMomentBean.thirdParty, mMomentBean.name);
                            }
                        }
                    });
        } else if (id == R.id.ll_comment_option) {
            // The comment option clears the selected group and sets type 0, so the editor hint
            // asks for a plain comment on the question.
            mCurrentSelectGroupPosition = -1;
            requesType = 0;
            showDiscussEditor();
        } else if (id == R.id.ll_like) {
            toggleLike();
        } else if (id == R.id.ll_favor) {
            showFavourList();
            closeDiscussEditor();
        }
    }

    private void showFavourList() {
        BaishiLikeListActivity_.intent(this).id(mMomentBean.id).start();
    }

    /**
     * A commentId of 0 makes this a no-op. The requesType parameter shadows the field, so the
     * callback acts on the type captured at send time even if the field changes before the
     * response arrives.
     */
    private void childRevert(final long commentId, final int requesType) {
        if (commentId == 0) {
            return;
        }
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }

        QaReplyCreateRequestBean param = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        param.content = mCommentEditor.getText().toString();
        param.id = commentId;
        Call<QaSaveReplyResult> call;
        // Type 0 uses the question-reply endpoint. Types 1 and 2 both use the sub-reply endpoint,
        // with the id set to the group or child reply respectively.
        if (requesType == 0) {//提问回复
            call = userBiz.qa_reply_create(param);
        } else {//回复评论
            call = userBiz.qa_subReply_create(param);
        }
        call.enqueue(new MyCallback<QaSaveReplyResult>(this,call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult baseResult) {
                // On status 1100, type 0 reloads the whole list, while types 1 and 2 drop the
                // selected group or child locally, using the positions held in the fields when the
                // response arrives.
                if (baseResult.getStatus() == 1100) {
                    String msg = baseResult.getMsg();
                    switch (requesType) {
                        case 0:
                            loadReplyList(true);
                            break;
                        case 1:
                            upDateReplyList(mCurrentSelectGroupPosition, -1);
                            showReplyViews(mReplyList);
                            MyToastUtils.showToast(msg);
                            break;
                        case 2:
                            upDateReplyList(mCurrentSelectGroupPosition, mCurrentSelectChildPosition);
                            showReplyViews(mReplyList);
                            MyToastUtils.showToast(msg);
                            break;
                    }
                    EventBus.getDefault().post("", "update_baishi");
                } else {
                    // Any other status takes the reply object from the result: types 1 and 2
                    // insert it locally without a reload, and type 0 reloads the list from offset
                    // 0.
                    if (requesType != 0) {
                        //回复评论或二级评论：将新评论增加到评论列表中
                        addChildNode(baseResult.getData().obj);
                    } else {
                        //重新加载评论列表
                        loadReplyList(true);
                    }
                    EventBus.getDefault().post("", "update_baishi");
                }
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                // The editor is reset in afterRequest, so it runs whatever the outcome.
                closeDiscussEditor();
            }
        });
    }


    /**
     * Inserts the new reply at the front of the group whose id equals mCurrentCommentId and marks
     * it deletable, since the viewer just posted it. count ends at the matched position counting
     * from 1, or at the list size when nothing matches. For example, with 3 groups a match on the
     * third, or no match, gives 3 == size and scrolls the view down 300 pixels. descendantTotal
     * rises by one either way.
     */
    private void addChildNode(QaBean childComment) {
        childComment.canDelete = true;
        int count = 0;
        for (QaBean bean : mReplyList) {
            count++;
            if (bean.id == mCurrentCommentId) {
                bean.children.add(0, childComment);
                bean.childTotal++;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (count == mReplyList.size()) {
            mScrollView.smoothScrollBy(0, 300);
        }
        mMomentBean.descendantTotal++;
        setReplyNum(mMomentBean.descendantTotal);
    }

    /**
     * Builds the options dialog with isSelf, true when the viewer owns the post. Only the Delete
     * option has an action here: a confirmation dialog whose confirm path deletes the post.
     */
    private void toggleOptions() {
        if (mMomentBean == null) {
            return;
        }
        boolean isSelf = myPrefs.id().get() == mMomentBean.userId;
        showRuralOptionDialog(isSelf, new OptionCallback() {
            @Override
            public void onCallback(int index, MomentOption option) {
                if (option.getOptionType() == MomentOption.OptionType.Delete) {
                    showDeleteDialog(mMomentBean, 0, new OnDataCallback<QaBean>() {
                        @Override
                        public void onDelete(QaBean momentBean) {
                            doDeleteMoment();
                        }
                    });
                }
            }
        });

    }

    /**
     * The server call toggles the like. likeGiven is flipped locally only after success, and the
     * liker list is then reloaded from its first page.
     */
    private void toggleLike() {

        QaBean data = mMomentBean;
        if (data == null) {
            return;
        }

        SessionAndIdParam param = new SessionAndIdParam(data.id, myPrefs.sessionId().get());
        final Call<EmptyResult> call = userBiz.qa_like(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult baseResult) {
                if (mMomentBean.likeGiven == 0) {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 1;
                } else {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    mMomentBean.likeGiven = 0;
                }
                mLikeLayout.setSelected(mMomentBean.likeGiven == 1);
                refreshFavorData();
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void doDeleteMoment() {
        deleteMoment();
    }

    /**
     * Deletes the whole question. On success it posts the update event and finishes; on failure it
     * only shows a toast.
     */
    private void deleteMoment() {

        QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
        param.setQuestionId(mMomentBean.id);
        final Call<StatusResult> call = userBiz.questionDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除成功");
                EventBus.getDefault().post("", "update_baishi");
                onRemoveCallback();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void onRemoveCallback() {
        finish();
    }


    /**
     * Hides the editor row before finishing.
     */
    @Override
    public void back() {
        if (mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            mCommentEditorLayout.setVisibility(View.GONE);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes the screen directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The group indicator is cleared on every call. The adapter is attached only once and bound to
     * mReplyList, so later calls just notify it and expand every group.
     */
    private void initExpandableListView() {
        //不显示默认的分组指示器
        expandableListView.setGroupIndicator(null);
        if (expandableListView.getAdapter() == null) {
            adapter = new QaReplyExpandAdapter(this, mReplyList, mMomentBean.id);
            expandableListView.setAdapter(adapter);
            initListenner(mReplyList);
        } else {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < mReplyList.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * The adapter reports deletes and reply taps through two overloads each: one with a child
     * position for second-level replies, and one without for top-level replies.
     */
    private void initListenner(final List<QaBean> commentList) {
        adapter.setOnCommentActionListener(new QaReplyExpandAdapter.OnCommentActionListener() {


            // Deleting a second-level reply asks for confirmation first. Only the confirm button
            // calls deleteChildComment; the other button just closes the dialog.
            @Override
            public void onDelete(final int groupPosition, final int childPosition, final long value) {
                final DialogManager dialogManager = new DialogManager(BaishiDetailsActivity.this);
                dialogManager.setContent(R.string.delete_hint);
                dialogManager.show();
                // 为 Positive 按钮添加监听器
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                        //回复Item
                        deleteChildComment(groupPosition, childPosition, value);
                    }
                });

                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();

                    }
                });
            }

            // Deleting a top-level reply confirms the same way, passing -1 as the child position
            // so upDateReplyList removes the whole group.
            @Override
            public void onDelete(final int groupPosition, final long value) {

                //回复列表Item
                final DialogManager dialogManager = new DialogManager(BaishiDetailsActivity.this);
                dialogManager.setTitle(R.string.delete_hint);
                dialogManager.setContent("");
                dialogManager.show();
                // 为 Positive 按钮添加监听器
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                        deleteChildComment(groupPosition, -1, value);
                    }
                });

                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();

                    }
                });

            }

            // Both comment callbacks ignore the id and name they receive. onItemComment looks the
            // ids up from mReplyList by position instead.
            @Override
            public void onComment(int groupPosition, int childPosition, long commentId, String
                    replayName) {
                onItemComment(groupPosition, childPosition);
            }

            @Override
            public void onComment(int groupPosition, long commentId, String replayName) {
                onItemComment(groupPosition, -1);
            }
        });

        //默认展开评论列表
        for (int i = 0; i < commentList.size(); i++) {
            // Every group starts expanded, so all replies are visible without tapping.
            expandableListView.expandGroup(i);
        }

        //回复列表Item
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            // Returning true consumes the tap, so the group does not collapse. The tap opens the
            // editor aimed at that top-level reply instead.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                parent.isGroupExpanded(groupPosition);
                Log.e(">>>", "onGroupClick: 当前的评论id>>>" + commentList.get(groupPosition).id);
                onItemComment(groupPosition, -1);
                return true;
            }
        });


        //回复列表的Item中的二级回复item
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            // A child tap opens the editor aimed at that child reply. Returning false leaves the
            // event unconsumed.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                onItemComment(groupPosition, childPosition);
                return false;
            }
        });
        // 组展开时回调
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
            }
        });
    }


    /**
     * Pull-down and pull-up both act on mScrollView, which holds the post and both lists, rather
     * than on the frame's own content view.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // listviewType selects which list load-more pages. When that list has no further
                // pages, the footer is closed at once instead of sending a request.
                if (listviewType == 0) {
                    if (mHasMoreCommentList) {
                        loadReplyList(false);
                    } else {
                        loadComplete();
                    }
                } else if (listviewType == 1) {
                    if (mHasMoreFavorList) {
                        loadFavorList(mOffsetFavorList);
                    } else {
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView,
                        headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down resets both paging states and offsets before reloading the first
                // page of each list.
                mHasMoreCommentList = true;
                mHasMoreFavorList = true;
                mOffsetReplyList = 0;
                mOffsetFavorList = 0;
                loadData();
            }
        });
        // Finger movement is divided by 1.7, refresh needs a pull of 1.2 header heights, refresh
        // fires on release rather than on reaching that height, and the header stays shown while
        // the refresh runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Maps the tapped positions to a send type: group -1 means type 0 with both ids zeroed, child
     * -1 means type 1 aimed at the group's id, and otherwise type 2 aimed at the child's id with
     * the group id also kept for addChildNode.
     */
    private void onItemComment(int groupPosition, int childPosition) {
        mCurrentSelectGroupPosition = groupPosition;
        mCurrentSelectChildPosition = childPosition;
        if (mCurrentSelectGroupPosition == -1) { //评论
            requesType = 0;
            mCurrentReceivedCommentId = 0;
            mCurrentCommentId = 0;
        } else if (mCurrentSelectChildPosition == -1) { //回复
            requesType = 1;
            mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).id;
        } else {//回复二级评论
            requesType = 2;
            mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).id;
            mCurrentReceivedCommentId = mReplyList.get(mCurrentSelectGroupPosition)
                    .children.get(mCurrentSelectChildPosition).id;

        }
        showDiscussEditor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK is handled. If the returned extras mark the reply
        // as deleted, the reply at the returned position is removed locally, and a missing
        // position arrives as -1 and is ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            data.getSerializableExtra("object_data");
            int readPosition = data.getIntExtra("k_object_position", -1);
            boolean isDeleted = data.getBooleanExtra("object_deleted", false);
            if (isDeleted) {
                upDateReplyList(readPosition, -1);
                showReplyViews(mReplyList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}

/*
 * Shows one moment with its author, text, images, liker avatars and two tab lists: threaded
 * comments in an expandable list and likers in a flat list. It also lets the user like, comment,
 * reply, collect, pin, delete or block the moment. onInit wires the pull-to-refresh frame and the
 * comment editor, and every onResume calls loadData, which binds the moment through setData and
 * then starts the first comment and liker pages. Reply targeting is shared state: onItemComment
 * sets requesType, the selected group and child positions and the receiver ids, and the editor's
 * send action dispatches on that state. mReplyCount and mFavourCount mirror the moment's counters
 * and are written back into mMomentBean, so back() and the result intents carry the latest numbers
 * with the dataChange flag.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapter;
import com.renrevia.app.folk.common.adapter.FavorListCommentAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.common.CommentBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.common.GlobalDataSet;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentFavorListParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * Members used here but not declared, such as myPrefs, userBiz, mAudioList, showLoading and
 * isEmptyText, come from BaseDetailsActivity or its ancestors, and the upload hooks near the end
 * override its methods.
 */
public class MomentDetailsActivity extends BaseDetailsActivity {

    /**
     * The four avatar slots in the likes header; showTabViews shows between zero and four of them
     * and loads avatars into the first three only.
     */
    ImageView iv_icon01;
    ImageView iv_icon02;
    ImageView iv_icon03;
    ImageView iv_icon04;
    /**
     * Despite its name this list shows likers (favourRows), which is why onInit gives it the
     * favour empty view.
     */
    ListView mCommentListView;
    Toolbar toolbar;
    GridView mImageGrid;
    TextView tvName;
    TextView tvTime ;
    TextView tvContent;
    TextView tvDiscuss;
    TextView tv_comment_count;
    TextView tv_favour_tab;
    LinearLayout ll_like_discuss;
    View emptyView_comments_list;
    View emptyView_favour_list;
    CoordinatorLayout main_content;
    /**
     * momentType picks the branch used by toggleOptions and back(): GROUP lets a group manager
     * delete or block, RURAL uses the editable level for owner rights and pinning, NORMAL uses
     * authorship alone.
     */
    public static final int NORMAL_MOMENT = 0;
    public static final int GROUP_MOMENT = 1;
    public static final int RURAL_MOMENT = 2;

    LinearLayout mTypeLayout;

    TextView mTagView;

    ImageView ivAvatar;

    /**
     * Sent with MomentBlockParam when a group manager blocks the moment.
     */
    long groupId;

    LinearLayout mCommentLayout;

    TextView mLikeText;

    /**
     * Defaults to GROUP_MOMENT, so without another assignment back() finishes through
     * onChangeCallback.
     */
    int momentType = GROUP_MOMENT;

    /**
     * Passed with the current user id to isGroupMgr in toggleOptions to decide manager rights.
     */
    long groupUserId;

    LinearLayout mLikeLayout;
    /**
     * Only the moment-detail request is kept, so onDestroy can cancel it; reply, favour and action
     * calls are not stored.
     */
    private Call<MomentResult> mCall;

    TextView mTvFrom;

    LinearLayout mCommentEditorLayout;

    EditText mCommentEditor;

    /**
     * Sent with every request on this screen; discuss and childRevert return early when it is 0.
     */
    long momentId;
    /**
     * For RURAL_MOMENT, a value of 2 or more grants owner options and shows the pin option in
     * toggleOptions.
     */
    int editable;
    /**
     * When true, onInit opens the soft keyboard on the editor right after setup.
     */
    boolean comment;
    /**
     * Local counters seeded by setData, then adjusted by deletes and replies without a reload;
     * showTabViews and the discuss label read them.
     */
    private int mFavourCount;
    private int mReplyCount;

    PtrClassicFrameLayout mPtrFrame;

    LinearLayout mTab;

    ScrollView mScrollView;
    private Callback mCallback;
    private int mLiked = 0;
    private int mClection = 0;

    RelativeLayout mParent;

    TextView mTvFromHint;

    ViewGroup mOptionsGroup;

    View mLoadingView;

    TextView mTvTitle;

    ImageView mIvComment;
    private AtomicBoolean mIsOpening = new AtomicBoolean(false);
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);
    /**
     * Comment groups behind the expandable list; setData replaces it, loadReplyList appends pages,
     * and the positions sent by adapter callbacks index into it.
     */
    List<MomentReplyBean> mReplyList = new ArrayList<>();
    CommentExpandableListView expandableListView;
    /**
     * Created once by initExpandableListView; addChildNode and onActivityResult call it, so they
     * rely on showReplyViews having run at least once.
     */
    private CommentExpandAdapter adapter;
    private BottomSheetDialog dialog;
    private CommentBean commentBean;
    private MomentBean mMomentBean;
    private String mCommentContent;
    private FavorListCommentAdapter mCommentAdapter;
    private ImageAddAdapter mImageAdapter;

    /**
     * Sets up views and listeners once; the data itself is fetched in onResume, which runs after
     * this setup.
     */
    void onInit() {
        mCallback = new createMomentCallback();
        // The refresh handler must be installed before any load can call mPtrFrame.refreshComplete
        // through loadComplete.
        initRefresh();
        initCommentEditor();
        // Empty views are set only when none is attached, so a view set elsewhere is kept; the
        // liker list gets the favour one and the comment list the comment one.
        if(mCommentListView.getEmptyView() == null)
            mCommentListView.setEmptyView(emptyView_favour_list);
        if(expandableListView.getEmptyView() == null)
            expandableListView.setEmptyView(emptyView_comments_list);
        // The loading spinner stays up until loadComplete calls closeLoading after a load ends.
        startDrawableAnim(mLoadingView);
        // The comments tab is the first one shown; listviewType starts at 0 to match, so load-more
        // pages comments.
        showCommentsList();
        mIvComment.setVisibility(View.GONE);
        showLoading("");
        mTvFrom.setVisibility(View.VISIBLE);
        if (comment) {
            showSoftInputFromWindow(this, mCommentEditor);
        }
        mTvTitle.setText(getResources().getString(R.string.details));
        // Gives the caller a result code of 101 if the screen is closed by a path that sets no
        // RESULT_OK, such as the toolbar home button.
        setResult(101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
        hideSoftKeyboard();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * The TextWatcher methods are empty; only the editor action sends anything.
     */
    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEND comes from the keyboard's send key and IME_NULL from a hardware
                // Enter key, so both submit; other actions fall through and return false.
                if ((EditorInfo.IME_ACTION_SEND == actionId) || (EditorInfo.IME_NULL == actionId)) {
                    // Stored before the editor is cleared so onUploadFinishAll can still send the
                    // text after attachments upload.
                    mCommentContent = mCommentEditor.getText().toString();
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // requesType 0 posts a top-level comment with the queued audio
                        // attachments; 1 (reply to a comment) and 2 (reply to a reply) both call
                        // childRevert with the target set by onItemComment.
                        if(requesType == 0){
                            sendComment(mCommentContent, getAttachment(null, mAudioList));
                        }else if(requesType == 1){
                            childRevert(mCurrentReceivedUserId, mCurrentCommentId);
                        }else if(requesType == 2){
                            childRevert(mCurrentReceivedUserId, mCurrentCommentId);
                        }
                        // Safe to clear here because childRevert has already read the editor text
                        // into its request before enqueuing it.
                        mCommentEditor.setText("");
                        mCommentContent = "";
                    }
                    return true;
                }else {
                    return false;
                }
            }
        });
    }

    /**
     * Posts a top-level reply with optional attachments. On a normal status it bumps the local
     * reply count, reloads everything, marks the data changed and scrolls to the tabs; mAudioList
     * is cleared on success and on failure so old attachments never ride along with the next
     * comment.
     */
    private void sendComment(String comment, AttachmentData attachment) {
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setContent(comment);
        param.setAttachment(attachment);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // A status of 1100 shows the error view and an alert whose button finishes through
                // onRemoveCallback, which reports the moment as deleted to the caller.
                if (result.getStatus() == 1100) {
                    showError(mParent, result.getStatus());
                    String msg = result.getMsg();
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveCallback();
                        }
                    });
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.success_comment_reply), 0);
                    // Requires mMomentBean to be loaded; loadData then replaces it with fresh
                    // server data anyway.
                    int count = mMomentBean.getReply() + 1;
                    mMomentBean.setReply(count);
                    loadData();
                    dataChange = true;
                    // handler is null after onDestroy, which skips the delayed scroll.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // After 500 ms, scrolls by the tab bar's on-screen y minus 50 so
                                // the tabs land near the top; a tab bar at y=900 gives
                                // smoothScrollBy(0, 850).
                                int[] location = new int[2];
                                mTab.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                mScrollView.smoothScrollBy(0, y - 50);
                            }
                        }, 500);
                    }
                    mAudioList.clear();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
                hideInputMethod();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                closeLoading();
                mAudioList.clear();
                hideInputMethod();
            }
        });

    }

    /**
     * Marks each comment and each nested reply deletable when its poster id equals the logged-in
     * user's id, updates the discuss label and its selected state, then hands the list to
     * initExpandableListView.
     */
    private void showReplyViews(List<MomentReplyBean> replyList){
        if (replyList != null && replyList.size() > 0) {
            for(MomentReplyBean replyBean : replyList){
                replyBean.setCanDelete(myPrefs.id().get() == replyBean.getPostUserId());
                for(MomentReplyBean bean02:replyBean.getReplyComments()){
                    bean02.setCanDelete(myPrefs.id().get() == bean02.getPostUserId());
                }
            }
        }
        // Shows the number when positive, otherwise the plain comment label: 3 gives "3", 0 gives
        // the R.string.comment text.
        String count = mReplyCount > 0 ? String.valueOf(mReplyCount) : getResources().getString(R.string.comment);
        tvDiscuss.setText(count);
        mCommentLayout.setSelected(mReplyCount != 0);
        initExpandableListView(replyList);
    }


    /**
     * Reuses the list's existing adapter through refresh when there is one; otherwise it creates
     * the adapter once with a rounded background.
     */
    private void setFavorListData(List<Favour> data) {
        mCommentAdapter = (FavorListCommentAdapter) mCommentListView.getAdapter();
        if (mCommentAdapter == null) {
            mCommentAdapter = new FavorListCommentAdapter<Favour>(this, data);
            mCommentAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
            mCommentListView.setAdapter(mCommentAdapter);
        }else{
            mCommentAdapter.refresh(data);
        }
        // The item click listener is empty, so tapping a liker does nothing.
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }
    private void deleteComment(final int position, MomentReplyBean commentBean) {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(commentBean.getId());
        Call<StatusResult> call = userBiz.momentDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                mReplyList.remove(position);
                if(mMomentBean != null){
                    mReplyCount--;
                    mMomentBean.setReply(mReplyCount);
                    String count = mReplyCount > 0 ? String.valueOf(mReplyCount) : getResources().getString(R.string.comment);
                    tvDiscuss.setText(count);
                    mCommentLayout.setSelected(mReplyCount != 0);
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
    /**
     * Deletes either a nested reply (child position 0 or more) or a whole top-level comment (child
     * position -1) by id; on success it patches the local list and counts through upDateReplyList
     * and redraws without refetching.
     */
    private void deleteChildComment(final int mCurrentSelectGroupPosition, final int mCurrentSelectChildPosition ,long id){
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(id);
        Call<StatusResult> call = userBiz.momentDeleteReply(param);
         call.enqueue(new MyCallback<StatusResult>(this, call) {

                    @Override
                    public void onSuccessRequest(StatusResult result) {
                        upDateReplyList(mCurrentSelectGroupPosition,mCurrentSelectChildPosition);
                        showReplyViews(mReplyList);
                        showTabViews(mMomentBean);
                    }

                    @Override
                    public void onFailureRequest(Call<StatusResult> call, Throwable t) {

                    }

                    @Override
                    public void afterRequest() {
                    }

                });
    }

    /**
     * Removes an entry from mReplyList and adjusts counters: with a child position, that reply
     * goes, and both the group's replyCount and the total drop by one. With child -1, the whole
     * group goes, and the total drops by its loaded replies plus one. Total 10 minus a group
     * holding 3 loaded replies gives 6. A negative group position changes nothing.
     */
    private void upDateReplyList( int mCurrentSelectGroupPosition, int mCurrentSelectChildPosition){

        if(mCurrentSelectGroupPosition >= 0){
            if(mCurrentSelectChildPosition >= 0){
                mReplyList.get(mCurrentSelectGroupPosition).getReplyComments().remove(mCurrentSelectChildPosition);
                long  count = mReplyList.get(mCurrentSelectGroupPosition).getReplyCount()- 1;
                mReplyList.get(mCurrentSelectGroupPosition).setReplyCount(count);
                mReplyCount--;
            }else{
                int mCount = mReplyList.get(mCurrentSelectGroupPosition).getReplyComments().size();
                mReplyCount = mReplyCount - mCount -1;
                mReplyList.remove(mCurrentSelectGroupPosition);
            }
            // Requires mMomentBean to be non-null so the moment's reply total follows the local
            // count.
            mMomentBean.setReply(mReplyCount);
        }

    }
    private void removeComment(List<MomentReplyBean> list, long id) {
        int location = -1;
        if (list != null && id != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    location = i;
                    break;
                }
            }
        }
        if (location != -1) {
            list.remove(location);
        }
    }

    /**
     * Fetches the moment. On a normal status it resets both page offsets to zero, binds the moment
     * through setData when present and stores it in mMomentBean; a missing object leaves
     * mMomentBean null, and the null checks in toggleLike, toggleOptions and the avatar click then
     * do nothing.
     */
    private void loadData() {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        mCall = userBiz.momentFindOne(param);
        mCall.enqueue(new MyCallback<MomentResult>(this, mCall) {
            @Override
            public void onSuccessRequest(MomentResult result) {
                // Status 1100 follows the same error-alert-then-close path as sendComment.
                if (result.getStatus() == 1100) {
                    showError(mParent, result.getStatus());
                    String msg = result.getMsg();
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveCallback();
                        }
                    });
                }else{
                    mOffsetCommentList = 0;
                    mOffsetFavorList = 0;
                    MomentData data = result.getData();
                    MomentBean bean = null;
                    if (data != null) {
                            bean = data.getObject();
                    }
                    if (bean != null) {
                       setData(bean);
                    } else {
                       setError();
                    }
                    mMomentBean = bean;
                    dataChange = true;
                }
                // Ends the refresh animation and spinner; the two list loads started in
                // afterRequest call loadComplete again when they finish.
                loadComplete();
            }

            @Override
            public void afterRequest() {
                // Starts the first comment and liker pages with the stored offsets, which the
                // success branch resets to zero, so a reload requests page one.
                loadReplyList(mOffsetCommentList);
                loadFavorList(mOffsetFavorList);
            }

            @Override
            public void onFailureRequest(Call<MomentResult> call, Throwable t) {
                loadComplete();
            }

        });
    }

    /**
     * Loads one page of comments. The returned offset is where the next page starts, and 0 means
     * no more pages, which stops load-more. Offset 0 replaces the list and later pages append. For
     * example, asking from 0 and getting back offset 20 with 20 items replaces the list, and the
     * next load-more asks from 20.
     */
    private void loadReplyList(int offset) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setOffset(offset);
        Call<MomentMoreReplyResult> call = userBiz.momentMoreReply(param);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentMoreReplyResult result) {
                List<MomentReplyBean> data = null;
                if (result.getData() != null) {
                    int mOffset = result.getData().getOffset();
                    if(mOffset == 0){
                        mHasMoreCommentList = false;
                    }
                    mOffsetCommentList = mOffset;
                    data = result.getData().getList();
                }
                // An empty or missing page leaves mReplyList untouched but still redraws it and
                // ends the loading state.
                if(data != null && data.size() > 0){
                    if (offset == 0) {
                        mReplyList.clear();
                    }
                    mReplyList.addAll(data);
                }
                showReplyViews(mReplyList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }
    /**
     * Same paging scheme as loadReplyList, applied to favourRows and the liker list; a returned
     * offset of 0 turns mHasMoreFavorList off.
     */
    private void loadFavorList(int offset) {
        MomentFavorListParam param = new MomentFavorListParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setOffset(offset);
        Call<FavorListResult> call = userBiz.momentMoreFavourList(param);
        call.enqueue(new MyCallback<FavorListResult>(this, call) {
            @Override
            public void onSuccessRequest(FavorListResult result) {
                List<Favour> data = null;
                if (result.getData() != null) {
                    int mOffset = result.getData().getOffset();
                    if(mOffset == 0){
                        mHasMoreFavorList = false;
                    }
                    mOffsetFavorList = mOffset;
                    data = result.getData().getList();
                }
                if(data != null && data.size() > 0){
                    if (offset == 0) {
                        favourRows.clear();
                    }
                    favourRows.addAll(data);
                }
                setFavorListData(favourRows);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FavorListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }
    /**
     * Resets the paging flags and clears the comments before reloading, the same steps as a
     * pull-down refresh.
     */
    private void refreshData() {
        mHasMoreFavorList = true;
        mHasMoreCommentList = true;
        mReplyList.clear();
        loadData();
    }

    /**
     * Binds the moment's header, counters, tag, like state, avatar, images and embedded comment
     * and liker rows. Counters are copied into mFavourCount and mReplyCount before showTabViews
     * reads them.
     */
    private void setData(MomentBean bean) {
        mMomentBean = bean;
        tvName.setText(bean.getUsername());
        tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        // Without a group name both "from" views become INVISIBLE rather than GONE, so the header
        // keeps its layout.
        if (TextUtils.isEmpty(bean.getGroupName())) {
            mTvFrom.setVisibility(View.INVISIBLE);
            mTvFromHint.setVisibility(View.INVISIBLE);
        } else {
            mTvFrom.setText(bean.getGroupName());
            mTvFromHint.setVisibility(View.VISIBLE);
        }
        tvContent.setText(bean.getContent());
        // Zero likes or replies show the plain text labels instead of "0".
        String favor = bean.getFavour() > 0 ? String.valueOf(bean.getFavour()) : getResources().getString(R.string.like_1);
        String reply = bean.getReply() > 0 ? String.valueOf(bean.getReply()) : getResources().getString(R.string.comment);
        mFavourCount = bean.getFavour();
        mReplyCount = bean.getReply();
        mLikeText.setText(favor);
        tvDiscuss.setText(reply);
        mCommentLayout.setSelected(bean.getReply() != 0);
        showTabViews(bean);
        mTagView.setText(bean.getTag());
        mTypeLayout.setVisibility(isEmptyText(bean.getTag()) ? View.GONE : View.VISIBLE);
        mLikeLayout.setSelected(bean.getFavourStatus() != 0);
        // Glide.with throws for a destroyed activity, so the avatar, images and lists are skipped
        // here; the text fields above are already set.
        if (ActivityIsDistory(this)) {
            return;
        }
        if (TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(this)).into(ivAvatar);
        } else {
            Glide.with(this).load(bean.getIcon()).error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this)).into(ivAvatar);
        }

        List<Attachment> attachments = null;
        if (bean.getAttachment() != null) {
            attachments = bean.getAttachment().getImages();
        }
        // Images are bound only until loadComplete clears mIsFirstLoad, which needs mImageAdapter
        // to exist, so later refreshes keep the grid as built.
        if(mIsFirstLoad){
            bindImageData(attachments);
            updateImageSize(attachments);
        }
        // The moment's embedded reply and favour rows replace both lists; the paged loads that
        // follow refill them from offset zero.
        mReplyList = bean.getReplyRows();
        favourRows = bean.getFavourRows();
        showReplyViews(mReplyList);
        setFavorListData(favourRows);
    }

    /**
     * Sizes the image grid. Several images use the base updateGridViewSize. A single image with a
     * valid "width,height" attribute waits for layout to learn the grid's inner width and sets the
     * height by aspect ratio. An inner width of 1000 and "800,600" give 1000 * 600 / 800 = 750.
     */
    private void updateImageSize(final List<Attachment> attachments) {
        if (attachments == null || mImageAdapter == null) {
            return;
        }
        if (attachments.size() > 1) {
            updateGridViewSize(mImageGrid, mImageAdapter);
        } else if (attachments.size() == 1) {
            Attachment attachment = attachments.get(0);
            final double[] imageSize = getImageSize(attachment.getAttribute());
            if (imageSize != null && imageSize.length > 1 && imageSize[0] > 0 && imageSize[1] > 0) {

                mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int imageWith = mImageGrid.getWidth() - mImageGrid.getPaddingLeft() - mImageGrid.getPaddingRight();
                        // The listener removes itself only after it sees a positive width, so it
                        // keeps waiting through layout passes that still report zero.
                        if (imageWith > 0) {
                            int imageHeight = (int) (imageWith * imageSize[1] / imageSize[0]);
                            mImageAdapter.setImageWidth(imageWith);
                            mImageAdapter.setImageHeight(imageHeight);
                            mImageAdapter.notifyDataSetChanged();
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            } else {
                updateGridViewSize(mImageGrid, mImageAdapter);
            }
        }
    }
    /**
     * Picks the grid columns from the image count: 1 image gets 1 column, 2 or 4 get 2 (a 2x2
     * block for four), any other count gets 3, so 5 images fill two rows of three. No images hide
     * the grid, but the adapter is still set or refreshed.
     */
    private void bindImageData(final List<Attachment> attachments) {
        if (attachments != null && attachments.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
            if (attachments.size() == 1) {
                mImageGrid.setNumColumns(1);
            } else if (attachments.size() == 2 || attachments.size() == 4) {
                mImageGrid.setNumColumns(2);
            } else {
                mImageGrid.setNumColumns(3);
            }
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        mImageAdapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAddAdapter(this, attachments);
            mImageAdapter.setEdit(false);
            mImageGrid.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.refresh(attachments);
        }

        // The cast to ArrayList needs the attachment list to be an ArrayList instance.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //跳转到图片详情
                browseImages(position, (ArrayList<Attachment>) attachments);
            }
        });
    }

    /**
     * Parses a "width,height" string. It returns null for empty input; otherwise it returns a
     * two-element array left at zero when there is no comma, fewer than two parts or a parse
     * error. "800,600" gives {800.0, 600.0} and "abc" gives {0, 0}, which updateImageSize treats
     * as invalid.
     */
    private double[] getImageSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        double[] size = new double[2];
        if (value.contains(",")) {
            String[] temp = null;
            temp = value.split(",");
            if(temp != null && temp.length > 1){
                try {
                    size[0] = Double.parseDouble(temp[0]);
                    size[1] = Double.parseDouble(temp[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    private void syncData(List<MomentReplyBean> data, List<MomentReplyBean> bookCommentData) {
        if (data == null || bookCommentData == null) {
            return;
        }
        List<MomentReplyBean> needAdd = new ArrayList<>();
        for (int i = 0; i < bookCommentData.size(); i++) {
            MomentReplyBean last = bookCommentData.get(i);
            long id = last.getId();
            boolean isContains = false;
            for (int j = 0; j < data.size(); j++) {
                MomentReplyBean bookCommentInfo = data.get(j);
                if (bookCommentInfo.getId() == id) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                needAdd.add(last);
            }
        }
        if (needAdd.size() > 0) {
            data.addAll(0, needAdd);
        }
    }

    /**
     * Bound to the thread that creates the activity; used only for the delayed scroll in
     * sendComment and nulled in onDestroy.
     */
    Handler handler = new Handler();

    private boolean mIsFirstLoad = true;
    /**
     * Set by each successful reload or change and returned to the caller as the "object_change"
     * extra.
     */
    private volatile boolean dataChange = false;

    private interface Callback {
        void onCallback();
    }

    private class createMomentCallback implements Callback {

        @Override
        public void onCallback() {
            createMoment();
        }
    }

    /**
     * Called by every load, including several per refresh, to end the pull or load-more animation
     * and hide the spinner; the first-load flag flips only once the image adapter exists.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
        if (mIsFirstLoad && mImageAdapter != null) {
            mIsFirstLoad = false;
        }
    }

    /**
     * Routes clicks by view id. The bottom comment option resets the target to a top-level comment
     * before opening the editor. The tab buttons set listviewType, which decides which list
     * load-more pages.
     */
    void onClickView(View v){
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            if (mMomentBean != null) {
                hideInputMethod();
                UiUtils.jumpToContactDetail(this, mMomentBean.getUserId(), myPrefs.id().get());
            }
        } else if (id == R.id.iv_details) {
            toggleOptions();
        } else if (id == R.id.ll_comment_option) {
            /*点击底部评论跳出发送框*/
            mCurrentSelectGroupPosition = -1;
            requesType = 0;
            showDiscussEditor();
        } else if (id == R.id.ll_like) {
            /*点击点赞*/
            toggleLike();
        } else if (id == R.id.tv_favour_tab) {
            /*点赞tab页*/
            listviewType = 1;
            showFavourList();
            closeDiscussEditor();
        } else if (id == R.id.tv_comment_count) {
            /*评论tab页*/
            listviewType = 0;
            showCommentsList();
        }
    }

    /**
     * Highlights the likes tab and swaps main_content, which holds the comments, for the liker
     * list container; showCommentsList does the reverse.
     */
    private void showFavourList(){
        tv_favour_tab.setTextColor(getResources().getColor(R.color.blue_light_03));
        tv_comment_count.setTextColor(getResources().getColor(R.color.c666666));
        main_content.setVisibility(View.GONE);
        ll_like_discuss.setVisibility(View.VISIBLE);
    }
    private void showCommentsList(){
        tv_comment_count.setTextColor(getResources().getColor(R.color.blue_light_03));
        tv_favour_tab.setTextColor(getResources().getColor(R.color.c666666));
        main_content.setVisibility(View.VISIBLE);
        ll_like_discuss.setVisibility(View.GONE);
    }


    /**
     * Builds the editor hint from the current target: requesType 1 names the group's poster and 2
     * the child's poster, so the selected positions must be valid in mReplyList. It then shows the
     * editor, focuses it and forces the soft keyboard.
     */
    private void showDiscussEditor() {
        if(requesType == 1){
            mCommentEditor.setHint("回复 "+mReplyList.get(mCurrentSelectGroupPosition).getPostusername() + " :");
        }else if(requesType == 2){
            mCommentEditor.setHint("回复 "+mReplyList.get(mCurrentSelectGroupPosition).getReplyComments().get(mCurrentSelectChildPosition).getPostusername() + " :");
        }else{
            mCommentEditor.setHint("请输入评论");
        }
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clears the text so a stale draft is not sent to the next target, then hides the keyboard and
     * the editor bar.
     */
    private void closeDiscussEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    private void discuss(long receivedUserId) {
        if (momentId == 0) {
            return;
        }
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setContent(mCommentEditor.getText().toString());
        param.setMomentId(momentId);
        param.setReceiveUserId(receivedUserId);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                closeDiscussEditor();
                refreshData();
                dataChange = true;
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

            }
        });
    }
    /**
     * Sends a reply to a comment or to a reply. commentId is always the top-level comment's id and
     * receivedUserId the person answered. A status of 1100 removes the targeted group or reply
     * locally and shows the server's message; any other status inserts the returned reply through
     * addChildNode. requesType and the positions are read when the response arrives, so they must
     * still point at the same entries.
     */
    private void childRevert(long receivedUserId,long commentId){
        if (momentId == 0) {
            return;
        }
        if (isEmptyText(mCommentEditor)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setContent(mCommentEditor.getText().toString());
        param.setMomentId(momentId);
        param.setCommentId(commentId);
        param.setReceiveUserId(receivedUserId);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1100) {
                    String msg = result.getMsg();
                    switch (requesType){
                        case  1:
                            upDateReplyList(mCurrentSelectGroupPosition,-1);
                            showReplyViews(mReplyList);
                            showTabViews(mMomentBean);
                            MyToastUtils.showToast(msg);
                            break;
                        case  2:
                            upDateReplyList(mCurrentSelectGroupPosition,mCurrentSelectChildPosition);
                            showReplyViews(mReplyList);
                            showTabViews(mMomentBean);
                            MyToastUtils.showToast(msg);
                            break;
                        default:
                            break;
                    }
                } else {
                    MomentReplyData replyData = result.getData();
                    addChildNode(replyData.getObject());
                    dataChange = true;
                }
            }

            @Override
            public void afterRequest() {
                // Closes and clears the editor whatever the outcome, as the caller has already
                // cleared the text.
                closeDiscussEditor();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {

            }
        });
    }
    /**
     * Inserts a new reply at the top of the group whose id matches its commentId and bumps that
     * group's count. i counts the groups visited, so it equals the list size when the match was
     * the last group or there was no match, and only then does the view scroll down 300 px. With 5
     * groups, a match at index 2 leaves i=3 and no scroll.
     */
    private void addChildNode(MomentReplyBean baseEntity){
        baseEntity.setCanDelete(true);
        int i = 0;
        for(MomentReplyBean Bean:mReplyList){
            i++;
            if(Bean.getId() == baseEntity.commentId){
                Bean.getReplyComments().add(0,baseEntity);
                Bean.setReplyCount(Bean.getReplyCount()+1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if(i == mReplyList.size())
            mScrollView.smoothScrollBy(0, 300);
        mReplyCount++;
        // Updates the comment tab label, the discuss label and the moment's reply total together
        // so all three show the same count.
        tv_comment_count.setText(mReplyCount == 0 ? "评论" : "评论(" + mReplyCount + ")");
        String reply = mReplyCount > 0 ? String.valueOf(mReplyCount) : getResources().getString(R.string.comment);
        tvDiscuss.setText(reply);
        mMomentBean.setReply(mReplyCount);
    }

    /**
     * Opens the create-moment screen through MomentCreateActivity_'s intent builder; mCallback's
     * createMomentCallback leads here.
     */
    private void createMoment() {

        MomentCreateActivity_.intent(MomentDetailsActivity.this).start();
    }

    /**
     * Works out which options the dialog shows. isMoment (delete rights) starts as authorship;
     * GROUP adds managers, and RURAL adds editable levels of 2 or more. Blocking needs a blockable
     * moment, a manager and a non-author viewer. For example, a manager viewing another user's
     * blockable group moment gets delete rights with block set, so confirming blocks instead of
     * deleting.
     */
    private void toggleOptions() {
        if (mMomentBean == null) {
            return;
        }
        boolean isCollected = mMomentBean.getCollected() > 0;
        long userId = myPrefs.id().get();
        long momentUserId = mMomentBean.getUserId();

        boolean isMoment = userId == momentUserId;
        boolean isBlockable = false;
        boolean showTopOption = false;
        boolean isTop = false;

        switch (momentType) {
            case NORMAL_MOMENT:
                break;
            case GROUP_MOMENT:
                isMoment = isMoment || isGroupMgr(groupUserId, userId);
                isBlockable = mMomentBean.getBlockable() > 0 && isGroupMgr(groupUserId, userId) && momentUserId != userId;
                break;
            case RURAL_MOMENT:
                isMoment = isMoment || editable >= 2;
                showTopOption = editable >= 2;
                isTop = mMomentBean.getIsTop() > 0;
                break;
            default:
                break;
        }

        final int strId = isBlockable ? R.string.block_hint : 0;
        final boolean finalBlockable = isBlockable;
        showRuralOptionDialog(showTopOption, isMoment, isBlockable, isCollected, isTop, new OptionCallback() {
            @Override
            public void onCallback(int position, MomentOption option) {
                // Top and UnTop both call stickyTop, and Collect and Uncollected both call
                // doCollect, because those methods decide the direction from the moment's current
                // state.
                if (option.getOptionType() == MomentOption.OptionType.Top) {
                    stickyTop();
                } else if (option.getOptionType() == MomentOption.OptionType.UnTop) {
                    stickyTop();
                } else if (option.getOptionType() == MomentOption.OptionType.Collect) {
                    doCollect();
                } else if (option.getOptionType() == MomentOption.OptionType.Uncollected) {
                    doCollect();
                } else if (option.getOptionType() == MomentOption.OptionType.Delete) {
                    showDeleteDialog(mMomentBean, strId, new OnDataCallback<MomentBean>() {
                        @Override
                        public void onDelete(MomentBean data) {
                            doDeleteMoment(finalBlockable);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the opposite of the current like status, then adjusts the local count by one according
     * to the status before the call (status 1 and 5 likes send 0 and leave 4) and reloads through
     * refreshData.
     */
    private void toggleLike() {
        if (mMomentBean == null) {
            return;
        }
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        param.setValue(mMomentBean.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                if (mMomentBean.getFavourStatus() == 1) {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    int count = mMomentBean.getFavour() - 1;
                    mMomentBean.setFavour(count);
                } else {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    int count = mMomentBean.getFavour() + 1;
                    mMomentBean.setFavour(count);
                }
                dataChange = true;
                refreshData();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    /**
     * Blocking applies only when toggleOptions found the moment blockable; otherwise the confirmed
     * option deletes it.
     */
    private void doDeleteMoment(boolean isBlockable) {
        if (isBlockable) {
            blockMoment();
        } else {
            deleteMoment();
        }
    }

    /**
     * On success it records the id in GlobalDataSet, posts an empty payload under the
     * "delete_moment" tag on the simple EventBus, and finishes with the deleted flag.
     */
    private void deleteMoment() {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                GlobalDataSet.insertRemovedMomentId(momentId);
                MyToastUtils.showToast("删除成功");
                EventBus.getDefault().post("", "delete_moment");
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

    /**
     * Blocks the moment within groupId; on success it records the id like a delete and finishes
     * with the deleted flag, but posts no event.
     */
    private void blockMoment() {
        MomentBlockParam param = new MomentBlockParam(myPrefs.sessionId().get(), momentId, groupId);
        Call<EmptyResult> call = userBiz.momentBlock(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                GlobalDataSet.insertRemovedMomentId(momentId);
                MyToastUtils.showToast("屏蔽成功");
                onRemoveCallback();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Finishes with RESULT_OK, the current moment (null if it never loaded) and "object_deleted"
     * set to true.
     */
    private void onRemoveCallback() {
        Intent intent = new Intent();
        intent.putExtra("OBJECT", mMomentBean);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes with RESULT_OK, the current moment and whether anything changed on this screen.
     */
    private void onChangeCallback() {
        Intent intent = new Intent();
        intent.putExtra("OBJECT", mMomentBean);
        intent.putExtra("object_change", dataChange);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Captures the collected state before the call, so the toasts and the local flag describe the
     * state that was sent; a collected value above 0 sends 0, anything else sends 1.
     */
    private void doCollect() {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(momentId);
        final int status = mMomentBean.getCollected();
        param.setValue(status > 0 ? 0 : 1);
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (status == 1) {
                    MyToastUtils.showToast("取消收藏", Toast.LENGTH_SHORT);
                    mMomentBean.setCollected(0);
                } else {
                    MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                    mMomentBean.setCollected(1);
                }
                dataChange = true;
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (status == 1) {
                    MyToastUtils.showToast("取消收藏失败");
                } else {
                    MyToastUtils.showToast("收藏失败");
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Pins or unpins using the moment's own id and the opposite of its isTop value. On success it
     * posts a sticky DataBeanRefresh on the greenrobot EventBus, so subscribers that register
     * later still receive it, then reloads.
     */
    private void stickyTop() {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(mMomentBean.getId());
        final int top = mMomentBean.getIsTop();
        param.setValue(top > 0 ? 0 : 1);
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (top == 1) {
                    MyToastUtils.showToast("取消置顶", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("置顶成功", Toast.LENGTH_SHORT);
                }
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new DataBeanRefresh());
                loadData();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (top == 1) {
                    MyToastUtils.showToast("取消置顶失败", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("置顶失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * Upload hooks: the spinner shows while attachments upload, the comment is sent with the
     * stored text once every upload finishes, and a failed upload only closes the spinner.
     */
    @Override
    public void onUploadStart() {
        showLoading("正在发送");
    }

    @Override
    public void onUploadFinishAll() {
        sendComment(mCommentContent, getAttachment(null, mAudioList));
    }

    @Override
    public void onUploadFailed() {
        closeLoading();
    }

    /**
     * Hides the editor and finishes with extras chosen by momentType: NORMAL returns the id, like
     * status and count, comment count, collected flag, moment and change flag, using zeros when
     * the moment is missing. GROUP uses onChangeCallback, and RURAL returns the id, moment, change
     * flag and deleted set to false.
     */
    @Override
    public void back() {
        if (mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            mCommentEditorLayout.setVisibility(View.GONE);
        }
        if(momentType == NORMAL_MOMENT){ //正常话题
            final int status = mMomentBean != null ? mMomentBean.getFavourStatus() : 0;
            final int count = mMomentBean != null ? mMomentBean.getFavour() : 0;
            final int comment = mMomentBean != null ? mMomentBean.getReply() : 0;
            final int collected = mMomentBean != null ? mMomentBean.getCollected() : 0;
            Intent intent = new Intent();
            intent.putExtra("id", momentId);
            intent.putExtra("k_liktit_status", status);
            intent.putExtra("k_likeit_count", count);
            intent.putExtra("k_comment_count", comment);
            intent.putExtra("k_collected", collected);
            intent.putExtra("OBJECT", mMomentBean);
            intent.putExtra("object_change", dataChange);
            setResult(RESULT_OK, intent);
            finish();
        }else if(momentType == GROUP_MOMENT){ //小组
            onChangeCallback();
        }else if(momentType == RURAL_MOMENT){ //乡村
            Intent intent = new Intent();
            intent.putExtra("id", momentId);
            intent.putExtra("OBJECT", mMomentBean);
            intent.putExtra("object_change", dataChange);
            intent.putExtra("object_deleted", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes without the extras from back(), so the caller gets
        // whatever result was last set, normally 101 from onInit.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first call creates the adapter on the given list and installs the listeners. Later calls
     * copy the list first, because it is usually mReplyList itself and clearing mReplyList before
     * copying would empty the source. Every group is then expanded.
     */
    private void initExpandableListView(final List<MomentReplyBean> commentList) {
        expandableListView.setGroupIndicator(null);
        //如果adapter为空，第一次添加adapter
        if (expandableListView.getAdapter() == null) {
            adapter = new CommentExpandAdapter(this, commentList,momentId);
            expandableListView.setAdapter(adapter);
            initListenner(commentList);
        } else {
            //局部刷新
            List<MomentReplyBean> mCommentList = new ArrayList<>();
            mCommentList.clear();
            mCommentList.addAll(commentList);
            mReplyList.clear();
            mReplyList.addAll(mCommentList);
            adapter.refresh(mCommentList);
            for (int i = 0; i < commentList.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * The commentList captured here is the list passed on the first call. The group click handler
     * reads its ids from mReplyList, which later loads refill.
     */
    private void initListenner(final List<MomentReplyBean> commentList) {
        //点击回复按钮的回调
        adapter.setOnCommentActionListener(new CommentExpandAdapter.OnCommentActionListener() {
            // Reply delete: after the right button confirms, only that reply goes, through
            // deleteChildComment with its child position.
            @Override
            public void onDelete(final int groupPosition,final int childPosition,final long id) {
                final DialogManager dialog = new DialogManager(MomentDetailsActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.show();
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteChildComment(groupPosition,childPosition,id);
                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onDelete(final int groupPosition,final long id) {
                final DialogManager dialog = new DialogManager(MomentDetailsActivity.this);
                dialog.setTitle(R.string.delete_hint);
                dialog.setContent("");
                dialog.show();
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteChildComment(groupPosition,-1,id);
                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // Both comment callbacks only retarget the editor; the group variant passes -1 so the
            // reply goes to the comment itself.
            @Override
            public void onComment(int groupPosition,int childPosition,long id,String name) {//编辑框显示
                onItemComment(groupPosition,childPosition);
            }

            @Override
            public void onComment(int groupPosition, long id, String name) {
                onItemComment(groupPosition,-1);
            }
        });
        for (int i = 0; i < commentList.size(); i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean isExpanded = parent.isGroupExpanded(groupPosition);
                Log.e(">>>", "onGroupClick: 当前的评论id>>>" + mReplyList.get(groupPosition).getId());
                onItemComment(groupPosition,-1);
                // Returning true consumes the click, so the default collapse never happens and
                // groups stay expanded.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onItemComment(groupPosition,childPosition);
                // Returning false leaves the list's default child-click handling in place after
                // retargeting the editor.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }
    /**
     * Cleared when a page comes back with offset 0 and reset to true on every refresh, so
     * load-more stops only after the last page.
     */
    private boolean mHasMoreCommentList = true , mHasMoreFavorList = true;
    /**
     * Next page offsets as returned by the server for the comment and liker lists; loadData resets
     * both to zero.
     */
    private int mOffsetCommentList = 0,mOffsetFavorList = 0;
    /**
     * Installs pull-down refresh and pull-up load-more. Both checks use mScrollView instead of the
     * frame's content, because the scroll view holds the whole page. Load-more pages whichever tab
     * listviewType names and just ends the animation once that list is exhausted; refresh resets
     * the flags and reloads everything.
     */
    private void initRefresh() {
       Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footView) {
                return super.checkCanDoLoadMore(frame, mScrollView, footView);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if(listviewType == 0){
                    if(mHasMoreCommentList){
                        loadReplyList(mOffsetCommentList);
                    }else{
                        loadComplete();
                    }
                }else if(listviewType == 1){
                    if(mHasMoreFavorList){
                        loadFavorList(mOffsetFavorList);
                    }else{
                        loadComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mHasMoreCommentList = true;
                mHasMoreFavorList = true;
                mReplyList.clear();
                loadData();
            }
        });
        // Resistance 1.7 slows the pull; a release past 1.2 times the header height triggers
        // refresh; pullToRefresh false means refresh starts on release; the header stays visible
        // while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }
    /**
     * 0 means a top-level comment, 1 a reply to a comment and 2 a reply to a reply; only
     * onItemComment and the bottom comment option set it.
     */
    private volatile int requesType = 0;
    private volatile int listviewType = 0;
    /**
     * -1 means no group or no child is selected.
     */
    private volatile int mCurrentSelectGroupPosition = -1, mCurrentSelectChildPosition = -1;

    /**
     * Stores the tapped positions and derives the reply target. Tapping child 1 of group 2 gives
     * requesType 2, the receiver set to that child's poster and the comment id set to group 2's
     * id, so replies to replies still attach to the top-level comment. Group -1 clears the target.
     */
    private void onItemComment(int groupPosition,int childPosition) {
        mCurrentSelectGroupPosition = groupPosition;
        mCurrentSelectChildPosition = childPosition;
        if(mCurrentSelectGroupPosition == -1){
            requesType = 0;
            mCurrentReceivedUserId = 0;
            mCurrentCommentId = 0;
        } else{
            if(mCurrentSelectChildPosition == -1){
                requesType = 1;
                mCurrentReceivedUserId = mReplyList.get(mCurrentSelectGroupPosition).getPostUserId();
                mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).getId();
            }
            else{
                requesType = 2;
                mCurrentReceivedUserId = mReplyList.get(mCurrentSelectGroupPosition).getReplyComments().get(mCurrentSelectChildPosition).getPostUserId();
                mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).getId();
            }
        }
        showDiscussEditor();
    }
    private long mCurrentReceivedUserId = 0;
    private long mCurrentCommentId = 0;
    private List<Favour> favourRows = new ArrayList<>();

    /**
     * Labels the comment tab with the count when above zero and hides the likes tab when there are
     * no likes. Visible avatar slots equal the like count up to four, so 7 likes show all four
     * slots. Avatars load only into the first three slots, from the moment's favour rows, so
     * momentBean and its rows must be non-null.
     */
    private void showTabViews(MomentBean momentBean){
        tv_comment_count.setText(mReplyCount == 0 ? "评论" : "评论(" + mReplyCount + ")");
        tv_favour_tab.setText("点赞(" + mFavourCount +")");
        if(mFavourCount < 1){
            tv_favour_tab.setVisibility(View.GONE);
        } else {
            tv_favour_tab.setVisibility(View.VISIBLE);
        }
        closeAllTabIcon();
        List<ImageView> imageViews =new ArrayList<>();
        imageViews.add(iv_icon01);
        imageViews.add(iv_icon02);
        imageViews.add(iv_icon03);
        imageViews.add(iv_icon04);
        switch (mFavourCount){
            case 0:
                break;
            case 1:
                iv_icon01.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_icon01.setVisibility(View.VISIBLE);
                iv_icon02.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_icon01.setVisibility(View.VISIBLE);
                iv_icon02.setVisibility(View.VISIBLE);
                iv_icon03.setVisibility(View.VISIBLE);
                break;
            default:
                showAllTabIcon();
                break;
        }

        List<Favour> iconList = momentBean.getFavourRows();
        for(int i = 0 ; i < iconList.size() ; i++){
             Favour bean = iconList.get(i);
            if(i <= 2){
                if (TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(this).load(R.drawable.ic_avatar).transform(new GlideCircleTransform(this)).into(imageViews.get(i));
                } else {
                    Glide.with(this).load(bean.getIcon()).error(R.drawable.ic_avatar)
                     .placeholder(R.drawable.ic_avatar)
                    .transform(new GlideCircleTransform(this))
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageViews.get(i));
                 }
                }
        }


    }
    /**
     * Hides all four slots first, so a lower count never leaves earlier avatars visible.
     */
    private void closeAllTabIcon(){
        iv_icon01.setVisibility(View.GONE);
        iv_icon02.setVisibility(View.GONE);
        iv_icon03.setVisibility(View.GONE);
        iv_icon04.setVisibility(View.GONE);
    }
    private void showAllTabIcon(){
        iv_icon01.setVisibility(View.VISIBLE);
        iv_icon02.setVisibility(View.VISIBLE);
        iv_icon03.setVisibility(View.VISIBLE);
        iv_icon04.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the result of a child screen opened with request code 1000, reading "object_data",
     * "k_object_position" and "object_deleted" and assuming data is present with RESULT_OK. A
     * deletion removes the group at that position and redraws; otherwise a returned
     * MomentReplyBean replaces the group at that position. A position of -1 changes nothing in
     * either case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("object_data");
            final int position = data.getIntExtra("k_object_position", -1);
            boolean deleted = data.getBooleanExtra("object_deleted", false);
            if (deleted) {
                upDateReplyList(position,-1);
                showReplyViews(mReplyList);
                showTabViews(mMomentBean);
            } else {
                if (serializable != null && serializable instanceof MomentReplyBean) {
                    MomentReplyBean replyBean = (MomentReplyBean) serializable;
                    if (position >= 0) {
                        mReplyList.set(position, replyBean);
                        adapter.refresh(mReplyList);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setError() {
    }
}

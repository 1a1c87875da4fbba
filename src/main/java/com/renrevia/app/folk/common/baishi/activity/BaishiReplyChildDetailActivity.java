/*
 * Shows one Q&A reply with its child replies and lets the user answer the reply or a child and
 * delete their own entries. onInit must run after the views and momentReplyBean are set: it fills
 * the header from momentReplyBean, sets up the editor and pull-to-refresh, creates the adapter
 * over mData and loads the first page. loadReplyList, childRevert and deleteChildComment each
 * enqueue a retrofit call kept in mCalls, which onDestroy cancels. The list callback replaces or
 * extends mData, while sends reload the list and deletes trim it, and both broadcast
 * "update_baishi" on the EventBus. Taps on a row or on the header go through onItemComment, which
 * records the target and opens the editor with a matching hint.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaSubReplyListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListData;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.baishi.bean.QaSubReplyListRequestBean;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * 回复的子回复详情
 */
public class BaishiReplyChildDetailActivity extends BaseDetailsActivity {
    //刷新内容
    PtrFrameLayout refreshView;
    /**
     * The pull-to-refresh checks in initRefresh test this view, not the frame's own content
     * argument.
     */
    ScrollView scrollView;
    NonScrollListView mLv;

    LinearLayout ll_group_replay;
    ImageView comment_item_icon;
    TextView comment_item_userName;
    TextView comment_item_content;
    TextView comment_item_time;
    LinearLayout ll_comment;
    EditText et_comment;
    View mEmptyView;
    TextView tv_title;
    long momentId;
    /**
     * Parent reply: source of the header, of parentReplyId and of the reply and delete targets;
     * the back button returns it as "object_data".
     */
    QaBean momentReplyBean;

    /**
     * This list belongs to this instance of the screen. onInit clears it so rows
     * from a previous parent reply are not shown.
     */
    private final ArrayList<QaBean> mData = new ArrayList<>();

    private QaSubReplyListAdapter mAdapter;
    /**
     * Index into mData of the child being answered or deleted, or -1 for the parent;
     * showDiscussEditor reads it when requesType is 1.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    /**
     * Set to false when a page comes back with offset 0; onLoadMoreBegin checks it before asking
     * for more.
     */
    private boolean mHasMoreCommentList = true;
    private long mCurrentReceivedUserId;
    private long mCurrentCommentId;
    /**
     * Next page offset taken from the last response; pull-down refresh resets it to 0.
     */
    private int mOffset;
    /**
     * 0 means the editor targets the parent reply and 1 a child at mCurrentSelectChildPosition; it
     * only chooses the hint text.
     */
    private int requesType = 0;      //点击评论有时是对象评论，有时是子评论区分
    int groupItemSelectPosition;   //列表父类选中item位置
    private Call<FriendApplyListResult> mCall;
    /**
     * Every call enqueued by this screen, kept so onDestroy can cancel those still pending;
     * entries are never removed.
     */
    private final List<Call<?>> mCalls = new ArrayList<>();
    private String postusername;
    /**
     * Stays 0 until onInit sets it, and childRevert refuses to send while it is 0.
     */
    private long parentReplyId;


    /**
     * Builds the screen from momentReplyBean; because the adapter is created only when mAdapter is
     * null, a repeated call reuses it and just reloads.
     */
    void onInit() {
        initCommentEditor();
        initRefresh();
        if (momentReplyBean != null) {
            mData.clear();
            // parentReplyId and mCurrentCommentId both hold the parent reply id. Sends and deletes of the
            // parent use these values, so picking a child only changes the hint.
            parentReplyId = momentReplyBean.id;
            mCurrentCommentId = momentReplyBean.id;
            postusername = momentReplyBean.postUserName;
            comment_item_userName.setText(postusername);
            comment_item_time.setText(DateUtils.getFormatTime(momentReplyBean.createdAt));
            comment_item_content.setText(momentReplyBean.content);

            // The options icon appears only when the logged-in user wrote the parent reply;
            // toggleOptions passes the same comparison as the owner flag.
            if (myPrefs.id().get() == momentReplyBean.getPostUserId()) {
                setRight1SRC(R.drawable.ic_details);
            }
        }
        tv_title.setText("回复");

        loadIcon(momentReplyBean.postUserIcon);
        comment_item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail(BaseActivity.mActivity, momentReplyBean.getPostUserId());
            }
        });

        // Binds one adapter to mData and attaches the empty view at that point, so later loads
        // only need notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new QaSubReplyListAdapter(this, mData);
            LogUtils.e(">>>", "mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);
        }

        // On a fresh screen mOffset is 0, so this first load clears mData and fills it with page
        // one.
        loadReplyList(mOffset);


        // Delete asks for confirmation before calling deleteChildComment with the row position;
        // comment routes through onItemComment like a row tap.
        mAdapter.setOnCommentActionListener(new QaSubReplyListAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long id) {
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(BaishiReplyChildDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteChildComment(position, id);
                        dialog.dismiss();
                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onComment(int position, long userId, String userName) {
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });

        if (null != mLv) {
            // Row taps open the editor aimed at the child at that position in mData.
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    onItemComment(i);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        // Cancels each request this screen started that is still pending, so none completes
        // against a destroyed screen.
        for (Call<?> call : mCalls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        closeLoading();
        super.onDestroy();
    }

    /**
     * Dispatches clicks by view id: back returns momentReplyBean and groupItemSelectPosition, the
     * header row opens the editor for the parent (-1), and the top-right icon opens the options.
     */
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            //返回
            Intent intent = new Intent();
            //返回参数
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.ll_group_replay) {
            //回复
            onItemComment(-1);
        } else if (viewId == R.id.iv_right1) {    //右上角按钮
            toggleOptions();
        }
    }

    /**
     * Only the Delete option is acted on, and it deletes the parent by passing position -1, which
     * makes deleteChildComment close the screen after success.
     */
    private void toggleOptions() {
        if (momentReplyBean == null) {
            return;
        }
        showRuralOptionDialog(myPrefs.id().get() == momentReplyBean.getPostUserId(), new BaseDetailsActivity.OptionCallback() {
            @Override
            public void onCallback(int optionType, MomentOption option) {
                if (option.getOptionType() == MomentOption.OptionType.Delete) {
                    showDeleteDialog(momentReplyBean, 0, new OnDataCallback<QaBean>() {
                        @Override
                        public void onDelete(QaBean obj) {
                            deleteChildComment(-1, parentReplyId);
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty URL loads the default avatar directly; otherwise that avatar serves as placeholder
     * and error image, and both paths crop to a circle.
     */
    private void loadIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(comment_item_icon);
        } else {
            Glide.with(this).load(icon).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(comment_item_icon);
        }
    }

    private void initCommentEditor() {
        // Starts with the editor hidden and empty; it opens only through showDiscussEditor.
        closeDiscussEditor();
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action ids 4 and 0 are the platform's send action and the null action reported
                // for an Enter key, so either submits; any other action returns false and gets
                // default handling.
                if ((4 == actionId) || (0 == actionId)) {
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        childRevert(mCurrentCommentId);
                        // Clearing right after childRevert is fine because the request has already
                        // copied the text.
                        et_comment.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Sends the editor text as a sub-reply to currentCommentId; any success response reloads page
     * 0 and notifies listeners, and afterRequest hides the editor.
     */
    private void childRevert(long currentCommentId) {
        // Returns silently while no parent reply has been loaded.
        if (parentReplyId == 0) {
            return;
        }
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        QaReplyCreateRequestBean requestBean = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        requestBean.content = et_comment.getText().toString();
        requestBean.id = currentCommentId;     //要回复的对象的id


        Call<QaSaveReplyResult> call = userBiz.qa_subReply_create(requestBean);
        mCalls.add(call);

        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {

            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                if (result.getStatus() == 1100) {
                    result.getMsg();
                    // Reloading offset 0 makes loadReplyList clear mData and refill it, so the new
                    // reply appears in the list.
                    loadReplyList(0);
                } else {
                    loadReplyList(0);
                }
                // Listeners of the "update_baishi" tag are told to refresh after any success
                // response, whatever its status.
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> _call, Throwable t) {
                MyToastUtils.showToast("回复失败");
            }

            @Override
            public void afterRequest() {
                //回复框清空
                closeDiscussEditor();
            }
        });
    }

    /**
     * 查看回复列表
     *
     * @param offset 主要用于分页
     */
    private void loadReplyList(final int offset) {
        // Each load shows the loading indicator; loadComplete hides it on both the success and the
        // failure path.
        showLoading("");
        QaSubReplyListRequestBean requestBean = new QaSubReplyListRequestBean(myPrefs.sessionId().get(), offset);
        requestBean.id = parentReplyId;
        requestBean.onlyChildNode = 0L;

        Call<QaReplyListResult> call = userBiz.qa_subReply_list(requestBean);
        mCalls.add(call);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {

            @Override
            public void onFailureRequest(Call<QaReplyListResult> _call, Throwable t) {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(QaReplyListResult result) {
                List<QaBean> list = null;
                if (result.getData() != null) {
                    //根据回参 offset是否为0 来判断是否可以请求下一页
                    int _offset = result.getData().offset;

                    // A returned offset of 0 ends paging; any other value becomes the next
                    // request's offset. Example: a response with offset 20 sets mOffset to 20 so
                    // the next pull-up asks from 20, and a later response with 0 makes
                    // onLoadMoreBegin just stop the spinner.
                    if (_offset == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = _offset;
                        mHasMoreCommentList = true;
                    }
                    list = result.getData().list;
                }
                if (list != null) {
                    if (list.size() > 0) {
                        for (QaBean qaBean : list) {
                            // canDelete is set for each row and each nested child by comparing its
                            // author with the logged-in user id, so the adapter can offer delete
                            // on the user's own entries.
                            qaBean.canDelete = myPrefs.id().get() == qaBean.postUserId;
                            if (qaBean.children != null && qaBean.children.size() > 0) {
                                for (QaBean childBean : qaBean.children) {
                                    childBean.canDelete = myPrefs.id().get() == childBean.postUserId;
                                }
                            }
                        }
                    }
                    // The requested offset, not the returned one, decides replace or append: page
                    // 0 replaces mData and later pages add to it, while a null list leaves mData
                    // as it was.
                    if (offset == 0) {
                        mData.clear();
                    }
                    mData.addAll(list);
                }
                Log.e(">>>", "mAdapter :hashCode为：" + mAdapter.hashCode());

                // Runs even when no list came back, so the empty view and the spinner settle
                // either way.
                mAdapter.notifyDataSetChanged();
                loadComplete();
            }


            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * 用于回复删除
     */
    private void deleteChildComment(final int childPosition, long itemSelectCommentId) {
        // Deletes the reply itemSelectCommentId; childPosition -1 marks the parent and ends the
        // screen on success, and any other value is the mData index of a child removed locally
        // without a reload.
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(itemSelectCommentId);
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        mCalls.add(call);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        MyToastUtils.showToast("删除成功");

                        // Parent deleted: notify listeners, hand object_deleted back to the caller
                        // and close the screen.
                        if (childPosition == -1) {

                            EventBus.getDefault().post("", "update_baishi");
                            onRemoveCallback();
                            finish();
                            return;
                        } else {

                            mCurrentSelectChildPosition = -1;
                            // Removes by index, so childPosition must still be that child's
                            // position in mData when the response arrives.
                            mData.remove(childPosition);
                            // The child count drops by one and is clamped at zero: 1 becomes 0,
                            // and 0 stays 0 instead of going to -1.
                            long val = momentReplyBean.childTotal - 1;

                            momentReplyBean.childTotal = val <= 0 ? 0 : val;
                            //仅仅刷新评论区域
                            mAdapter.refresh(mData);

                        }
                    }
                }
                // Reached for every response except a successful parent delete, including null
                // results and other statuses.
                EventBus.getDefault().post("", "update_baishi");
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        // Both checks test scrollView instead of the frame's content argument, so the pull limits
        // follow the scroll view's position.
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull-up fetches the next page only while more exist; otherwise it just ends the
                // gesture.
                if (mHasMoreCommentList) {
                    loadReplyList(mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down resets paging, so this reload replaces mData instead of appending.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset);
            }
        });
        // Pull tuning: 1.7 resistance, release at 1.2 header heights, refresh on release rather
        // than while pulling, and the header stays visible during the refresh.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends both the pull gesture and the loading dialog; used after each list load and when no
     * more pages remain.
     */
    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }

    private void showDiscussEditor() {

        // The hint names who is being answered: the parent's author for requesType 0, or for 1 the
        // author of the mData row at mCurrentSelectChildPosition, which must then be a valid
        // index.
        if (requesType == 0) { //评论帖子
            et_comment.setHint("回复 " + (momentReplyBean != null ? momentReplyBean.postUserName + " :" : "评论:"));
        } else if (requesType == 1) {    //评论子评论
            et_comment.setHint("回复 " + (momentReplyBean != null ? mData.get(mCurrentSelectChildPosition).postUserName + ":" : "评论:"));
        }

        // After the hint is set the panel is shown, focused and the soft keyboard is forced open.
        ll_comment.setVisibility(View.VISIBLE);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * -1 targets the parent and records its author, and 0 or more targets that child in mData; a
     * value below -1 keeps requesType from the previous call.
     */
    private void onItemComment(int mCurrentSelectChildPosition) {
        this.mCurrentSelectChildPosition = mCurrentSelectChildPosition;
        if (this.mCurrentSelectChildPosition == -1) {  //回复帖子对象
            mCurrentReceivedUserId = momentReplyBean.postUserId;
            requesType = 0;
        } else if (this.mCurrentSelectChildPosition >= 0) {  //回复子评论
            mCurrentReceivedUserId = mData.get(this.mCurrentSelectChildPosition).postUserId;
            requesType = 1;
        }
        showDiscussEditor();
    }

    private void closeDiscussEditor() {
        // Clears the text before hiding, so a reopened editor starts empty.
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Result for the caller when the parent is deleted: its list position plus object_deleted set
     * to true, instead of the object_data that the back button returns.
     */
    private void onRemoveCallback() {
        Intent intent = new Intent();
        // 把返回数据存入Intent
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

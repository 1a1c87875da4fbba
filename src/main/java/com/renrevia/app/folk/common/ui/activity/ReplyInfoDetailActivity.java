/*
 * Shows one comment with its replies, pages through the replies, sends replies to the comment or
 * to a single reply, and deletes replies. onInit sets up the editor and the pull frame, binds the
 * header from a passed-in bean, and starts loadReplyList. Each load response rewrites
 * momentReplyBean, sets the reply target back to the header poster and opens the editor. mData
 * backs the adapter, and the bean's own reply list is kept holding the same items; after a
 * load-more the bean is given mData itself. childRevert sends replies and deleteChildComment
 * removes them, both adjusting the count and title locally; going back returns the bean and the
 * caller's position as the activity result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ReplyListCommentAdapter;
import com.renrevia.app.folk.common.bean.moment.MomentReply;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.InfoReplyParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentMoreReplyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

// 回复详情
public class ReplyInfoDetailActivity extends BaseActivity {

    /**
     * Wraps the scroll view: pulling down reloads from offset 0 and pulling up asks for the next
     * page, as set up in initRefresh.
     */
    PtrFrameLayout refreshView;

    ScrollView scrollView;
    LinearLayout ll_replay;//添加回复
    LinearLayout ll_comment;//添加回复输入框
    EditText et_comment;//回复内容输入框
    /**
     * Rows are indexed like mData, so a clicked position is also used as an index into the bean's
     * reply list in onItemComment.
     */
    NonScrollListView mLv;
    View mEmptyView;
    TextView tv_title;
    LinearLayout ll_group_replay;
    TextView comment_item_userName;
    TextView comment_item_content;

    TextView comment_item_time;

    ImageView comment_item_icon;

    /**
     * Position of this comment in the caller's list; it is only echoed back in the result intents
     * so the caller can update or drop that row.
     */
    int groupItemSelectPosition;
    /**
     * infoId and commentId must both be nonzero for loadReplyList to send a request; commentId is
     * also attached to every reply sent.
     */
    long infoId;
    long commentId;
    MomentReplyBean momentReplyBean;

    /**
     * Owned by this activity instance. It is cleared in
     * onInit when a bean is passed in, and on every load with request offset 0.
     */
    private final ArrayList<MomentReplyBean> mData = new ArrayList<MomentReplyBean>();//评论列表数据

    private ReplyListCommentAdapter mAdapter;
    private String postusername; //用户名
    /**
     * Set false when the server answers with offset 0, and set true again by pull-to-refresh.
     */
    private boolean mHasMoreCommentList = true;//是否还有更多评论
    private Call<FriendApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;
    /**
     * The server's next-page offset from the last load, sent as the start of the next load-more.
     */
    private int mOffset;
    private String mCommentContent;//评论到内容
    /**
     * Set to the header poster after each load with an info bean, and to a reply's poster in
     * onItemComment.
     */
    private long mCurrentReceivedUserId;// 当前回复的用户id
    private MomentReplyBean mCurrentGroupItemBean;//当前更新到object对象
    /**
     * -1 means the header comment is the target; otherwise an index into mData and the bean's
     * reply list. Read when a reply or delete response arrives.
     */
    private volatile int mCurrentSelectChildPosition = -1;
    /**
     * Sent as the info id of new replies; it stays 0 until onInit receives a bean or a load
     * returns an info bean.
     */
    private long mCurrentInfoId; //标记当前操作到infoId


    void onInit() {
        initCommentEditor();
        initRefresh();
        // With a passed bean the header is shown at once from local data; without one an empty
        // bean is created so later setters and the back result work on an object.
        if (momentReplyBean != null) {
            momentReplyBean.getReplyComments();
            mData.clear();
            commentId = momentReplyBean.getId();
            // The passed info id is used until the first load replaces this with the server's info id.
            mCurrentInfoId = infoId;
            postusername = momentReplyBean.getPostusername();
            bindHeaderViews();
        } else {
            momentReplyBean = new MomentReplyBean();
        }
        // The adapter is created once and shares mData, so later changes to mData only need a
        // notify or refresh call.
        if(mAdapter==null){
            mAdapter = new ReplyListCommentAdapter(this, mData);
            LogUtils.e(">>>","mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            mLv.setEmptyView(mEmptyView);
        }
        // On a first call mOffset is still 0, so this is a full load that replaces mData on
        // success.
        loadReplyList(mOffset);
        mAdapter.setOnCommentActionListener(new ReplyListCommentAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long replyIdId) {//删除子评论
                // The position is stored before the dialog opens so a later deletion report can
                // tell a reply from the header.
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(ReplyInfoDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The server is only asked to delete after the user confirms.
                        deleteChildComment(position, replyIdId);
                        dialog.dismiss();
                    }
                });
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onComment(int position, long replyId, String userId) {//回复子评论
                mCurrentSelectChildPosition = position;
                onItemComment(position);
            }
        });

        if (mLv != null) {
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Tapping a row targets that reply, the same as the adapter's comment action.
                    onItemComment(position);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fills the header row from momentReplyBean and postusername, so postusername must be updated
     * before each call.
     */
    private void bindHeaderViews() {
        comment_item_userName.setText(postusername);
        comment_item_time.setText(DateUtils.getYearMonthDayHourMinute(momentReplyBean.getCreatedAt()));
        comment_item_content.setText(momentReplyBean.getContent());
        loadIcon(momentReplyBean.getPosticon());
    }


    @Override
    protected void onDestroy() {
        // Cancels pending calls held in these fields and closes the loading indicator before the
        // base teardown.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    void onClickView(View view) {
        int id = view.getId();
        // Returns the bean, refreshed by loads and deletions, with the caller's position so the
        // caller can replace its row.
        if (id == R.id.iv_back) {
            Intent intent = new Intent();
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.ll_replay) {
            onItemComment(-1);
        } else if (id == R.id.ll_group_replay) {
            onItemComment(-1);
        }
    }


    private void loadIcon(String icon) {
        // An empty or null icon loads the bundled avatar directly; otherwise the same avatar
        // serves as placeholder and fallback. Both paths are cropped round.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        }else{
            Glide.with(BesafeApplication.applicationContext).load(icon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(comment_item_icon);
        }
    }

    private void initCommentEditor() {
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL is the action id for the Enter key in a single-line field, so both it
                // and the Send action submit.
                if (EditorInfo.IME_ACTION_SEND == actionId || actionId == EditorInfo.IME_NULL) {
                    mCommentContent = et_comment.getText().toString();
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                        // childRevert reads the text while building its request synchronously, so
                        // clearing the field afterwards does not empty what is sent.
                        childRevert(mCurrentReceivedUserId, mCurrentInfoId);
                        et_comment.setText("");
                        mCommentContent = "";
                    }
                    // The action is consumed whether or not anything was sent.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Sends the editor text as a reply under commentId, addressed to receiveUserId. A zero info id
     * drops the send with no message.
     */
    private void childRevert(final long receiveUserId, final long targetInfoId) {//回复子评论
        if (targetInfoId == 0) {
            return;
        }
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        InfoReplyParam param = new InfoReplyParam(myPrefs.sessionId().get());
        param.setContent(et_comment.getText().toString());
        param.setInfoId(targetInfoId);
        param.setCommentId(commentId);
        param.setReceiveUserId(receiveUserId);
        Call<MomentSaveReplyResult> call = userBiz.infoReplyComment(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
            }

            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // Status 1100 is handled as a deletion report: with the header selected the
                // activity closes as deleted, otherwise the selected reply is removed locally as
                // in deleteChildComment.
                if (result.getStatus() == 1100) {//只用于删除
                    final String msg = result.getMsg();
                    if (mCurrentSelectChildPosition == -1) {//头部删除
                        MyToastUtils.showToast(msg);
                        onRemoveCallback();
                    } else if (mCurrentSelectChildPosition >= 0) {
                        MyToastUtils.showToast(msg);
                        List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                        // When the bean's list is mData itself, one removal is enough; removing
                        // from both would drop two rows.
                        if (mData == replyComments) {
                            mData.remove(mCurrentSelectChildPosition);
                        } else {
                            mData.remove(mCurrentSelectChildPosition);
                            replyComments.remove(mCurrentSelectChildPosition);
                        }
                        // Example: a count of 3 becomes 2 in the bean and in the title; the count
                        // stored in the bean is clamped at 0.
                        long replayCount = momentReplyBean.getReplyCount() - 1;
                        if (momentReplyBean.getReplyComments() != null) {
                            momentReplyBean.setReplyCount(replayCount > 0 ? replayCount : 0);
                            // The bean's list is rebuilt from a snapshot of mData so both hold the
                            // same items in the same order.
                            final ArrayList<MomentReplyBean> temp = new ArrayList<>();
                            temp.addAll(mData);
                            if (momentReplyBean.getReplyComments() != mData) {
                                momentReplyBean.getReplyComments().clear();
                                momentReplyBean.getReplyComments().addAll(temp);
                            }
                        }
                        tv_title.setText(replayCount + "条回复");
                        mAdapter.refresh(mData);
                        mCurrentSelectChildPosition = -1;
                    }
                }
                // On a normal success the list is reloaded from offset 0 instead of inserting the
                // new reply locally, which also refreshes the header and count.
                if (result != null && result.getStatus() == 1) {
                    MomentReplyData momentReplyData = result.getData();
                    if (momentReplyData != null) {
                        // 单个对象
                        momentReplyData.getObject();
                        loadReplyList(0);
                    }
                }

            }

            @Override
            public void afterRequest() {
                // Clears the draft and hides the keyboard; the comment bar stays visible.
                closeKeyBoard();
            }
        });
    }

    //查询当前infoId详情和更多评论
    private void loadReplyList(final int offset) {
        // Both ids must be nonzero; otherwise no request is made and no loading indicator is
        // shown.
        if (commentId == 0) {
            return;
        }
        if (infoId == 0) {
            return;
        }
        // loadComplete closes this indicator on both success and failure.
        showLoading("");
        InfoReplyParam param = new InfoReplyParam(myPrefs.sessionId().get());
        // The request uses the infoId field, not mCurrentInfoId from earlier responses.
        param.setInfoId(infoId);
        param.setCommentId(commentId);
        param.setOffset(offset);
        Call<MomentMoreReplyResult> call = userBiz.infoReplyMoreReply(param);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(MomentMoreReplyResult momentMoreReplyResult) {
                MomentReply data = null;
                int getReplayCount = 0;
                List<MomentReplyBean> getList = null;
                if (momentMoreReplyResult.getData() != null) {
                    data = momentMoreReplyResult.getData();
                    // This inner offset is the server's next-page offset and hides the parameter
                    // only inside this block; 0 means there is no further page.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = offset;
                    }
                    //更新  momentReplyBean 信息
                    MomentReply.InfoBean infoBean = data.getInfoBean();
                    // The info bean overwrites the header data, resets the reply target to the
                    // header poster and opens the editor, so each load that carries an info bean
                    // brings up the keyboard.
                    if (infoBean != null) {
                        momentReplyBean.setReplyCount(infoBean.getReplyCount());
                        momentReplyBean.setInfoId(infoBean.getInfoId());
                        momentReplyBean.setPosticon(infoBean.getPosticon());
                        momentReplyBean.setContent(infoBean.getContent());
                        momentReplyBean.setReplyCount(infoBean.getReplyCount());
                        momentReplyBean.setCreatedAt(infoBean.getCreatedAt());
                        momentReplyBean.setPostusername(infoBean.getPostusername());
                        momentReplyBean.setPostUserId(infoBean.getUserId());
                        momentReplyBean.setId(infoBean.getCommentId()); //记录当前的评论id
                        momentReplyBean.setMomentId(infoBean.getInfoId());//infoId
                        // getReplayCount stays 0 when the response has no info bean, and that 0 is
                        // then stored and shown in the title.
                        getReplayCount = infoBean.getReplyCount();
                        mCurrentInfoId = infoBean.getInfoId();
                        postusername = momentReplyBean.getPostusername();
                        mCurrentReceivedUserId = infoBean.getUserId();
                        bindHeaderViews();
                        requesType = 0;
                        showDiscussEditor();
                    }
                    getList = data.getList();

                }
                if (getList != null) {
                    if (getList.size() > 0) {
                        for (MomentReplyBean bean : getList) {
                            bean.setPostUserId(bean.getUserId());
                            // canDelete marks rows owned by the signed-in user; top-level rows
                            // first copy userId into postUserId, nested replies use their
                            // postUserId as delivered.
                            bean.setCanDelete(myPrefs.id().get().longValue() == bean.getPostUserId());
                            if (bean.getReplyComments() != null && bean.getReplyComments().size() > 0) {
                                for (MomentReplyBean bean1 : bean.getReplyComments()) {
                                    bean1.setCanDelete(myPrefs.id().get().longValue() == bean1.getPostUserId());
                                }
                            }
                        }
                    }

                    // This offset is the requested one (the parameter), so 0 means a refresh:
                    // mData and the bean's list are replaced rather than appended to.
                    if (offset == 0) { // 下拉刷新
                        mData.clear();
                        mData.hashCode();
                        mData.addAll(getList);
                        if (momentReplyBean.getReplyComments() != null) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(getList);
                        } else {
                            momentReplyBean.setReplyComments(getList);
                        }
                    } else {//上拉加载
                        // A load-more appends; the final setter call below then hands mData itself
                        // to the bean, overriding whichever branch above ran.
                        mData.addAll(getList);
                        if (momentReplyBean.getReplyComments() != null && momentReplyBean.getReplyComments() != mData && momentReplyBean.getReplyComments().size() > 0) {
                            momentReplyBean.getReplyComments().addAll(getList);
                        } else {
                            momentReplyBean.setReplyComments(getList);
                        }
                        momentReplyBean.setReplyComments(mData);
                    }
                    // Count and title come from the info bean's count, not from the list size.
                    momentReplyBean.setReplyCount(getReplayCount);
                    tv_title.setText(getReplayCount + "条回复");

                }
                Log.e(">>>", "mAdapter :hashCode为：" + mAdapter.hashCode());
                // mData was changed in place, so a notify is enough; loadComplete then ends the
                // pull and the loading indicator.
                mAdapter.notifyDataSetChanged();
                loadComplete();
            }


            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Deletes reply replyId on the server and, only on status 1, removes the row at childPosition,
     * which is the index captured when the delete dialog opened.
     */
    private void deleteChildComment(final int childPosition, final long replyId) {//删除子评论
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(replyId);
        Call<StatusResult> call = userBiz.infoReplyDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                if (statusResult != null && statusResult.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    mCurrentSelectChildPosition = -1;
                    final List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                    // As in childRevert, the row is removed once when the bean's list is mData and
                    // from both lists otherwise.
                    if (mData == replyComments) {
                        mData.remove(childPosition);
                    } else {
                        mData.remove(childPosition);
                        replyComments.remove(childPosition);
                    }
                    // Example: a count of 5 becomes 4 in the bean and the title; the bean's count
                    // never goes below 0.
                    long replayCount = momentReplyBean.getReplyCount() - 1;
                    if (momentReplyBean.getReplyComments() != null) {
                        momentReplyBean.setReplyCount(replayCount > 0 ? replayCount : 0);
                        // Same resync as in childRevert: the bean's list is refilled from a
                        // snapshot of mData.
                        final ArrayList<MomentReplyBean> temp = new ArrayList<>();
                        temp.addAll(mData);
                        if (momentReplyBean.getReplyComments() != mData) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(temp);
                        }
                    }
                    tv_title.setText(replayCount + "条回复");
                    mAdapter.refresh(mData);
                }
            }
        });
    }


    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more readiness is measured on the ScrollView rather than on the frame's
                // content view; the pull-down check below does the same.
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the pull is closed at once and nothing is requested.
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
                // A refresh restarts paging: more pages are assumed again and the request starts
                // at offset 0.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset);
            }
        });

        // Resistance 1.7 slows the pull against finger travel, a pull of 1.2 header heights arms a
        // refresh, and the close animations take 200 ms and 1000 ms for the header.
        refreshView.setResistance(1.7f);

        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);

        refreshView.setDurationToClose(200);

        refreshView.setDurationToCloseHeader(1000);

        // With false, a refresh fires on release past the threshold rather than while still
        // pulling.
        refreshView.setPullToRefresh(false);

        // The header stays visible while the refresh request runs.
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    //刷新完成时加载完成的方法
    private void loadComplete() {
        // Ends whichever pull is running and closes the loading indicator; used on success, on
        // failure and when there is nothing more to load.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Chosen in onItemComment and reset to 0 by each load with an info bean; it only selects the
     * editor hint.
     */
    private int requesType = 0;//0 回复子评论，1回复子评论的（子）评论

    private void showDiscussEditor() {
        StringBuilder sb;
        // Type 0 hints the header poster's name. Type 1 reads the poster from the bean's reply
        // list at the selected index, so that list must stay aligned with mData; type 1 with no
        // selection keeps the previous hint.
        if (requesType == 0) {//根据提示
            sb = new StringBuilder();
            sb.append("回复 ");
            sb.append(momentReplyBean != null ? (momentReplyBean.getPostusername() + " :") : "评论:");
            et_comment.setHint(sb.toString());
        } else if (requesType == 1 && mCurrentSelectChildPosition != -1) {
            sb = new StringBuilder();
            sb.append("回复 ");
            sb.append(momentReplyBean != null ? (momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostusername() + ":") : "评论:");
            et_comment.setHint(sb.toString());
        }
        // The bar is shown and the field focused before the keyboard request so that input goes to
        // et_comment.
        ll_comment.setVisibility(View.VISIBLE);
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        // 显示键盘
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.SHOW_FORCED.
        inputManager.showSoftInput(et_comment, 2);
    }

    private void onItemComment(final int i) {//回复评论
        // -1 targets the header poster and an index targets that reply's poster; only the receiver
        // id and hint change, as the reply still goes under commentId and mCurrentInfoId.
        mCurrentSelectChildPosition = i;
        if (mCurrentSelectChildPosition == -1) {//顶部去回复
            mCurrentReceivedUserId = momentReplyBean.getPostUserId();
            requesType = 0;
        } else if (mCurrentSelectChildPosition >= 0) {//回复
            mCurrentReceivedUserId = momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostUserId();
            requesType = 1;
        }
        showDiscussEditor();
    }

    private void closeKeyBoard() {//关闭键盘
        // Clears the draft as well as hiding the keyboard.
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
    }

    /**
     * Unlike closeKeyBoard, this also hides the comment bar.
     */
    private void closeDiscussEditor() {
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Reports the header comment as deleted, with the caller's position, then closes; the bean is
     * not sent back.
     */
    private void onRemoveCallback() {//只用于删除主评
        Intent intent = new Intent();
        intent.putExtra("k_object_position", groupItemSelectPosition);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}

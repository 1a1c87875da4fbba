/*
 * Shows one main comment with its poster, time and text, pages its child replies from the server
 * into the shared list mData, and lets the user reply to the main comment or a child, or delete a
 * child. onInit fills the header from the momentReplyBean extra, creates the adapter over mData
 * and requests the first page. Pull gestures on the PtrFrameLayout then reload from offset 0 or
 * fetch the next page at mOffset. The reply target is kept in mCurrentSelectChildPosition and
 * mCurrentReceivedUserId, which onItemComment sets before the editor opens and which are read
 * again when the send action fires and the result arrives. Going back returns the updated bean and
 * groupItemSelectPosition as the activity result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @类描述：评论详情页
 */
@EActivity(R.layout.activity_reply_detail)
public class ReplyDetailActivity extends BaseActivity {

    /**
     * 评论的数据
     */
    private static final ArrayList<MomentReplyBean> mData = new ArrayList<>();
    /**
     * Created once in onInit over mData. Later loads and deletes change mData in place and then
     * call notifyDataSetChanged or refresh, so the adapter has to keep reading that same list
     * object.
     */
    private ReplyListCommentAdapter mAdapter;
    @ViewById(R.id.lv)
    NonScrollListView mLv;
    /**
     * Main comment supplied by the caller. Its replyComments and replyCount are rewritten after
     * each load or delete, so the bean handed back on back navigation carries the current list and
     * count.
     */
    @Extra
    MomentReplyBean momentReplyBean;
    @ViewById(R.id.comment_item_time)
    TextView comment_item_time;
    @ViewById(R.id.comment_item_userName)
    TextView comment_item_userName;
    @ViewById(R.id.comment_item_content)
    TextView comment_item_content;
    @ViewById(R.id.comment_item_icon)
    ImageView comment_item_icon;
    /**
     * childRevert sends nothing while this is 0. loadReplyList sends it as given.
     */
    @Extra
    long momentId;
    /**
     * Set to the main comment's id in onInit and sent as the commentId of every reply from the
     * editor, whether the reply targets the main comment or a child.
     */
    private long mCurrentCommentId;

    @ViewById(R.id.rl_empty)
    View mEmptyView;

    @ViewById
    TextView tv_title;

    /**
     * Comment id sent with every page request. onInit sets it to the main comment's id.
     */
    private long replyCommentId;
    private Call<FriendApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;
    /**
     * Echoed back as "k_object_position" in both result intents, so the caller can find the item
     * it opened.
     */
    @Extra
    int groupItemSelectPosition;

    @ViewById(R.id.ll_comment)
    LinearLayout ll_comment;
    @ViewById(R.id.et_comment)
    EditText et_comment;
    private String mCommentContent;
    /**
     * Set by onItemComment: the main poster's id for position -1, otherwise the poster of the
     * selected child. childRevert sends it as receiveUserId.
     */
    private long mCurrentReceivedUserId;
    /**
     * 当前选中的列表item 的相对位置
     * -1时是主要的下评论（回复主回复）  [0~n]时是(次要的)子评论，回复入口在子评论
     */
    private volatile int mCurrentSelectChildPosition = -1;
    /**
     * 是否还有更多评论数据
     */
    private boolean mHasMoreCommentList = true;

    @ViewById(R.id.ll_replay)
    LinearLayout ll_replay;

    @ViewById(R.id.ll_group_replay)
    LinearLayout ll_group_replay;

    @ViewById(R.id.refresh)
    PtrFrameLayout refreshView;

    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Next page offset reported by the server. It keeps its last nonzero value when the server
     * answers 0, and onRefreshBegin resets it to 0.
     */
    private int mOffset;
    private String postusername;
    /**
     * 评论回复的类型
     * 0 表示对主体信息的评论
     * 1 表示对子评论的回复
     */
    private int requesType = 0;

    @AfterViews
    void onInit() {
        // The editor is hidden and wired before any click can open it, and initRefresh installs
        // the pull handlers.
        initCommentEditor();
        initRefresh();
        if (momentReplyBean != null) {
            //设置item_comment 的内容
            momentReplyBean.getReplyComments();
            // mData is static, so entries left by an earlier instance would otherwise stay;
            // clearing it here starts this comment's list empty.
            mData.clear();
            replyCommentId = momentReplyBean.getId();
            mCurrentCommentId = momentReplyBean.getId();
            postusername = momentReplyBean.getPostusername();
            comment_item_userName.setText(postusername);
            comment_item_time.setText(DateUtils.getFormatTime(momentReplyBean.getCreatedAt()));
            comment_item_content.setText(momentReplyBean.getContent());

        }
        // A null bean or an empty icon falls back to the default avatar.
        loadIcon(momentReplyBean != null ? momentReplyBean.getPosticon() : null);

        /**
         * 初次加载时一定要new一次
         */
        if (mAdapter == null) {
            mAdapter = new ReplyListCommentAdapter(this, mData);
            LogUtils.e(">>>","mAdapter new 了一次");
            mLv.setAdapter(mAdapter);
            // The empty view shows while mData has no entries, for example before the first page
            // arrives.
            mLv.setEmptyView(mEmptyView);
        }
        // mOffset is still 0 here, so this asks for the first page, and its success branch clears
        // mData before filling it.
        loadReplyList(mOffset);
        mAdapter.setOnCommentActionListener(new ReplyListCommentAdapter.OnCommentActionListener() {
            @Override
            public void onDelete(final int position, final long id) {
                // The delete request itself uses the captured position and id, not this field; a
                // successful delete resets the field to -1.
                mCurrentSelectChildPosition = position;
                final DialogManager dialog = new DialogManager(ReplyDetailActivity.this);
                dialog.setContent(R.string.delete_hint);
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed only after the server reports success, so cancelling
                        // or a failed request leaves the list unchanged.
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

            /**
             * 两种情况：
             *  1. item 中的子评论item
             *  2.item 内的“回复” 标签
             * @param position
             * @param childId
             * @param content
             */
            @Override
            public void onComment(int position, long childId, String content) {
                mCurrentSelectChildPosition = position;
                // onItemComment sets the position again and takes the receiver from that child's
                // poster.
                onItemComment(position);
            }
        });

        if (mLv != null) {
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row tap opens the editor aimed at that child. The position indexes
                    // momentReplyBean.getReplyComments(), which after a load is mData itself, so
                    // rows and indexes line up.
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
     * 取消网络请求
     */
    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        // Hides any spinner that loadReplyList opened with showLoading and that a pending request
        // never closed.
        closeLoading();
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.ll_replay,R.id.ll_group_replay})
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            Intent intent = new Intent();
            // The returned bean holds the reply list and count as updated by loads and deletes, so
            // the caller can replace its item at that position.
            intent.putExtra("object_data", momentReplyBean);
            intent.putExtra("k_object_position", groupItemSelectPosition);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.ll_replay) {
            // Both reply bars target the main comment, which position -1 stands for.
            onItemComment(-1);
        } else if (viewId == R.id.ll_group_replay) {
            onItemComment(-1);
        }
    }

    private void loadIcon(String icon) {
        // With no icon, the default avatar loads directly. Otherwise the URL loads with that
        // avatar as placeholder and error image, and both paths are rounded by
        // GlideRoundTransform.
        if (TextUtils.isEmpty(icon)) {
            // The request uses the application context, so Glide ties its lifecycle to the
            // application rather than to this activity.
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(ReplyDetailActivity.this))
                    .into(comment_item_icon);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(icon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(ReplyDetailActivity.this))
                    .into(comment_item_icon);
        }
    }

    private void initCommentEditor() {
        // The input bar starts hidden and empty; only onItemComment shows it.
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
            /**
             * 点击发送键或回车时提交回复，内容为空时提示输入
             */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported for the enter key, so both the send key and
                // enter submit.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId) {
                    mCommentContent = et_comment.getText().toString();
                    if (isEmptyText(et_comment)) {
                        MyToastUtils.showToast(R.string.please_enter_comment_content);
                    } else {
                                /** 回复别人的评论二级回复 */
                        childRevert(mCurrentReceivedUserId, mCurrentCommentId);
                        // childRevert has already read the text into the request by this point.
                        // closeDiscussEditor clears the field again when the request ends.
                        et_comment.setText("");
                        mCommentContent = "";
                    }

                    // Returning true consumes the action, including the empty-text case, so the
                    // keyboard's default handling does not run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 回复评论
     *
     * @param receiveUserId 评论回复的userId
     * @param commentId     选中的item的API返回的ID
     */
    private void childRevert(final long receiveUserId, final long commentId) {
        // With no moment id the method returns early and the editor stays open with its text.
        if (momentId == 0) {
            return;
        }
        if (isEmptyText(et_comment)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_comment_content));
            return;
        }
        // The session id from preferences goes with the request, and the content is read from the
        // field at this moment.
        MomentReplyParam momentReplyParam = new MomentReplyParam(myPrefs.sessionId().get());
        momentReplyParam.setContent(et_comment.getText().toString());
        momentReplyParam.setMomentId(momentId);
        momentReplyParam.setCommentId(commentId);
        momentReplyParam.setReceiveUserId(receiveUserId);
        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(momentReplyParam);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void afterRequest() {
                // Closes the editor, clears its text and hides the keyboard once MyCallback calls
                // afterRequest.
                closeDiscussEditor();
            }

            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                if (result.getStatus() == 1100) {
                    String msg = result.getMsg();
                        /** 回复主评论 */
                    if (mCurrentSelectChildPosition == -1) {
                        MyToastUtils.showToast(msg);
                        onRemoveCallback();
                    } else if (mCurrentSelectChildPosition >= 0) {
                            /*回复子评论*/
                        MyToastUtils.showToast(msg);
                        List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                        if (mData == replyComments) {
                            mData.remove(mCurrentSelectChildPosition);
                        } else {
                            mData.remove(mCurrentSelectChildPosition);
                            replyComments.remove(mCurrentSelectChildPosition);
                        }
                        long oldReplyCount = momentReplyBean.getReplyCount();
                        oldReplyCount--;
                        if (momentReplyBean.getReplyComments() != null) {
                            momentReplyBean.setReplyCount(oldReplyCount > 0 ? oldReplyCount : 0);
                            ArrayList<MomentReplyBean> list = new ArrayList<>();
                            list.addAll(mData);
                            if (momentReplyBean.getReplyComments() != mData) {
                                momentReplyBean.getReplyComments().clear();
                                momentReplyBean.getReplyComments().addAll(list);

                            }
                        }
                        tv_title.setText(oldReplyCount + "条回复");
                        mAdapter.refresh(mData);

                        mCurrentSelectChildPosition = -1;


                    }

                }
                // Status 1 reloads the first page. loadReplyList(0) clears mData and refills it,
                // so the new reply appears in the order the server gives.
                if (result != null && result.getStatus() == 1) {
                    MomentReplyData data = result.getData();
                    if (data != null) {
                        data.getObject();
                        //重新加载回复列表
                        loadReplyList(0);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
            }
        });

    }

    /**
     * 获取更多回复
     *
     * @param offset 分页加载的偏移量
     */
    private void loadReplyList(int offset) {
        // loadComplete hides this spinner on both success and failure.
        showLoading("");
        MomentParam momentParam = new MomentParam(myPrefs.sessionId().get());
        momentParam.setMomentId(momentId);
        momentParam.setCommentId(replyCommentId);
        momentParam.setOffset(offset);
        Call<MomentMoreReplyResult> call = userBiz.momentMoreReply(momentParam);
        call.enqueue(new MyCallback<MomentMoreReplyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(MomentMoreReplyResult result) {
                List<MomentReplyBean> list = null;
                int replyCount = 0;
                if (result.getData() != null) {
                    MomentReply data = result.getData();
                    // num is the total reply count shown in the title, not the size of this page.
                    replyCount = data.getNum();
                    int newOffset = data.getOffset();
                    // A server offset of 0 marks the last page, so onLoadMoreBegin stops asking.
                    // Example: pages return offsets 20 then 0, so the second page is fetched at 20
                    // and no third request is made.
                    if (newOffset == 0) {
                        mHasMoreCommentList = false;
                    } else {
                        mOffset = newOffset;
                        mHasMoreCommentList = true;
                    }
                    list = data.getList();
                }
                if (list != null) {
                    if (list.size() > 0) {
                        for (MomentReplyBean replyBean : list) {
                            // canDelete is true only when the signed-in user's id equals the
                            // poster's id, for each reply and for each nested reply.
                            replyBean.setCanDelete(myPrefs.id().get().longValue() == replyBean.getPostUserId());
                            //子评论里是否有删除的权限
                            if (replyBean.getReplyComments() != null && replyBean.getReplyComments().size() > 0) {
                                for (MomentReplyBean schildBean : replyBean.getReplyComments()) {
                                    schildBean.setCanDelete(myPrefs.id().get().longValue() == schildBean.getPostUserId());
                                }
                            }
                        }
                    }
                    // A first-page load replaces the list and later pages append. Example: after a
                    // refresh with 10 rows shown, mData is emptied and then holds only the new
                    // page.
                    if (offset == 0) {
                        mData.clear();
                    }
                    mData.addAll(list);
                    // After this assignment the bean's list is mData itself, so the delete code's
                    // mData == replyComments check takes the single-removal branch.
                    momentReplyBean.setReplyComments(mData);
                    momentReplyBean.setReplyCount(replyCount);
                    tv_title.setText(replyCount + "条回复");
                }

                Log.e(">>>", "mAdapter :hashCode为：" + ReplyDetailActivity.this.mAdapter.hashCode());

                // Called even when the response had no list, so the adapter redraws from the
                // unchanged mData.
                mAdapter.notifyDataSetChanged();

                // Ends the pull animation and hides the loading spinner.
                loadComplete();
            }


            @Override
            public void onFailureRequest(Call<MomentMoreReplyResult> call, Throwable t) {
                // On failure only the animation and spinner end; mData, mOffset and the title stay
                // as they were.
                loadComplete();
            }
        });
    }
    /**
     * 删除回复
     * @param childPosition listview 相对位置
     * @param replyId api id
     *
     */
    private void deleteChildComment(final int childPosition, long replyId) {

        // The session id authenticates the request, and replyId here is the id of the child row
        // being removed.
        ReplyParam param=new ReplyParam(myPrefs.sessionId().get());
        //replyId 主评论的ID 子评论的ID
        param.setReplyId(replyId);
        Call<StatusResult> call = userBiz.momentDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("删除成功");
                    // Clears the selection so a later editor open does not refer to a removed
                    // index.
                    mCurrentSelectChildPosition = -1;
                    List<MomentReplyBean> replyComments = momentReplyBean.getReplyComments();
                    // When the bean's list is mData, one removal updates both. Otherwise the same
                    // index is removed from each so the two stay in step.
                    if (mData == replyComments) {
                        mData.remove(childPosition);
                    } else {
                        mData.remove(childPosition);
                        replyComments.remove(childPosition);
                    }
                    long oldReplyCount = momentReplyBean.getReplyCount();
                    // Example: replyCount 5 becomes 4, which is stored in the bean and shown as
                    // "4条回复".
                    oldReplyCount--;
                    // When the bean's list is a different object, its contents are replaced with a
                    // copy of mData's entries.
                    if (momentReplyBean.getReplyComments() != null) {
                        momentReplyBean.setReplyCount(oldReplyCount > 0 ? oldReplyCount : 0);
                        ArrayList<MomentReplyBean> list = new ArrayList<>();
                        list.addAll(mData);
                        if (momentReplyBean.getReplyComments() != mData) {
                            momentReplyBean.getReplyComments().clear();
                            momentReplyBean.getReplyComments().addAll(list);

                        }
                    }
                    tv_title.setText(oldReplyCount + "条回复");

                    // refresh hands mData back to the adapter to redraw the rows.
                    mAdapter.refresh(mData);

                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }
        });


    }


    private void initRefresh() {
        // Utils.initPtrFrame applies its setup first; the handler and the values set below are
        // applied after it.
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the scroll view instead of the frame's content view, so load-more starts
                // only when that scroll view can scroll no further down.
                return super.checkCanDoLoadMore(frame, scrollView, footer);
            }

            /**
             * 上拉加载更多
             * @param refreshView
             */
            @Override
            public void onLoadMoreBegin(PtrFrameLayout refreshView) {
                // Fetches the next page from the saved mOffset. When the last page was already
                // reached, it only ends the animation.
                if (mHasMoreCommentList) {
                    loadReplyList(mOffset);
                } else {
                    loadComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh is allowed only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the paging state makes loadReplyList(0) clear mData and allows
                // load-more again.
                mHasMoreCommentList = true;
                mOffset = 0;
                loadReplyList(mOffset);
            }
        });
        // A resistance of 1.7 moves the header slower than the finger, and refresh triggers after
        // a pull of 1.2 times the header height. With pull-to-refresh off, refresh fires on
        // release rather than on crossing that distance, and the header stays visible while
        // refreshing.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    private void loadComplete() {
        // Guards against a missing view before refreshComplete is called.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }

        closeLoading();
    }

    /**
     * 展示讨论框
     */
    private void showDiscussEditor() {
        if (requesType == 0) {
            // Type 0 names the main poster in the hint. Type 1 names the selected child's poster
            // by indexing replyComments with mCurrentSelectChildPosition, so onItemComment must
            // set both values first.
            et_comment.setHint("回复 " + (momentReplyBean != null ? momentReplyBean.getPostusername() + " :" : "评论:"));
        } else if (requesType == 1) {
            et_comment.setHint("回复 " + (momentReplyBean != null ? momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostusername() + ":" : "评论:"));
        }
        ll_comment.setVisibility(View.VISIBLE);
        // The field is made focusable and focused before showSoftInput, which opens the keyboard
        // for the view that has focus.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 设置评论回复的Id
     *
     * @param position int 列表中相对位置
     */
    private void onItemComment(int position) {
        // -1 targets the main comment and 0 or more targets that child. Other negative values
        // leave the receiver and type as they were.
        mCurrentSelectChildPosition = position;
        if (mCurrentSelectChildPosition == -1) {
            mCurrentReceivedUserId = momentReplyBean.getPostUserId();
            requesType = 0;
        } else if (mCurrentSelectChildPosition >= 0) {
            mCurrentReceivedUserId = momentReplyBean.getReplyComments().get(mCurrentSelectChildPosition).getPostUserId();
            requesType = 1;
        }
        showDiscussEditor();
    }

    /**
     * 关闭讨论框
     */
    private void closeDiscussEditor() {
        // Clears the text, hides the keyboard and removes the bar from the layout.
        et_comment.setText("");
        hideSoftKeyBoard(et_comment);
        ll_comment.setVisibility(View.GONE);
    }

    /**
     * Returns the caller's position with object_deleted set to true and closes the screen.
     */
    private void onRemoveCallback() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("k_object_position", groupItemSelectPosition);
        dataIntent.putExtra("object_deleted", true);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }
}

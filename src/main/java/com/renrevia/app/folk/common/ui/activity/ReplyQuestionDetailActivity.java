/*
 * Shows one answer to a question with its child replies, and lets the user like the answer, delete
 * it or add a reply under it. onInit fills the header views from questionReplyBean and builds
 * mChildTexts, the list of display strings behind mAdapter. sendChildReply later adds each new
 * reply both to that list and to the bean's own children, so the two stay in step. back returns
 * the possibly changed bean with its list position, while a successful delete returns only the
 * position and a deleted flag. The reply callback uses mAdapter, so onInit has to have run first.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QuestionChildReplyParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.question.QuestionReplyChildResult;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 问题某条回答的全部回复：显示该回答及其下的回复，可再回复
 */
public class ReplyQuestionDetailActivity extends BaseActivity {

    EditText et_comment;
    ImageView iv_avatar;
    ImageView iv_best_answer;
    ImageView iv_like;
    LinearLayout ll_adopt;
    LinearLayout ll_comment;
    LinearLayout ll_like;
    LinearLayout ll_replay_delete;
    LinearLayout ll_reply;
    View mEmptyView;
    GridView mImageGrid;
    NonScrollListView mLv;
    PtrFrameLayout refreshView;
    ScrollView scrollView;
    TextView tv_content;
    TextView tv_name;
    TextView tv_time;
    TextView tv_title;

    /**
     * The answer being shown. When it is null, onInit only sets the title and never creates
     * mAdapter.
     */
    QuestionBeanDetail.ReplyBean questionReplyBean;
    /**
     * Position of this answer in the caller's list. It goes back in both results so the caller can
     * find the row to update or remove.
     */
    int groupItemSelectPosition;
    boolean resolved;
    long questionId;
    boolean isOwn;
    /**
     * Only the value 1 shows the comment bar; any other value hides it.
     */
    int replyable;

    /**
     * Holds one display line per child reply, in the same order as questionReplyBean's children.
     * The adapter reads this list directly, so a change to it needs notifyDataSetChanged to reach
     * the screen.
     */
    private final List<String> mChildTexts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    void onInit() {
        tv_title.setText("回复详情");
        if (questionReplyBean == null) {
            return;
        }
        tv_name.setText(questionReplyBean.getPostUserName());
        tv_content.setText(questionReplyBean.getContent());
        tv_time.setText(questionReplyBean.getCreatedAt());
        Glide.with(this).load(questionReplyBean.getPostUserIcon()).placeholder(R.drawable.ic_avatar).into(iv_avatar);
        // A null children list leaves the list empty, and the empty view is shown instead.
        if (questionReplyBean.getChildren() != null) {
            for (QuestionBeanDetail.ReplyBean.ChildrenBean child : questionReplyBean.getChildren()) {
                mChildTexts.add(childText(child));
            }
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mChildTexts);
        mLv.setAdapter(mAdapter);
        mLv.setEmptyView(mEmptyView);
        // ll_comment is the only view here with a null check, so a layout without it still
        // initialises.
        if (ll_comment != null) {
            ll_comment.setVisibility(replyable == 1 ? View.VISIBLE : View.GONE);
        }
        ll_adopt.setVisibility(View.GONE);
        // Delete is shown only when the server allows it and the answer is not adopted. For
        // example, canDelete true with adopted 1 hides it.
        ll_replay_delete.setVisibility(questionReplyBean.isCanDelete() && questionReplyBean.getAdopted() != 1 ? View.VISIBLE : View.GONE);
        iv_like.setSelected(questionReplyBean.getLiked() == 1);
    }

    /**
     * Builds "poster：content", or "poster 回复 receiver：content" when a receiver name is present.
     * For example, poster A, receiver B and content "ok" give "A 回复 B：ok".
     */
    private String childText(QuestionBeanDetail.ReplyBean.ChildrenBean child) {
        String name = child.getPostUserName();
        if (!TextUtils.isEmpty(child.getReceiveUserName())) {
            name = name + " 回复 " + child.getReceiveUserName();
        }
        return name + "：" + child.getContent();
    }

    void onClickView(View view) {
        int id = view.getId();
        // The group reply button and the reply button both send a child reply.
        if (id == R.id.ll_group_replay || id == R.id.ll_reply) {
            sendChildReply();
        } else if (id == R.id.ll_like) {
            like();
        } else if (id == R.id.ll_replay_delete) {
            deleteReply();
        }
    }

    /**
     * 返回时把这条回答（含新回复）和它在列表中的位置交给问题详情
     */
    @Override
    public void back() {
        Intent intent = new Intent();
        // The bean goes back under "object_data" so the caller can replace its copy, including any
        // like change or replies made here.
        intent.putExtra("object_data", questionReplyBean);
        intent.putExtra("k_object_position", groupItemSelectPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void like() {
        ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
        param.setReplyId(questionReplyBean.getId());
        Call<EmptyResult> call = userBiz.questionReplyLike(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The state is flipped locally on success, without reading one from the result.
                // Liked 0 becomes 1 and the total rises by one; liked 1 becomes 0 and the total
                // falls by one. For example, a total of 5 becomes 6, and a second tap brings it
                // back to 5.
                int liked = questionReplyBean.getLiked() == 0 ? 1 : 0;
                questionReplyBean.setLiked(liked);
                questionReplyBean.setLikedTotal(questionReplyBean.getLikedTotal() + (liked == 1 ? 1 : -1));
                iv_like.setSelected(liked == 1);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }

    private void deleteReply() {
        QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
        param.setQuestionReplyId(questionReplyBean.getId());
        Call<StatusResult> call = userBiz.questionDeleteReply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // This result carries no bean, only the position and "object_deleted", so the
                // caller can remove the row instead of updating it.
                Intent intent = new Intent();
                intent.putExtra("k_object_position", groupItemSelectPosition);
                intent.putExtra("object_deleted", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }

    private void sendChildReply() {
        if (questionReplyBean == null) {
            return;
        }
        // Input that is only whitespace is rejected here, but the text sent below is not trimmed.
        if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
            MyToastUtils.showToast(R.string.please_enter_content_of_reply);
            return;
        }
        QuestionChildReplyParam param = new QuestionChildReplyParam(myPrefs.sessionId().get());
        param.setContent(et_comment.getText().toString());
        param.setReplyId(questionReplyBean.getId());
        Call<QuestionReplyChildResult> call = userBiz.questionChildReply(param);
        call.enqueue(new MyCallback<QuestionReplyChildResult>(this, call) {
            @Override
            public void onSuccessRequest(QuestionReplyChildResult result) {
                // Any status other than 1 shows the server's message and keeps the typed text.
                if (result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                    return;
                }
                // The reply from the server is added to the visible list and to the bean, so
                // back() hands it to the caller as well.
                QuestionBeanDetail.ReplyBean.ChildrenBean bean = result.getData().object;
                mChildTexts.add(childText(bean));
                mAdapter.notifyDataSetChanged();
                et_comment.setText("");
                // Children can be null when the answer had no replies yet, so a list is created
                // before the add.
                if (questionReplyBean.getChildren() == null) {
                    questionReplyBean.setChildren(new ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean>());
                }
                questionReplyBean.getChildren().add(bean);
                // childTotal is a separate count from the list size, and it is raised by one for
                // each reply sent here.
                questionReplyBean.setChildTotal(questionReplyBean.getChildTotal() + 1);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<QuestionReplyChildResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }
}

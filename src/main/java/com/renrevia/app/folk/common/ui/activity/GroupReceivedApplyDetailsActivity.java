/*
 * Shows one received application to join a group, carried in the bean field, and lets the user
 * agree to it or refuse it. onInit fills the name, avatar, description, message and address from
 * the bean and shows the agree/refuse bar only when the bean's status is 0. Agree and refuse send
 * a handle request with status 1 or 2 and close the screen on success; tapping the avatar opens
 * that user's contact detail. The view fields and bean are assigned from outside this class before
 * onInit runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import retrofit2.Call;

public class GroupReceivedApplyDetailsActivity extends BaseActivity {
    ImageView mIvAvatar;

    TextView mTvName;
    TextView mTvDesc;
    TextView mTvContent;
    TextView mTvAddress;
    ViewGroup mLlHandleView;
    /**
     * Null when the launching intent had no bean extra; setData then only hides the handle bar.
     */
    GroupApplyListData.GroupApplyListBean bean;

    /**
     * Latest handle request, kept so onDestroy can cancel it.
     */
    private Call<StatusResult> mCall;

    void onInit() {
        // Runs only after the views are bound, so setData can write to them.
        setData(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setData(GroupApplyListData.GroupApplyListBean bean) {
        if (bean == null)
            setError();
        else {
            mTvName.setText(bean.getUsername());
            // Status 0 is the only value that shows the agree/refuse bar; any other status hides
            // it.
            mLlHandleView.setVisibility(bean.getStatus() == 0 ? View.VISIBLE : View.GONE);

            // Glide is skipped for an empty icon, leaving whatever image the layout gives
            // mIvAvatar.
            if (!TextUtils.isEmpty(bean.getIcon()))
                Glide.with(this)
                        .load(bean.getIcon())
                        .dontAnimate()
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(mIvAvatar);

            // The description is built only when both the group name and the user name are
            // non-empty; otherwise it is cleared.
            if (!isEmptyText(bean.getGroupName()) && !isEmptyText(bean.getUsername())) {
                String desc = String.format("%s申请加入“%s”", this.bean.getUsername(), this.bean.getGroupName());
                mTvDesc.setText(desc);
            } else
                mTvDesc.setText("");

            // With no message content, a greeting built from the user name is shown instead.
            if (TextUtils.isEmpty(bean.getContent()))
                mTvContent.setText("您好，我是" + this.bean.getUsername());
            else
                mTvContent.setText(bean.getContent());

            mTvAddress.setText(bean.getAddress());
        }
    }

    private void setError() {
        mLlHandleView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        // Cancels an unfinished handle request so it does not keep running after the screen goes
        // away.
        if (mCall != null && !mCall.isCanceled())
            mCall.cancel();
        super.onDestroy();
    }

    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_avatar) {
            // Avatar taps do nothing while bean is null.
            if (bean != null)
                UiUtils.jumpToContactDetail(this, bean.getUserId(), myPrefs.id().get());
        } else if (viewId == R.id.tv_agree) {
            handleApply(1);
        } else if (viewId == R.id.tv_refuse) {
            handleApply(2);
        }
    }

    private void handleApply(int status) {
        // A rapid repeat tap is dropped so the same decision is not submitted twice.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }

        showLoading("");
        GroupHandleParam param = new GroupHandleParam(myPrefs.sessionId().get());
        param.setGroupApplyId(bean.getId());
        // Status is 1 for agree and 2 for refuse, as passed from onClickView.
        param.setStatus(status);

        mCall = userBiz.groupApplyHandle(param);
        mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Shows the server's message and closes the screen.
                MyToastUtils.showToast(result.getMsg());
                GroupReceivedApplyDetailsActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                // Both this hook and the failure path close the loading dialog started before the
                // request.
                GroupReceivedApplyDetailsActivity.this.closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                GroupReceivedApplyDetailsActivity.this.closeLoading();
            }
        });
    }


}

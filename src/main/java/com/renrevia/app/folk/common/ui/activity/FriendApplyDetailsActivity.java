/*
 * Shows one friend or group join request and lets the user accept or refuse it. onInit, run on the
 * UI thread, fills the description, address and message from the launch extras, then
 * getFriendDetails fetches the applicant by userId. setData overwrites the name, description,
 * avatar and address with the server's values. Agree and refuse send the request id with status 1
 * or 2 through handleFriendApply, which closes the screen once the server returns data. Both calls
 * are stored so onDestroy can cancel them.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

public class FriendApplyDetailsActivity extends BaseActivity {
    /**
     * Values of applyType: only 0 takes the group branch in onInit, and any other value is treated
     * as a friend request.
     */
    public static final int TYPE_GROUP_APPLY =0;
    public static final int TYPE_FRIEND_APPLY =1;
    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.iv_avatar)
    ImageView mIvAvatar;
    @ViewById(R.id.tv_desc)
    TextView mTvDesc;
    @ViewById(R.id.tv_address)
    TextView mTvAddress;
    @ViewById(R.id.tv_content)
    TextView mTvContent;
    @ViewById(R.id.ll_handle_view)
    ViewGroup mLlHandleView;
    @Extra
    long userId;
    @Extra
    long friendApplyId;
    @Extra
    int applyType;
    @Extra
    String address;
    @Extra
    String applyContent;
    @Extra
    String icon;
    @Extra
    int status;
    @Extra
    String userName;
    @Extra
    String groupName;

    private Call<StatusResult> mCall;
    private Call<FriendDetailsResult> mDetailsCall;//好友信息
    /**
     * Applicant from the server; it stays null until a lookup succeeds, and while it is null an
     * avatar tap does nothing.
     */
    FrindListBean.ListBean obj = null;
    @UiThread
    void onInit(){
        if (applyType == TYPE_GROUP_APPLY){
            // The group text needs both names; if either is empty, the description keeps its
            // layout text.
            if (!TextUtils.isEmpty(groupName)&&!TextUtils.isEmpty(userName)){
                mTvDesc.setText(userName + "申请加入\"" + groupName + "\"");
            }
        }else{
            mTvDesc.setText(userName+"申请添加好友");
        }
        mTvAddress.setText(address);
        mTvContent.setText(applyContent);
        getFriendDetails();
    }
    //根据userId获取用户信息
    private void getFriendDetails() {
        showLoading("");
        UserParam param=new UserParam(myPrefs.sessionId().get());
        param.setUserId(userId);
        mDetailsCall =userBiz.friendFindOne(param);
        mDetailsCall.enqueue(new MyCallback<FriendDetailsResult>(this, mDetailsCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // A response without data leaves obj unchanged, null on the first load, so setData
                // takes the setError path.
                if (result.getData() != null){
                    obj = result.getData().getObject();
                }
                setData(obj);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable throwable) {
                closeLoading();
            }
        });
    }
    private void setData(FrindListBean.ListBean object){
        if (object == null){
            setError();
        }else{
            mTvName.setText(object.getName());
            // This replaces the description set in onInit with the friend-request wording,
            // whatever applyType is.
            mTvDesc.setText(String.format("%s申请添加您为好友",object.getName()));
            // The avatar is loaded only for a non-empty icon URL, with GlideRoundTransform
            // applied; otherwise the layout's image stays.
            if (!TextUtils.isEmpty(object.getIcon())){
                Glide.with(this).load(object.getIcon()).bitmapTransform(new GlideRoundTransform(this)).into(mIvAvatar);
            }
            mTvAddress.setText(object.getAddress());
        }
    }
    private void setError(){

    }
    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog and cancels both live calls, so neither request keeps
        // running after the screen closes.
        closeLoading();
        if (mCall!=null&&!mCall.isCanceled()){
            mCall.cancel();
        }
        if (mDetailsCall!=null&&!mDetailsCall.isCanceled()){
            mDetailsCall.cancel();
        }
        super.onDestroy();
    }

    @Click({R.id.iv_back,R.id.tv_refuse,R.id.tv_agree,R.id.iv_avatar})
    void onClickView(View view){
        int id = view.getId();
        if (id == R.id.iv_avatar) {
            if (null != obj) {
                // Opens the applicant's contact page, passing the applicant's id and the logged-in
                // user's id.
                UiUtils.jumpToContactDetail(this, obj.getId(), myPrefs.id().get());
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_agree) {
            // Status codes sent to the server: 1 accepts the request and 2 refuses it.
            handleFriendApply(1);
        } else if (id == R.id.tv_refuse) {
            handleFriendApply(2);
        }

    }

    /**
     * The status parameter shadows the status extra, so only the argument is sent.
     */
    private void handleFriendApply(int status) {
        showLoading("");
        FriendHandleParam param=new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(friendApplyId);
        param.setStatus(status);
        mCall = userBiz.friendHandle(param);
        mCall.enqueue(new MyCallback<StatusResult>(this, mCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // The screen closes only when the response carries data; otherwise it stays open,
                // and afterRequest still closes the loading dialog.
                if (result.getData() != null){
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable throwable) {
                closeLoading();
            }
        });

    }
}

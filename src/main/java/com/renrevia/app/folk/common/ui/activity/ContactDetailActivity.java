/*
 * Shows one user's profile and lets the viewer chat with, call or add that user, edit a remark,
 * open the avatar, and, as a group owner, mute or unmute the user in a group. Each onResume
 * reloads the profile. A group owner gets it through the group lookup. Others get it by numeric
 * id, or first by third-party name when no id is known. Every successful load ends in setData,
 * which fills the views and the fields the click handlers read. A friend application must pass
 * through showApplyDialog before applyFriend, because the dialog assigns etContent, which
 * applyFriend reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanBackFromContactDetail;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupMuteParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.param.UserParamInGroup;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity
public class ContactDetailActivity extends BaseActivity {
    @ViewById(resName = "v_remarks")
    View mViewRemarks;
    @ViewById
    ImageView iv_icon, iv_gender;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById
    TextView tv_tel;
    @ViewById
    TextView tv_address;
    @ViewById
    View mSubmitView;
    @ViewById
    View mIdentityView;
    @ViewById
    ImageView mIvCapable;
    @ViewById
    TextView mTvIdentity;
    @ViewById
    TextView mTvSubmit;
    @ViewById
    RelativeLayout rlMute;
    @ViewById
    ImageView ivGroupMute;

    /**
     * A value of 0 means no numeric id was passed in, and getData then resolves the user by
     * userName instead.
     */
    @Extra
    long contactUserID = 0L;
    @Extra
    long groupID;
    /**
     * Third-party name used for the lookup, for opening a chat and for the remarks editor; setData
     * replaces it with the loaded profile's value.
     */
    @Extra
    String userName;

    private String iconUrl = "";
    private int mFriendStatus = 0;
    private String mNickname = "";
    private String friendRemark = "";
    private LoadingDialog mLoading;
    /**
     * Chooses the group lookup in getDataByType and controls whether the mute row can appear.
     */
    @Extra
    boolean watcherIsGroupOwner;
    @ViewById
    TextView tvRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        // The mute row shows only for a group owner viewing someone else; owners viewing
        // themselves and all non-owners never see it.
        mTvSubmit.setText("加好友");
        if (watcherIsGroupOwner) {
            if (contactUserID == myPrefs.id().get()) {
                rlMute.setVisibility(View.GONE);
            } else {
                rlMute.setVisibility(View.VISIBLE);
            }
        } else {
            rlMute.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a remark changed in the remarks editor shows once this
        // screen returns.
        getDataByType();
    }

    /**
     * cancelMuteRequest cancels both calls before either is replaced, so only the latest mute or
     * unmute request stays in flight.
     */
    private Call<EmptyResult> cancelMuteCall;
    private Call<EmptyResult> muteCall;

    /**
     * Kept as a field so onDestroy can cancel a friend application that is still pending.
     */
    private Call<FriendApplyResult> mApplyCall;
    private String mApplyContent;

    @Override
    protected void onDestroy() {
        if (null != mApplyCall && !mApplyCall.isCanceled()) {
            mApplyCall.cancel();
        }
        super.onDestroy();
    }

    private void getDataByType() {
        if (watcherIsGroupOwner) {
            // Type 1 selects the group lookup, which sends groupID; any other value takes the id
            // or name path.
            getData(1);
        } else {
            getData(0);
        }
    }

    void getData(int type) {
        if (type == 1) {
            getContactInfoFromGroup();
        } else {
            // With no numeric id, the third-party lookup resolves an id and then calls
            // getContactInfoBase with it. contactUserID is set once the profile has loaded.
            if (contactUserID > 0) {
                getContactInfoBase(contactUserID);
            } else {
                getContactInfoByThirdPart(userName);
            }
        }
    }

    /**
     * Loads the profile by numeric id; the group variant below handles the reply the same way.
     */
    private void getContactInfoBase(long userId) {
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(userId);
        final Call<FriendDetailsResult> call = userBiz.friendFindOne(param);
        call.enqueue(new MyCallback<FriendDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                // The reply can arrive after the user has left; a finishing activity and a missing
                // data or object all end the callback without touching views.
                if (isFinishing()) {
                    return;
                }
                FriendData data = result.getData();
                if (data == null) {
                    return;
                }
                FrindListBean.ListBean object = data.getObject();
                if (object == null) {
                    return;
                }
                setData(object);
                // When the profile is the viewer's own, the cached certified, capable and name
                // values are refreshed, and getHint later reads that name.
                if (object.getId() == myPrefs.id().get()) {
                    myPrefs.certified().put(object.getCertified());
                    myPrefs.capable().put(object.getCapable());
                    myPrefs.name().put(object.getName());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable throwable) {
            }
        });
    }

    /**
     * 根据第三方用户名获取用户信息
     */
    private void getContactInfoByThirdPart(final String tImUserId) {
        // Uses a plain Retrofit Callback; only a body with status 1 and a non-null object leads
        // on, chaining to getContactInfoBase with the resolved id.
        final Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndThirdPartyParam(myPrefs.sessionId().get(), tImUserId));
        call.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    ContantDetailBean data = result.getData();
                    ContantDetailBean.ObjectBean object = null;
                    if (data != null) {
                        object = data.getObject();
                    }
                    if (object != null) {
                        int id = object.getId();
                        getContactInfoBase(id);
                    }
                }
                // The task keyed by tImUserId is removed in both the response and failure paths,
                // so a finished call never stays registered.
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }
        });
        // Registered after enqueue, under the same third-party name used to remove it.
        NetworkTaskManager.getInstance().addTask(tImUserId, call);
    }

    /**
     * Same reply handling as getContactInfoBase, but the server is also given groupID, so it works
     * only with a known contactUserID.
     */
    private void getContactInfoFromGroup() {
        UserParamInGroup param = new UserParamInGroup(myPrefs.sessionId().get());
        param.setUserId(contactUserID);
        param.setGroupId(groupID);
        final Call<FriendDetailsResult> call = userBiz.friendGroupFindOne(param);
        call.enqueue(new MyCallback<FriendDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                if (isFinishing()) {
                    return;
                }
                FriendData data = result.getData();
                if (data == null) {
                    return;
                }
                FrindListBean.ListBean object = data.getObject();
                if (object == null) {
                    return;
                }
                setData(object);
                if (object.getId() == myPrefs.id().get()) {
                    myPrefs.certified().put(object.getCertified());
                    myPrefs.capable().put(object.getCapable());
                    myPrefs.name().put(object.getName());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable throwable) {
            }
        });
    }

    private void applyFriend() {
        LogUtils.e("走了applyFriend（）网络请求方法 ");
        // The loading dialog is created once and reused across applications; afterRequest
        // dismisses it whichever way the request ends.
        if (mLoading == null) {
            mLoading = new LoadingDialog(this);
        }
        mLoading.show();
        FriendApplyParam param = new FriendApplyParam(myPrefs.sessionId().get());
        param.setReceiveUserId(contactUserID);
        // Empty input falls back to the greeting hint, so with a stored own name "A" the sent text
        // ends in "我是A～". Input of only spaces is not empty here and is sent as an empty string
        // after trim.
        mApplyContent = TextUtils.isEmpty(etContent.getText()) ? getHint() : etContent.getText().toString().trim();
        param.setContent(mApplyContent);
        mApplyCall = userBiz.friendApply(param);
        mApplyCall.enqueue(new MyCallback<FriendApplyResult>(this, mApplyCall) {
            @Override
            public void onSuccessRequest(FriendApplyResult result) {
                // A success toast needs non-null data; a successful reply without data shows
                // nothing.
                if (result.getData() != null) {
                    MyToastUtils.showToast("发送请求成功");
                }
            }

            @Override
            public void onFailureRequest(Call<FriendApplyResult> call, Throwable throwable) {
                MyToastUtils.showToast("发送请求失败");
            }

            @Override
            public void afterRequest() {
                mLoading.dismiss();
            }
        });
    }

    private String cellNum;
    private String mReceiveIcon;

    /**
     * Fills every view from one profile and also records the state that the click handlers later
     * rely on: cellNum, mReceiveIcon, userName, mNickname and contactUserID.
     */
    private void setData(FrindListBean.ListBean object) {
        tvRemark.setText(object.getFriendRemark());
        friendRemark = object.getFriendRemark();
        // Every load sets result code 1 with the remark under extra key "1", so a caller that
        // started this screen for a result gets the latest remark.
        Intent intent = new Intent();
        intent.putExtra("1", object.getFriendRemark());
        setResult(1, intent);
        // The name is shortened to 10 characters by UiUtils.subStringWithEnd before display.
        tv_name.setText(UiUtils.subStringWithEnd(object.getName(), 10));
        tv_tel.setText(object.getCellPhone());
        tv_address.setText(object.getAddress());
        ivGroupMute.setSelected(object.getMute() != 0);
        iconUrl = object.getIcon();
        // An empty icon shows the default avatar directly; otherwise the default avatar doubles as
        // placeholder and error image while the remote icon loads.
        if (TextUtils.isEmpty(object.getIcon())) {
            Glide.with(this).load(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(iv_icon);
        } else {
            Glide.with(this).load(object.getIcon()).dontAnimate().error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).bitmapTransform(new GlideCircleTransform(this)).into(iv_icon);
        }
        cellNum = object.getCellPhone();
        // Gender 1 gets one badge; every other value, including unknown ones, gets the other.
        if (object.getGender() == 1) {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshim));
        } else {
            iv_gender.setImageDrawable(getResources().getDrawable(R.drawable.icon_xiaobiaoshiwo));
        }
        // The add-friend view needs friend status 0 and a profile other than the viewer's; status
        // 1 instead shows the remarks view. Any other status hides both.
        if (object.getFriend() == 0 && myPrefs.id().get() != object.getId()) {
            mSubmitView.setVisibility(View.VISIBLE);
        } else {
            mSubmitView.setVisibility(View.GONE);
        }
        if (object.getFriend() == 1 && myPrefs.id().get() != object.getId()) {
            mViewRemarks.setVisibility(View.VISIBLE);
        } else {
            mViewRemarks.setVisibility(View.GONE);
        }
        mReceiveIcon = object.getIcon();
        // A nonzero capable value shows the badge, and its selected state marks a certified value
        // above 0.
        boolean capable = object.getCapable() != 0 ? true : false;
        boolean certified = object.getCertified() > 0 ? true : false;
        mIvCapable.setVisibility(capable ? View.VISIBLE : View.GONE);
        mIvCapable.setSelected(certified);
        mFriendStatus = object.getFriend();
        mNickname = object.getName();
        userName = object.getThirdParty();
        contactUserID = object.getId();
        int type = object.getType();
        // Grid manager is checked before leader, so a type matching both gets the grid-manager
        // label.
        if (isGridManager(type)) {
            mIdentityView.setVisibility(View.VISIBLE);
            mTvIdentity.setText("网格员");
        } else if (isLeader(type)) {
            mIdentityView.setVisibility(View.VISIBLE);
            mTvIdentity.setText("干部");
        } else {
            mTvIdentity.setText("");
            mIdentityView.setVisibility(View.GONE);
        }
    }

    @Override
    public void back() {
        goBack();
    }

    @Override
    public void ivBack() {
        goBack();
    }

    /**
     * One handler serves eight views, told apart by view id.
     */
    @Click(resName = {"iv_back", "btn_netCall", "btn_send", "btn_call", "tv_submit", "iv_group_mute", "v_remarks", "iv_icon"})
    void onClick(View view) {
        // Taps arriving too quickly after the previous one are dropped for all eight views.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.iv_back) {
            goBack();
        } else if (i == R.id.btn_netCall) {
            if (userName == null) return;
        } else if (i == R.id.btn_send) {
            if (userName == null) return;
            if (TextUtils.isEmpty(mNickname)) {
                return;
            }
            // A chat opens only when the loaded third-party name differs from the viewer's own.
            if (!userName.equals(myPrefs.thirdParty().get())) {
                ChatUtils.toChat(this, userName, mNickname);
            } else {
                MyToastUtils.showToast("您不能和自己聊天");
            }

        } else if (i == R.id.btn_call) {
            // Checks run in order: own profile, missing number, then number format; a number
            // failing CommonUtil.isValidPhoneNumber gets a toast instead of a dial.
            if (isOwn()) {
                MyToastUtils.showToast("您不可给自己拨打电话");
            } else if (isEmptyText(cellNum)) {
                MyToastUtils.showToast("未获取电话");
            } else if (CommonUtil.isValidPhoneNumber("0", cellNum)) {
                CommonUtil.dial(this, cellNum);
            } else {
                MyToastUtils.showToast("手机号未公开");
            }
        } else if (i == R.id.tv_submit) {
            LogUtils.e("加好友点击生效。。。");
            // The dialog shows the greeting as hint and the avatar saved by setData.
            showApplyDialog(getHint(), mReceiveIcon);
        } else if (i == R.id.iv_group_mute) {
            changeMuteStatus();
        } else if (i == R.id.v_remarks) {
            setupRemarks();
        } else if (i == R.id.iv_icon) {
            // Opens the image browser with request code 1003, passing iconUrl and is_local set to
            // false.
            startActivityForResultBase(this, 1003, ImageBrowserActivity_.class, "url", iconUrl, "is_local", false);
        }
    }

    private void goBack() {
        // Posted sticky, so a subscriber that registers after this activity has finished still
        // receives it.
        EventBus.getDefault().postSticky(new DataBeanBackFromContactDetail());
        finish();
    }

    private void changeMuteStatus() {
        // The switch flips before the request is sent and the callbacks flip it back on failure.
        // Example: unselected becomes selected, groupMute runs, and a failed reply sets it
        // unselected again.
        ivGroupMute.setSelected(!ivGroupMute.isSelected());
        if (ivGroupMute.isSelected()) {
            grooupMute();
        } else {
            groupCacelMute();
        }
    }

    private void groupCacelMute() {
        // Cancels any pending mute or unmute first, so rapid toggling leaves only the newest
        // request running.
        cancelMuteRequest();
        GroupMuteParam param = new GroupMuteParam(myPrefs.sessionId().get());
        param.setGroupId(groupID);
        param.setMembers(new int[]{(int) contactUserID});
        cancelMuteCall = userBiz.groupCancelMute(param);
        cancelMuteCall.enqueue(new MyCallback<EmptyResult>(this, cancelMuteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success needs status 1, data, and exactly one affected member, since the request
                // names a single member.
                if (result.getStatus() == 1 && result.getData() != null && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("解除禁言成功");
                } else {
                    MyToastUtils.showToast("解除禁言失败");
                    ivGroupMute.setSelected(true);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                MyToastUtils.showToast("解除禁言失败");
                ivGroupMute.setSelected(true);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void grooupMute() {
        // Same cancellation as for unmuting, so the two opposite requests cannot both be pending.
        cancelMuteRequest();
        GroupMuteParam param = new GroupMuteParam(myPrefs.sessionId().get());
        param.setGroupId(groupID);
        param.setMembers(new int[]{(int) contactUserID});
        muteCall = userBiz.groupMute(param);
        muteCall.enqueue(new MyCallback<EmptyResult>(this, muteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Same success rule as for unmuting; any other reply restores the unselected
                // state.
                if (result.getStatus() == 1 && result.getData() != null && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("设置禁言成功");
                } else {
                    MyToastUtils.showToast("设置禁言失败");
                    ivGroupMute.setSelected(false);
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                MyToastUtils.showToast("设置禁言失败");
                ivGroupMute.setSelected(false);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void cancelMuteRequest() {
        if (cancelMuteCall != null) {
            cancelMuteCall.cancel();
        }
        if (muteCall != null) {
            muteCall.cancel();
        }
    }


    private void setupRemarks() {
        // Passes the current id, remark and name; a saved change reaches this screen through the
        // reload in onResume.
        FriendRemarksEditActivity_.intent(this).friendId(contactUserID).remarks(friendRemark).friendUsername(userName).start();
    }

    private String getHint() {
        // Built from the viewer's own cached name, which getContactInfoBase refreshes when the
        // viewer opens their own profile.
        return "您好，我是" + myPrefs.name().get() + "～";
    }

    private void showApplyDialog(String hint, String receiveIcon) {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        // The window is sized after the dialog first shows: width is 70% of the screen width, so
        // 1080 px gives 756, and height wraps content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        // Assigns the field that applyFriend reads, so this dialog must have been shown before any
        // application is sent.
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        if (isEmptyText(receiveIcon)) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_round);
        } else {
            Glide.with(this).load(receiveIcon).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the fast-click check, so a blocked tap still closes it
                // but sends no application.
                dialog.dismiss();
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                applyFriend();
            }
        });
        dialog.show();
    }

    /**
     * Stays null until showApplyDialog has run once; each new dialog replaces it.
     */
    private EditText etContent;

    private void updateCapableInfo() {
        mIvCapable.setVisibility((myPrefs.capable().get() > 0) ? View.VISIBLE : View.GONE);
        mIvCapable.setSelected(myPrefs.certified().get() > 0);
    }

    /**
     * Compares against contactUserID, which setData replaces with the loaded profile id. When the
     * screen is opened by userName only, it stays 0 until the profile has loaded.
     */
    private boolean isOwn() {
        return myPrefs.id().get() == contactUserID;
    }
}

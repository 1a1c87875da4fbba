/*
 * Drives the personal page: on view setup it fills the title and the cached name, then fetches the
 * signed-in user's details through two requests whose results are written into the shared myPrefs
 * preferences and rendered as avatar, trimmed name, indicator and identity badge.
 * updateCapableInfo reads only those preferences, so it can be re-run whenever getSelfInfo stores
 * new values or the page is shown again. Taps on the menu rows are routed to other screens. A scan
 * result returning with REQUEST_CODE_QRCODE is parsed for a groupId or userId and opens the
 * matching group or contact screen.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveCollectionActivity_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyBabyGoodsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPointsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity_;
import com.renrevia.app.folk.common.ui.activity.MyQRCodeActivity4dot1_;
import com.renrevia.app.folk.common.ui.activity.MyQRCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.PersonalInfoActivity_1_;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.SettingActivity_;
import com.renrevia.app.folk.common.ui.activity.SharpFileActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class PersonalFragment extends BaseFragment {
    private final static String TAG = PersonalFragment.class.getSimpleName();
    /**
     * Bound to the settings row; the click handler looks rows up by view id, not through this
     * field.
     */
    @ViewById(R.id.ll_set)
    LinearLayout mScores;
    @ViewById(R.id.iv_avatar)
    ImageView mIvAvatar;
    @ViewById(R.id.tv_identity)
    TextView mTvIdentity;
    @ViewById(R.id.tv_name)
    TextView mTvName;
    @ViewById(R.id.v_identity)
    View mIdentity;
    /**
     * Visibility follows the capable preference and the selected state follows certified, set in
     * both updateCapableInfo and setData.
     */
    @ViewById(R.id.iv_indicate)
    ImageView mIvIndicate;

    /**
     * Matched in onActivityResult to recognise a result coming back from the scanner.
     */
    private static final int REQUEST_CODE_QRCODE = 10001;

    /**
     * Set only by requestPermission; it is false right after a request is made, so scanQCode
     * launches the scanner only on a later call once both permissions are granted.
     */
    private boolean mHasCameraPermission;
    /**
     * Avatar URL and name from the last contact detail response; they keep their old values when a
     * response has no object, and OnViewClicked passes them to the scan screen.
     */
    String icon = null;
    String name = "";
    Bitmap iconBitmap;
    ContantDetailBean bean;
    /**
     * Seven tenths of the window width, dividing first: 1080 px gives 1080 / 10 = 108, times 7 =
     * 756.
     */
    int with;
    /**
     * Limit handed to getLimitName when the name from the server is shown.
     */
    private final static int MAX_NAME_LENGTH = 15;

    @AfterViews
    void onInitView() {
        // Reuses the shared title bar layout: the back arrow is hidden and the title shows the
        // "me" string.
        View view = getView();
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView title = (TextView) getView().findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.me));
        with = SystemInfoUtils.getWindowsWidth(getActivity()) / 10 * 7;
        // Shows the cached name at once so the header is not blank while the requests below are in
        // flight; setData later replaces it with the trimmed server name.
        mTvName.setText(myPrefs.name().get());

        // Badge and indicator are drawn from cached preferences first; getSelfInfo refreshes the
        // preferences and calls updateCapableInfo again when it succeeds.
        updateCapableInfo();
        getSelfInfo();
        getInfo();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Refetches contact details each time the fragment resumes, so changes made on screens
        // opened from here show up on return.
        getInfo();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can fire before the views are injected, and the mIvAvatar null check
        // skips the refresh in that case; only the self info is refreshed here, while getInfo runs
        // from onResume.
        if (!hidden && (null != mIvAvatar)) {
            updateCapableInfo();
            getSelfInfo();
        }
    }

    void getInfo() {
        // Uses the user's own id and session, so the contact detail request returns the signed-in
        // user's profile.
        SessionAndIdParam sessionAndIdParam = new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get());
        Call<ContactDetailResult> call = userBiz.contactDetail(sessionAndIdParam);

        call.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                // Skips all UI work if the fragment was detached before the response arrived,
                // because getActivity and the views can no longer be used then.
                if (isAdded()) {
                    ContactDetailResult result = response.body();
                    if (result != null && result.getStatus() == 1) {

                        setData(result);

                    } else if (result != null) {
                        // Any status other than 1 shows the server message, so a 1000 response
                        // shows that message first and then the expiry toast below.
                        MyToastUtils.showToast("" + result.getMsg());
                    }

                    // 状态码1000表示账户已过期，返回登录界面
                    if (result != null && result.getStatus() == 1000) {
                        MyToastUtils.showToast("您的账户已过期，请重新登录");
                        // Records the time of the forced logout in confimTime before the login
                        // screen is opened and the host activity is finished.
                        myPrefs.confimTime().put(System.currentTimeMillis());
                        LoginExActivity_.intent(PersonalFragment.this.getActivity()).start();
                        PersonalFragment.this.getActivity().finish();
                    }
                }

                // Runs whether or not the fragment is still added, so the call registered by
                // addTask below is removed once it completes; onFailure does the same.
                NetworkTaskManager.getInstance().removeTask(PersonalFragment.this, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(PersonalFragment.this, call);
            }
        });

        // Registered after enqueue with this fragment as owner; both callbacks above remove it
        // again.
        NetworkTaskManager.getInstance().addTask(this, call);
    }

    private void setData(ContactDetailResult result) {
        if (result != null) {
            // When data or object is null, icon and name keep their previous values and the views
            // below are redrawn from those.
            this.bean = result.getData();
            if (bean != null) {
                ContantDetailBean.ObjectBean object = bean.getObject();
                if (object != null) {
                    icon = object.getIcon();
                    name = object.getName();
                    myPrefs.capable().put(object.getCapable());
                    myPrefs.address().put(object.getAddress());
                    myPrefs.certified().put(object.getCertified());
                }
            }
        }
        updateImageView(icon);
        mTvName.setText(getLimitName(name, MAX_NAME_LENGTH));
        // Selected only when certified equals 1, while updateCapableInfo selects it for any value
        // above 0.
        mIvIndicate.setSelected(myPrefs.certified().get() == 1);
    }

    /**
     * 控制姓名的长度
     *
     * @param nickName : 姓名
     * @param maxLeng: 能显示限制字数，比如，15个字之前显示，多的使用...代替
     * @return : 返回设置好的string
     */
    private String getLimitName(String nickName, int maxLeng) {
        // A limit of 1 or less returns the name unchanged, since maxLeng - 1 would leave no
        // characters, or a negative end index, before the ellipsis.
        if (maxLeng <= 1) {
            return nickName;
        }
        if (nickName.length() > maxLeng) {
            // Keeps maxLeng - 1 characters and appends three dots: a 20-character name with limit
            // 15 keeps 14 characters and becomes 17 long.
            nickName = nickName.substring(0, maxLeng - 1) + "...";
        }
        return nickName;
    }

    private void updateImageView(String faceUrl) {
        // An empty or null URL loads the bundled default avatar; otherwise that drawable is the
        // placeholder while the remote image loads, and dontAnimate turns off Glide's transition.
        if (TextUtils.isEmpty(faceUrl)) {
            Glide.with(getActivity())
                    .load(R.drawable.ic_personal_avatar)
                    .into(mIvAvatar);
        } else {
            Glide.with(getActivity())
                    .load(faceUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_personal_avatar)
                    .into(mIvAvatar);
        }
    }

    /**
     * Codes 2 and 1 switch the resource locale and record the choice in the language preference;
     * any other code changes nothing but still finishes the activity through restart.
     */
    private void changeLanguage(int language) {
        // 等于1代表是中文
        if (language == 2) {  // 维语
            Configuration configuration = getResources().getConfiguration();
            configuration.locale = new Locale("wy");
            getResources().updateConfiguration(configuration, null);
            myPrefs.language().put("wy");
        } else if (language == 1) {
            Configuration configuration = getResources().getConfiguration();
            configuration.locale = new Locale("");
            getResources().updateConfiguration(configuration, null);
            myPrefs.language().put("ch");
        }
        // 关闭当前界面
        restart();
    }

    /**
     * Only finishes the host activity; nothing here starts a new one.
     */
    private void restart() {
        getActivity().finish();
    }

    @Click({R.id.ll_set, R.id.ll_publish, R.id.ll_mypoint, R.id.ll_mine, R.id.ll_address, R.id.ll_feedBackFile, R.id.ll_collection,
            R.id.ll_qr_code, R.id.ll_liveCollection, R.id.ll_myEquipment,
            R.id.ll_my_points, R.id.rl_qr_code, R.id.ll_scan, R.id.v_msg, R.id.iv_QRcode, R.id.ll_relative_friends, R.id.ll_sharp_video,
    R.id.ll_my_baby, R.id.ll_receive_qr_code})
    void OnViewClicked(View view) {
        // Several ids share one action: ll_qr_code, rl_qr_code and iv_QRcode all call showQrCode,
        // and ll_mypoint and ll_myEquipment both show the under-construction toast.
        int id = view.getId();
        if (id == R.id.ll_set) {
            SettingActivity_.intent(this).start();
        } else if (id == R.id.ll_address) {
            MyAddressActivity_.intent(this).address(myPrefs.address().get()).start();
        } else if (id == R.id.ll_mypoint) {
            showErr();
        } else if (id == R.id.ll_mine) {
            PersonalInfoActivity_1_.intent(this).start();
        } else if (id == R.id.ll_publish) {
            showMyPublish();
        } else if (id == R.id.ll_liveCollection) {
            LiveCollectionActivity_.intent(getActivity()).cityId(myPrefs.selectedCityId().get()).start();
        } else if (id == R.id.ll_myEquipment) {
            showErr();
        } else if (id == R.id.ll_qr_code) {
            showQrCode();
        } else if (id == R.id.rl_qr_code) {
            showQrCode();
        } else if (id == R.id.iv_QRcode) {
            showQrCode();
        } else if (id == R.id.ll_feedBackFile) {
            SharpFileActivity_.intent(getActivity()).start();
        } else if (id == R.id.ll_collection) {
            showMyCollection();
        } else if (id == R.id.ll_my_points) {  // 积分
            showMyPoints();
        } else if (id == R.id.ll_scan) {
            // Passes the name and icon fields filled by setData, which stay empty and null until
            // the first contact detail response arrives.
            MyQRCodeActivity4dot1_.intent(BaseActivity.mActivity).name(name).avatar(icon).isGroup(false).userId(myPrefs.id().get()).start();
        } else if (id == R.id.v_msg) {
            ConversationActivityEx_.intent(this).start();
        } else if (id == R.id.ll_relative_friends) {
            RelativedFriendsActivity_.intent(this).start();
        } else if (id == R.id.ll_sharp_video) {
            LiveCollectionActivity_.intent(this).start();
        } else if (id == R.id.ll_my_baby) {
            MyBabyGoodsActivity_.intent(this).start();
        } else if (id == R.id.ll_receive_qr_code) {
            PaymentCodeActivity_.intent(this).start();
        }
    }

    private void showMyPoints() {
        MyPointsActivity_.intent(getActivity()).start();
    }

    /**
     * Checks or requests camera and storage permission, then starts the scanner for a result only
     * if both were already granted.
     */
    private void scanQCode() {
        requestPermission();
        if (mHasCameraPermission) {
            ScanActivity_.intent(this).startForResult(REQUEST_CODE_QRCODE);
        }
    }

    private void showQrCode() {
        // Builds the QR screen from cached preferences rather than from the fields that setData
        // fills.
        long userId = myPrefs.id().get();
        String avatar = myPrefs.icon().get();
        String userName = myPrefs.name().get();
        MyQRCodeActivity_.intent(this).avatar(avatar).name(userName).isGroup(false).userId(userId).start();
    }

    private void showMyPublish() {
        // moduleType 0 opens the user's own publications; showMyCollection opens the same screen
        // with 1.
        MyPublishActivity_.intent(getActivity()).moduleType(0).start();
    }

    private void showErr() {
        MyToastUtils.showToast("建设中，敬请期待");
    }

    private void showMyCollection() {
        MyPublishActivity_.intent(getActivity()).moduleType(1).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "fragment_content " + requestCode + "   resultCode" + resultCode);
        // Only scans that come back with data are parsed; other request codes go straight to the
        // superclass.
        if (requestCode == REQUEST_CODE_QRCODE && null != data) {   // 扫码返回结果
            Log.e(TAG, "  requestCode == REQUEST_CODE_QRCODE");
            String str = data.getStringExtra("rawResult");
            // Text that names neither key shows the error toast and returns without calling super.
            if (str.contains("userId") || str.toString().contains("groupId")) {
                Map<String, String> map = new HashMap<>();
                String questionMark = "?";
                // Text that holds a key name but no question mark is ignored without any toast.
                if (str.indexOf(questionMark) != -1) {
                    String questionMarkRegex = "\\?";
                    // Each piece after splitting on ? becomes a map entry only when it holds
                    // exactly one =: "x?userId=42" gives the pieces "x" and "userId=42", hence
                    // userId -> 42, while a piece like "a=1&userId=2" splits into three and is
                    // dropped.
                    String[] pieces = str.split(questionMarkRegex);
                    if (pieces.length > 1) {
                        for (String piece : pieces) {
                            if (piece.contains("=")) {
                                String equalsSign = "=";
                                String[] split = piece.split(equalsSign);
                                if (split != null && split.length == 2) {
                                    map.put(split[0], split[1]);
                                }
                            }
                        }
                    }
                    // groupId wins when both keys were parsed.
                    if(map.containsKey("groupId")){
                        String groupId = map.get("groupId");
                        if (!TextUtils.isEmpty(groupId)) {
                            getGroupDetails(groupId);
                        }
                    }else if(map.containsKey("userId")){
                        String userId = map.get("userId");
                        if (!TextUtils.isEmpty(userId)) {
                            showContactDetails(userId);
                        }
                    } else {
                        // Reached when the text named a key but no piece parsed into groupId or
                        // userId.
                        MyToastUtils.showToast("二维码错误，请核对后重试。");
                    }
                }
            } else {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGroupDetails(String groupID) {
        try {
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            // Long.parseLong throws here, before the dialog is shown, so a non-numeric groupId
            // only produces the toast in the catch.
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupID), myPrefs.sessionId().get()));

            loadingDialog.show();
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupDetailResult response) {
                    loadingDialog.dismiss();
                    GroupDetailBean.ObjectBean bean = null;
                    if (response.getData() != null) {
                        bean = response.getData().getObject();
                    }
                    if (bean != null) {
                        boolean isCMFlag = bean.isContainMember(myPrefs.id().get());  // 是否是群成员
                        // Opens the group page with the group's third-party id and its numeric id
                        // as a string.
                        GroupMyDetailsActivity_.intent(PersonalFragment.this.getActivity()).groupId(bean.getThirdParty())
                                .myGroupId(String.valueOf(bean.getId())).start();
                    }
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable e) {
                    // Dismissed on failure too, so the loading dialog does not stay up.
                    loadingDialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String userId) {
        try {
            // Parsed as an int, so ids that are non-numeric or outside the int range end in the
            // error toast.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void getSelfInfo() {
        // Requests the signed-in user's own record; on success its certified, capable, type and
        // name values overwrite the cached preferences and the badge is redrawn, but the visible
        // name label is not updated here.
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(myPrefs.id().get());
        Call<FriendDetailsResult> call = userBiz.friendFindOne(param);

        call.enqueue(new MyCallback<FriendDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendDetailsResult response) {
                FriendData data = response.getData();
                if (data != null) {
                    FrindListBean.ListBean objectBean = data.getObject();

                    if (objectBean != null) {
                        int certified = objectBean.getCertified();
                        myPrefs.certified().put(certified);
                        myPrefs.capable().put(objectBean.getCapable());
                        myPrefs.type().put(objectBean.getType());
                        myPrefs.name().put(objectBean.getName());
                        updateCapableInfo();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable e) {

            }

            @Override
            public void afterRequest() {

            }

        });
    }

    private void updateCapableInfo() {
        // A capable value of 1 shows the indicator, and a certified value above 0 marks it
        // selected.
        boolean capable = myPrefs.capable().get() == 1;
        mIvIndicate.setVisibility(capable ? View.VISIBLE : View.GONE);
        mIvIndicate.setSelected(myPrefs.certified().get() > 0);

        long type = myPrefs.type().get();
        // Type 5 shows the cadre badge and type 4 the grid member badge; any other type hides the
        // badge and clears its text.
        if (5 == type) {
            mIdentity.setVisibility(View.VISIBLE);
            mTvIdentity.setText(R.string.cadre);
        } else if (4 == type) {
            mIdentity.setVisibility(View.VISIBLE);
            mTvIdentity.setText(R.string.grid_member);
        } else {
            mIdentity.setVisibility(View.GONE);
            mTvIdentity.setText("");
        }
    }

    private void requestPermission() {
        // Before API 23 permissions are granted at install time, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                mHasCameraPermission = true;
            } else {

                // The user's answer to this request arrives later in the activity, so the flag is
                // left false for this call.
                getActivity().requestPermissions(
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        10003);
                mHasCameraPermission = false;
            }
        } else {
            mHasCameraPermission = true;
        }
    }
}

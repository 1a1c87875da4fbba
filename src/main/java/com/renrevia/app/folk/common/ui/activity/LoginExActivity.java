/*
 * Runs a two-tab login screen: a ViewPager holds a password-login fragment and a
 * phone-plus-verification-code fragment, and the one login button reads whichever page is showing.
 * Both paths validate the phone number, build a request from values in preferences (push token,
 * device id, session id), enqueue it, and pass a successful reply to updateLoginResult. On
 * success, updateLoginResult wipes preferences, saves the user and starts the IM login, which
 * opens the main screen. Half a second after the views are bound, the screen either opens the
 * policy screen or asks for phone-state and storage permissions, and both permission outcomes
 * start a background thread that stores the device id the login requests later read. Repeated taps
 * on the app icon are counted and, one second after the last tap, the count is handed to
 * Utils.setAPPModel.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.LoginBean;
import com.renrevia.app.folk.common.bean.user.UserManager;
import com.renrevia.app.folk.common.chatui.utils.PreferenceManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.LoginParam;
import com.renrevia.app.folk.common.net.param.user.QuickLoginParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.ui.fragment.login.LoginFragment;
import com.renrevia.app.folk.common.ui.fragment.login.LoginFragment_;
import com.renrevia.app.folk.common.ui.fragment.login.LoginQuickFragment;
import com.renrevia.app.folk.common.ui.fragment.login.LoginQuickFragment_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GetDeviceId;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * 带账号密码或者快捷登录的
 */


@EActivity(R.layout.activity_login_ex)
public class LoginExActivity extends BaseActivity {

    private static final String TAG = LoginExActivity.class.getSimpleName();

    //保存“记住密码”的prefstore key
    private static final String K_IS_REMEMBER_PASSWORD = "isRememberPassword";

    private static final int MAX_PASSWORD_LENGTH = 20;

    @ViewById(R.id.iv_icon)
    ImageView mAppIcon;
    @ViewById(R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewById(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Filled by the subclass's injectExtras_ only when the intent carries the matching key;
     * otherwise the default shown here stays.
     */
    @Extra
    boolean isFirstLaunch;

    /**
     * login and quickLogin take their own account parameter, which shadows this field inside those
     * methods.
     */
    @Extra
    String account = "";

    @Extra
    String password = "";

    //http 请求任务
    private Call<GroupListResult> mCall;
    /**
     * Set by getFragmentList, so both are null until initTab has run; onviewClick pulls the typed
     * input from them.
     */
    LoginFragment mLoginFragment;
    LoginQuickFragment mLoginQuickFragment;
    /**
     * Number of icon taps in the current burst: incremented in onviewClick and reset to 0 by the
     * handler once a burst ends.
     */
    private volatile int clickCounts = 0;
    /**
     * Debounces icon taps: each tap clears the pending message and schedules message 1 for 1000 ms
     * later, so only a one-second pause delivers it. Example: three taps 300 ms apart leave a
     * single message that fires one second after the third tap and passes 3 to Utils.setAPPModel.
     * Returning false leaves the message to the Handler's own handleMessage as well.
     */
    public Handler changeAPPModelHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.setAPPModel(clickCounts);
                clickCounts = 0;
            }
            return false;
        }
    });

    /**
     * Only styles the status bar here; the subclass inflates the layout after this, and that
     * binding is what calls onInit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(Color.TRANSPARENT);
        UiUtils.setStatusBarFont(this, false);

    }

    /**
     * Called once views are bound. Sets the icon and tabs, then after 500 ms opens the policy
     * screen when PreferenceManager reports it not accepted, or otherwise requests the three
     * permissions. The device id is saved whether or not they are granted.
     */
    @AfterViews
    void onInit() {

        initView();
        initTab();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PreferenceManager.getInstance().policyYN()) {
                    showSecPolicy();
                } else {
                    RxPermissions.getInstance(mActivity).request(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {

                            if (granted) {
                                saveDeviceId();
                            } else {
                                saveDeviceId();
                            }
                        }
                    });
                }
            }
        }, 500);


    }





    private void showSecPolicy() {
        SecPolicyActivity_.intent(this).start();
    }

    /**
     * Clearing every pending tap message and dropping the handler keeps a delayed message from
     * reaching Utils.setAPPModel after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCall && mCall.isCanceled()) {
            mCall.isCanceled();
        }

        //在onDestroy中移除callback
        if (changeAPPModelHandler != null) {
            changeAPPModelHandler.removeCallbacksAndMessages(null);
            changeAPPModelHandler = null;
        }
    }

    /**
     * Adds one tab per title, attaches the pager, then gives each tab an inflated login_tab_item
     * showing its title. setupWithViewPager removes the tabs and re-adds them from the adapter's
     * page count, so the custom views can only be set after it. Tab index i matches page i from
     * getFragmentList: 0 is password login, 1 is quick login.
     */
    private void initTab() {


        String[] titleArray = new String[]{"普通登录", "快捷登录"};

        for (int i = 0; i < titleArray.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragmentList(titleArray));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);


        for (int i = 0; i < mTabLayout.getTabCount(); i++) {

            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            @SuppressLint("InflateParams")
            View view = View.inflate(this, R.layout.login_tab_item, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(titleArray[i]);
            tabAt.setCustomView(view);


        }
    }

    /**
     * Returns the two fragments in a fixed order, password then quick, and keeps them in fields
     * for onviewClick. A null or empty title array gives an empty list and leaves both fields
     * null. The titles only decide whether the fragments are built; they are not passed to them.
     */
    private List getFragmentList(String[] titleArray) {

        List mFragmentList = new ArrayList<>();
        if (null != titleArray && 0 < titleArray.length) {

            mLoginFragment = LoginFragment_.builder().build();
            mLoginQuickFragment = LoginQuickFragment_.builder().build();
            mFragmentList.add(mLoginFragment);
            mFragmentList.add(mLoginQuickFragment);
        }
        return mFragmentList;
    }

    /**
     * Picks a rounded launcher icon from Utils.getApp(): the value 2 and the value 0 load
     * different mipmaps. Any other value leaves the ImageView as the layout set it.
     */
    private void initView() {

        int app = Utils.getApp();
        if (app == 2) {
            Glide.with(this).load(R.mipmap.ic_launcher_round).bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        } else if (app == 0) {
            Glide.with(this).load(R.mipmap.ic_launcher_round_chang_an).bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        }
    }

    /**
     * Dispatches all five clickable views by id; tv_psw and tv_activate both open the same
     * password-reset screen. For the login button, page 0 is the password fragment and any other
     * page is the quick fragment, matching getFragmentList's order.
     */
    @Click({R.id.login_btn, R.id.tv_regist, R.id.tv_psw, R.id.tv_activate, R.id.iv_icon})
    void onviewClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_icon) {
            clickCounts++;
            // Cancelling before re-sending restarts the one-second window on every tap.
            changeAPPModelHandler.removeCallbacksAndMessages(null);
            changeAPPModelHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (id == R.id.tv_regist) {
            RegisterActivity_.intent(this).start();
        } else if (id == R.id.tv_psw) {
            ForgetPasswrodActivity_.intent(this).start();
        } else if (id == R.id.tv_activate) {
            ForgetPasswrodActivity_.intent(this).start();
        } else if (id == R.id.login_btn) {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem == 0) {
                String account = mLoginFragment.getAccount();
                String password = mLoginFragment.getPassword();
                //点击登录按钮先要验证输入数据是否合法
                login(account, password);
            } else {
                String account = mLoginQuickFragment.getAccount();
                String verifyCode = mLoginQuickFragment.getCode();
                //点击登录按钮先要验证输入数据是否合法
                quickLogin(account, verifyCode);
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: empty number, a number
     * rejected by CommonUtil.isValidPhoneNumber with "0" as its first argument, emoji in the
     * number, empty code. Only when all pass does it show the loading dialog and send a
     * QuickLoginParam built from the session id, push token, brand, app version and device id.
     */
    private void quickLogin(String account, String verifyCode) {
        if (CommonUtil.isEmpty(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
        } else if (isEmptyText(account) || !CommonUtil.isValidPhoneNumber("0", account)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
        } else if (EditTextManager.containsEmoji(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        } else if (isEmptyText(verifyCode)) {
            MyToastUtils.showToast(R.string.please_enter_verification_code);
        } else {
            //显示登录中动画
            showLoading("正在登录");
            //开始登录
            final String myAppUserName = account;

            //1.
            //新建登录任务网络数据，注意填写版本号
            final String version = SystemInfoUtils.getAppVersionName(this);
            String pushToken = myPrefs.pushToken().get();
            // Read from preferences at click time because saveDeviceId writes it from a background
            // thread. The field is later written back by updateLoginResult after its preference
            // wipe.
            deviceId = myPrefs.deviceId().get();
            QuickLoginParam quickLoginParam = new QuickLoginParam(myPrefs.sessionId().get());
            quickLoginParam.setAccount(account);
            quickLoginParam.setVerifyCode(verifyCode);
            quickLoginParam.setPlatform("Android");
            quickLoginParam.setPushToken(pushToken);
            quickLoginParam.setBrand(Build.BRAND);
            quickLoginParam.setVersion(version);
            quickLoginParam.setDeviceId(deviceId);
            quickLoginParam.deviceParams = GetDeviceId.getDeviceIdParams(LoginExActivity.this);
            //2.准备发起登录请求
            Call call = userBiz.quickLogin(quickLoginParam);
            //3.等待服务器返回数据
            call.enqueue(new MyCallback<LoginResult>(this, call) {
                @Override
                public void onSuccessRequest(LoginResult result) {
                    String thirdPwd = "";
                    if (result == null) {
                        closeLoading();
                        return;
                    }
                    if (result.getData() != null) {

                        LoginBean.LoginUserBean loginUser = result.getData().getLoginUser();
                        if (loginUser != null) {
                            thirdPwd = loginUser.getPassword();
                        }
                    }
                    // Passes "" as the password, so UserManager.saveUser receives no password on
                    // this path.
                    updateLoginResult(result, myAppUserName, "");
                    //记录快捷登录密码
                    myPrefs.quickPassword().put(thirdPwd);
                }

                @Override
                public void onFailureRequest(Call<LoginResult> call, Throwable throwable) {
                    closeLoading();
                    Utils.showErrorToast(throwable);
                }

                @Override
                public void afterRequest() {

                }
            });
        }
    }

    /**
     * Same account checks as quickLogin, followed by an empty-password check and an emoji check on
     * the password. Account and password are written to preferences before the request is sent.
     */
    void login(String account, final String password) {

        if (CommonUtil.isEmpty(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
        } else if (isEmptyText(account) || !CommonUtil.isValidPhoneNumber("0", account)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
        } else if (EditTextManager.containsEmoji(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        } else if (CommonUtil.isEmpty(password)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_password));
        } else if (EditTextManager.containsEmoji(password)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        } else {
            //显示登录中动画
            showLoading("");
            //开始登录
            final String account2 = account;

            //交验成功，保存帐号、密码到prefstore中
            myPrefs.account().put(account);
            myPrefs.password().put(password);
            //1.
            //新建登录任务网络数据，注意填写版本号
            final String version = SystemInfoUtils.getAppVersionName(this);
            String pushToken = myPrefs.pushToken().get();
            deviceId = myPrefs.deviceId().get();
            LoginParam loginParam = new LoginParam(account2, password, "Android", pushToken, deviceId, version);
            loginParam.setBrand(Build.BRAND);
            loginParam.deviceParams = GetDeviceId.getDeviceIdParams(LoginExActivity.this);

            //2.准备发起登录请求
            Call call = userBiz.login(loginParam);
            //3.等待服务器返回数据
            call.enqueue(new MyCallback<LoginResult>(this, call) {
                @Override
                public void onSuccessRequest(LoginResult result) {
                    updateLoginResult(result, account2, password);
                }

                @Override
                public void onFailureRequest(Call<LoginResult> call, Throwable throwable) {
                    // Blanking undoes the save made before the request, so a failed attempt leaves
                    // the stored account and password empty.
                    closeLoading();
                    // 清除保存数据
                    myPrefs.account().put("");
                    myPrefs.password().put("");
                    if (throwable != null) {
                        Utils.showErrorToast(throwable);
                    }
                }

                @Override
                public void afterRequest() {

                }
            });
        }
    }

    /**
     * Only status 1 counts as success; any other status shows the server message and closes the
     * loading dialog. On success it wipes myPrefs and the IM preferences, restores only blackWhite
     * and the device id, then saves the capability value, the user, the IM account and alias, and
     * starts the IM login. The main screen opens and this one finishes only when that login
     * reports true.
     */
    private void updateLoginResult(LoginResult result, final String account, final String password) {
        // Read before myPrefs.clear() so it survives the wipe and can be put back.
        int blackWhite = myPrefs.blackWhite().get();
        if (result.getStatus() == 1) {
            myPrefs.clear();
            myPrefs.blackWhite().put(blackWhite);
            myPrefs.deviceId().put(deviceId);
            PreferencesUtils.clear(BesafeApplication.applicationContext);
            final String mmd5Password;
            String thirdParty = "";
            LoginBean.ConfigBean configBean = result.getData() != null ? result.getData().getConfig() : null;
            if (configBean != null) {
                int findMe = configBean.getCapable();
                configBean.getGroup();
                // When Utils.getConfigApp() equals "2", APPS is set to 2 and the server's capable
                // value is ignored. Otherwise the server value is stored.
                if(Utils.getConfigApp().equals("2")){
                    myPrefs.APPS().put(2);
                }else{
                    myPrefs.APPS().put(findMe);
                }

            }
            LoginBean.LoginUserBean loginUser = null;

            if (null != result.getData()) {
                loginUser = result.getData().getLoginUser();
                // The getMm value is the IM password: it is stored as thirdPwd and passed to
                // tImLogin, and is "" when data is null.
                mmd5Password = result.getData().getMm();
            } else {
                mmd5Password = "";
                loginUser = null;
            }

            //保存用户信息
            UserManager.saveUser(myPrefs, result.getData(), account, password);
            // Stays null when the reply has no login user. updateContactToCache then receives null
            // and tImLogin gets an empty thirdParty.
            EaseUser easeUser = null;
            if (null != loginUser) {
                thirdParty = loginUser.getThirdParty();
                //保存登录的用户帐号信息
                myPrefs.thirdParty().put(thirdParty);
                myPrefs.thirdPwd().put(mmd5Password);
                easeUser = new EaseUser(loginUser.getThirdParty());
                easeUser.setMyAppUserId(loginUser.getId());
                easeUser.setUsername(loginUser.getName());
                easeUser.setNick(loginUser.getName());
                easeUser.setAvatar(loginUser.getIcon());
                easeUser.settImUserId(loginUser.getThirdParty());
            }

            updateContactToCache(easeUser);
            /*获取到accessTocken后，登录腾讯云IM*/
            UserManager.saveAlias(this, result);

            // Only a true result navigates; on false this screen stays open.
            tImLogin(thirdParty, mmd5Password, new LoginCallback() {
                @Override
                public void onCompletion(Boolean isLogin) {
                    if (isLogin) {

                        MyMainActivity_.intent(mActivity).start();
                        finish();
                    }
                }
            });


            // Runs right after the IM login is started, not in its callback, so entityName takes
            // the thirdParty value just saved to preferences.
            BesafeApplication besafeApplication = (BesafeApplication) getApplication();
            besafeApplication.entityName = myPrefs.thirdParty().get();
        } else {
            MyToastUtils.showToast(result.getMsg());
            closeLoading();
        }
    }

    /**
     * Time the exit hint was last shown. It starts at 0, so the first back press always shows the
     * hint.
     */
    private long mExitTime = 0;

    //两次点击返回键退出app
    @Override
    public void onBackPressed() {

        // A second press within 2000 ms of the hint moves the task to the background instead of
        // finishing. Example: presses at t and t+1500 hide the app, while presses at t and t+2500
        // show the hint twice. A gap of exactly 2000 ms reaches super.onBackPressed.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {

            MyToastUtils.showToast("再按一次退出应用");
            mExitTime = System.currentTimeMillis();

        } else if ((System.currentTimeMillis() - mExitTime) < 2000) {
            // 将应用移到后台
            this.moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Copied from preferences in login and quickLogin so updateLoginResult can put it back after
     * clearing myPrefs.
     */
    private String deviceId;

    /**
     * Looks up the device id off the UI thread and stores it in preferences. An exception is
     * printed and leaves the stored id unchanged. Each call starts a new thread.
     */
    private void saveDeviceId() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String dID = GetDeviceId.getDeviceId(LoginExActivity.this);
                    myPrefs.deviceId().put(dID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Handles the "agree_policy" event by requesting the same three permissions as onInit's
     * accepted-policy branch; both outcomes save the device id.
     */
    @Subscriber(tag = "agree_policy")
    private void agreePolicy(String msg) {

        RxPermissions.getInstance(mActivity).request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {

                if (granted) {
                    saveDeviceId();
                } else {
                    saveDeviceId();
                }
            }
        });
    }


}

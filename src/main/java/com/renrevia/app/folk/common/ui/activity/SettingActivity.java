/*
 * Backs the settings screen: on every resume it loads the user's options from the server and shows
 * push-sound and phone-visibility as the selected state of two icons, and clicks toggle those
 * options, open other screens or log out. The view fields and click wiring are filled in by the
 * subclass SettingActivity_ during setContentView, so onCreate can use them on the next line. The
 * phone toggle flips its icon first, sends the request and flips the icon back on failure; the two
 * phone calls share a cancel step so only the newest toggle stays pending. Logout runs in
 * sequence: leave the IM SDK, then end the server session, then call loginOut.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.PersonOptionsDataBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PhonePublicParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatPermissionManager;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import retrofit2.Call;

public class SettingActivity extends BaseActivity {
    /**
     * Bound by SettingActivity_.onViewChanged when the layout is set; null before setContentView
     * runs, and null for good if the layout lacks the id.
     */
    ImageView mIvPushVoice;
    ImageView mIvPhonePublic;
    RelativeLayout mRlPhonePublic;
    TextView mTvUpgrade;

    /**
     * Kept, like phoneNumberHideCall, so cancelPhonePublicRequest can stop it when the user
     * toggles again before it finishes.
     */
    private Call<EmptyResult> phonePublicCall;
    /**
     * 隐藏手机号的网络请求
     */
    private Call<EmptyResult> phoneNumberHideCall;
    /**
     * 检测新版本成功
     */
    private boolean hasNewVersion = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setTitleText("设置");
        // Shows push sound as on until getPersonalInfo, called from onResume, replaces it with the
        // server value; the version result comes back through onVersionChecked.
        mIvPushVoice.setSelected(true);
        versionCheck(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not just in onCreate, so coming back from another screen shows
        // the current server values.
        getPersonalInfo();
    }

    private void getPersonalInfo() {
        UserParam userParam = new UserParam(myPrefs.sessionId().get());
        Call<BaseResult<PersonOptionsDataBean>> call = userBiz.settingOptions(userParam);
        call.enqueue(new MyCallback<BaseResult<PersonOptionsDataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<PersonOptionsDataBean> result) {
                // A null result or null data leaves both icons in their current state.
                if (result != null && result.getData() != null) {
                    // The server flags are ints and only 1 counts as on, so 0, 2 or any other
                    // value deselects the icon.
                    boolean isPushVoiceOpen = result.getData().getPushVoiceAllowed() == 1;
                    boolean isPhonePublic = result.getData().getCellPhoneOpened() == 1;

                    mIvPushVoice.setSelected(isPushVoiceOpen);
                    mIvPhonePublic.setSelected(isPhonePublic);

                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<PersonOptionsDataBean>> call, Throwable t) {
                MyToastUtils.showToast("当前网络不稳定，请检查网络");
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 检测新版本成功回调
     *
     * @param hasNewVersion
     */
    @Override
    protected void onVersionChecked(boolean hasNewVersion) {
        // Called with the outcome of the versionCheck started in onCreate; the upgrade label is
        // removed from layout entirely when there is no new version.
        mTvUpgrade.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    void onViewClick(View view) {
        // Long debounce applies to every id below, so a quick second tap on any row is dropped.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_changePSW) {
            ModifyPasswordActivity_.intent(this).start();
        } else if (id == R.id.ll_ProductFeedback) {
            ProductFeedBcakActivity_.intent(this).start();
        } else if (id == R.id.ll_aboutus) {
            AboutUsActivity_.intent(this).start();
        } else if (id == R.id.iv_silent) {
            changeMessageTone();
        } else if (id == R.id.rl_phone_public) {
            changePhonePublicStatus();
        } else if (id == R.id.tv_loginOut) {
            // Disabled so a second tap cannot start another logout; only a failed server logout
            // turns it back on.
            view.setEnabled(false);
            logoutThirdParty();
        } else if (id == R.id.ll_faq) {
            showFAQ();
        }
    }

    /**
     * 三方：登出
     */
    @Override
    public void logoutThirdParty() {
        //登出腾讯IM服务器
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                logoutPlatform();
            }

            @Override
            public void onSuccess() {
                logoutPlatform();
            }
        });
    }

    @Override
    public void logoutPlatform() {
        Call<LoginResult> call = userBiz.logout(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<LoginResult>(this, call) {
            @Override
            public void onSuccessRequest(LoginResult result) {
                closeLoading();
                // loginOut is posted to the UI thread because it runs from a network callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginOut();
                    }
                });
            }

            @Override
            public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast(t.getMessage());
                // Re-enables the button disabled in onViewClick so the user can try again.
                findViewById(R.id.tv_loginOut).setEnabled(true);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 常见问题
     */
    private void showFAQ() {
        FAQActivity_.intent(this).type(2).start();
    }

    /**
     * 改变手机号公开状态
     */
    private void changePhonePublicStatus() {
        // Optimistic flip: the new state decides the request. Example: icon selected (public),
        // click, it becomes unselected, so changePhoneNumberHide runs; if that call fails, its
        // failure callback sets it back to selected.
        mIvPhonePublic.setSelected(!mIvPhonePublic.isSelected());
        if (mIvPhonePublic.isSelected()) {
            changePhonePublic();
        } else {
            //隐藏手机号
            changePhoneNumberHide();
        }
    }

    /**
     * 隐藏手机号
     */
    private void changePhoneNumberHide() {
        // Cancels any pending public or hide call first, so an older request cannot finish after
        // the newer toggle.
        cancelPhonePublicRequest();
        PhonePublicParam phonePublicParam = new PhonePublicParam(myPrefs.sessionId().get());
        phoneNumberHideCall = userBiz.phonePublic(phonePublicParam);
        phoneNumberHideCall.enqueue(new MyCallback<EmptyResult>(this, phoneNumberHideCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Counts as success only when status is 1 and exactly one row was affected.
                if (result.getStatus() == 1 && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("设置手机号隐藏成功");
                } else {
                    MyToastUtils.showToast("设置手机号隐藏失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("设置手机号隐藏失败");
                // Reverts the optimistic flip from changePhonePublicStatus back to public.
                mIvPhonePublic.setSelected(true);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 公开手机号
     */
    private void changePhonePublic() {
        cancelPhonePublicRequest();
        PhonePublicParam phonePublicParam = new PhonePublicParam(myPrefs.sessionId().get());
        phonePublicCall = userBiz.phonePublic(phonePublicParam);
        phonePublicCall.enqueue(new MyCallback<EmptyResult>(this, phonePublicCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1 && result.getData().getAffected() == 1) {
                    MyToastUtils.showToast("设置手机号公开显示成功");
                } else {
                    MyToastUtils.showToast("设置手机号公开显示失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("设置手机号公开显示失败");
                // Reverts the optimistic flip back to hidden.
                mIvPhonePublic.setSelected(false);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Null checks cover the first toggle, when neither call has been made yet.
     */
    private void cancelPhonePublicRequest() {
        if (phonePublicCall != null) {
            phonePublicCall.cancel();
        }
        if (phoneNumberHideCall != null) {
            phoneNumberHideCall.cancel();
        }
    }

    /**
     * 切换信息提示声音的接口
     */
    private void changeMessageTone() {
        changeMessageFoServer();
    }

    /**
     * 修改信息提示声音服务器
     */
    private void changeMessageFoServer() {
        Call<EmptyResult> call = userBiz.pushVoiceToggle(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult obj) {
                // Unlike the phone toggle, this icon changes only after the server confirms, so a
                // failed request leaves it as it was.
                mIvPushVoice.setSelected(!mIvPushVoice.isSelected());
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    void logOut() {
        // Delegates to clearPushInfo from BaseActivity.
        clearPushInfo();
    }


    /**
     * Picks the action from whether the floating menu is currently showing.
     */
    private void switchFloatMenu() {
        if (!isOpenFloatMenu()) {
            openFloatMenu();
        } else {
            closeFloatMenu();
        }
    }

    private void openFloatMenu() {
        // When the overlay can be shown, the controller is started with the current session id.
        if (FloatPermissionManager.getInstance().applyFloatWindow(this)) {
            FloatActionController.getInstance()
                    .sessionId(myPrefs.sessionId().get())
                    .startMonkServer(this);
        } else {
            // From Android 6.0 the overlay permission is requested at runtime; older versions only
            // show a toast telling the user to add it to the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
                FloatPermissionManager.getInstance().requestFloatWindowPermission(this);
            } else {
                Toast.makeText(this, "请在清单文件添加权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void closeFloatMenu() {
        FloatActionController.getInstance().hide();
    }

    private boolean isOpenFloatMenu() {
        return FloatActionController.getInstance().isShow();
    }
}

/*
 * Lets a user reset a forgotten password in two server calls: an SMS code request, then a
 * submission carrying phone, new password and code. The send-code button is a countdown widget
 * whose selected and clickable state is toggled by enableSmsBtn and disableSmsBtn while a code
 * request is pending or the countdown runs. The view fields are bound by the subclass in this
 * document during setContentView, before onCreate touches sd_btn; onInitView then attaches the
 * text watchers and the button listener. Every input check runs on the device, and a failure shows
 * a toast and stops.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.PasswordAcceptParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.Utils;

import retrofit2.Call;

public class ForgetPasswrodActivity extends BaseActivity {

    /**
     * The view fields stay null until setContentView has run and
     * ForgetPasswrodActivity_.onViewChanged has assigned them.
     */
    EditText mEtPhone;
    /**
     * Holds the SMS code; it has no text watcher or clear icon and is read only by passwordAccept.
     */
    EditText et_code;
    EditText mEtPwd2;
    EditText mEtPwd;

    /**
     * Each clear icon is shown only while its paired field holds text (see MyTextWatcher); tapping
     * one empties that field through onClickView.
     */
    ImageView mClearPhone;
    ImageView mClearPwd;
    ImageView mClearPwd2;
    SDSendValidateButton sd_btn;

    /**
     * Set to the phone number that passed validation when a code is requested; both requests still
     * read mEtPhone directly.
     */
    String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passwrod_1);
        // sd_btn is non-null here because the subclass binds views synchronously inside
        // setContentView; the selected state marks the send button as ready.
        sd_btn.setSelected(true);
    }

    void onInitView() {
        setTitleText(getResources().getString(R.string.find_password));
        mEtPhone.addTextChangedListener(new MyTextWatcher(mClearPhone));
        mEtPwd.addTextChangedListener(new MyTextWatcher(mClearPwd));
        mEtPwd2.addTextChangedListener(new MyTextWatcher(mClearPwd2));
        for (EditText et : new EditText[]{mEtPwd, mEtPwd2}) {
            new EditTextManager(et, 20).init();
        }
        sd_btn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
            @Override
            public void onTick(int leftSeconds) {
                // The null check keeps a late tick from throwing if the button reference is gone.
                if (sd_btn != null) {
                    sd_btn.setText("剩余"
                            + leftSeconds
                            + sd_btn.getDisableString());
                    // When the countdown reaches zero, the button becomes selected and clickable
                    // again, ending the lockout that disableSmsBtn started.
                    if (leftSeconds <= 0) {
                        enableSmsBtn();
                    }
                }
            }

            @Override
            public void onClickSendValidateButton() {
                // The checks run in the order empty, emoji, HTML, then format; the first failure
                // shows a toast and returns without changing the button.
                if (isEmptyText(mEtPhone)) {
                    MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
                    return;
                }

                if (EditTextManager.containsEmoji(mEtPhone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                    return;
                }

                if (RegexpUtils.containHtml(mEtPhone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                    return;
                }

                // Only a valid number unselects the button and starts the request; an invalid one
                // only shows a toast.
                if (CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
                    phone=mEtPhone.getText().toString();
                    sd_btn.setSelected(false);
                    getSmSCode();
                } else {
                    MyToastUtils.showToast("请输入正确的手机号");
                }
            }
        });


    }

    void getSmSCode() {
        // The button is disabled before enqueuing so repeated taps cannot start a second request
        // while this one is pending; each failure path below re-enables it.
        disableSmsBtn();

        Call<EmptyResult> call = userBiz.getPswCode(new GetCodeParam(mEtPhone.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                enableSmsBtn();
                MyToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success needs a non-null result, status 1, non-null data and affected exactly 1.
                // For example, status 1 with affected 0 shows the server message and re-enables
                // the button, while a null result re-enables it without a toast.
                if (result == null || result.getStatus() != 1 || result.getData() == null || result.getData().getAffected() != 1) {
                    if (result != null) {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    enableSmsBtn();
                    return;
                }

                MyToastUtils.showToast("验证码已发送");
                // The button stays disabled here, and the countdown's onTick re-enables it when it
                // reaches zero.
                sd_btn.startTickWork();
            }
        });
    }

    /**
     * Selected plus clickable is the ready state; disableSmsBtn is its exact inverse.
     */
    private void enableSmsBtn() {
        sd_btn.setSelected(true);
        sd_btn.setClickable(true);
    }


    private void disableSmsBtn() {
        sd_btn.setSelected(false);
        sd_btn.setClickable(false);
    }

    /**
     * Dispatches the clicks that the subclass wires for the three clear icons and the confirm
     * button; any other id does nothing.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear_phone) {
            mEtPhone.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            mEtPwd.setText("");
        } else if (id == R.id.iv_clear_pwd_2) {
            mEtPwd2.setText("");
        } else if (id == R.id.tv_confirm) {
            submit();
        }
    }

    /**
     * Mirrors a field's emptiness onto its clear icon: visible for one or more characters, GONE
     * for zero; a null icon is tolerated.
     */
    private class MyTextWatcher implements TextWatcher {

        private View mClearView;

        public MyTextWatcher(View clearView) {
            this.mClearView = clearView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                if (mClearView != null) {
                    mClearView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mClearView != null) {
                    mClearView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }


    /**
     * Validates the phone and both password fields in a fixed order and stops at the first failure
     * with a toast; only when every check passes is loading shown and the request sent. The SMS
     * code field is not checked here.
     */
    private void submit() {
        // validate
        if (mEtPhone.getText().toString().length() < 11) {
            MyToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (isEmptyText(mEtPwd)) {
            MyToastUtils.showToast(R.string.enter_the_new_password);
            return;
        }

        // Accepted length is 6 to 21 inclusive: "abc12" (5 characters) fails, "abcdef" (6) passes,
        // and a 22-character entry fails.
        if (mEtPwd.getText().toString().length() < 6 || mEtPwd.getText().toString().length() > 21) {
            MyToastUtils.showToast(R.string.enter_6_10_new_passwords);
            return;
        }

        if (isEmptyText(mEtPwd2)) {
            MyToastUtils.showToast(R.string.enter_the_new_password_again);
            return;
        }

        if (mEtPwd2.getText().toString().length() < 6 || mEtPwd2.getText().toString().length() > 21) {
            MyToastUtils.showToast(R.string.enter_6_10_new_passwords);
            return;
        }

        if (RegexpUtils.containHtml(mEtPwd.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }

        if (RegexpUtils.containHtml(mEtPwd2.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }

        // This comparison comes after the length and HTML checks, so "abcdef" against "abcdeg"
        // passes both range checks and fails only here.
        if (!mEtPwd.getText().toString().equals(mEtPwd2.getText().toString())) {
            MyToastUtils.showToast("两次密码输入不相同");
            return;
        }
        // The loading indicator is closed by the callbacks in passwordAccept.
        showLoading("");

        passwordAccept();

    }

    void passwordAccept() {
        // Sends the phone, the new password (mEtPwd, already confirmed equal to mEtPwd2) and the
        // code exactly as typed.
        Call<EmptyResult> call = userBiz.pswAccept(new PasswordAcceptParam(mEtPhone.getText().toString(), mEtPwd.getText().toString(), et_code.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                closeLoading();
                Utils.showErrorToast(e);
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // A non-null result whose status is not 1 ends here without a toast, and the
                // screen stays open.
                if (result == null || result.getStatus() != 1) {
                    return;
                }
                MyToastUtils.showToast("修改成功,请登录");
                // finish() closes this screen only when the status is 1.
                finish();
            }
        });
    }
}

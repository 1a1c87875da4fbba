/*
 * Phone-and-code login form: it checks the entered phone number, asks the server for an SMS code,
 * and drives a send button that counts down before it can be used again. setupView registers a
 * listener on the send button; a valid click calls getSmSCode, which disables the button and
 * queues the request through userBiz. A confirmed send starts the button's tick work, and the
 * button is enabled again once the count reaches zero; a rejected or failed request re-enables it
 * at once. getAccount and getCode return the current field text, or an empty string when the views
 * are gone.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ClearTextWatcher;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import retrofit2.Call;

public class LoginQuickFragment extends BaseFragment{
    SDSendValidateButton sd_btn;
    EditText et_phone;
    EditText et_code;
    ImageView iv_clear_phone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
    }

    private void setupView() {
        // The button starts selected, the same state that enableSmsBtn restores.
        sd_btn.setSelected(true);
        et_phone.addTextChangedListener(new ClearTextWatcher(iv_clear_phone));
        sd_btn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {

            @Override
            public void onTick(int second) {
                if (sd_btn != null) {
                    // At zero or below the button becomes usable again, but the label below is
                    // still rewritten with the count.
                    if (second <= 0)
                        enableSmsBtn();
                    // The label is the fixed prefix, the second count and the button's disable
                    // string; for second 30 it reads prefix, then 30, then getDisableString().
                    sd_btn.setText("剩余" + second
                            + sd_btn.getDisableString());
                }
            }

            @Override
            public void onClickSendValidateButton() {
                // Checks run in order (empty input, emoji, HTML markup, then phone format), and
                // each failure shows a toast and returns without sending.
                if (TextUtils.isEmpty(et_phone.getText())) {
                    MyToastUtils.showToast(getResources().getString(
                            R.string.please_enter_phone_number));
                    return;
                }

                if(EditTextManager.containsEmoji(et_phone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                    return;
                }
                if(RegexpUtils.containHtml(et_phone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                    return;
                }
                // Only a number accepted by isValidPhoneNumber leads to a request, and the button
                // is deselected first.
                if (CommonUtil.isValidPhoneNumber("0",et_phone.getText().toString())) {
                    if (sd_btn != null)
                        sd_btn.setSelected(false);
                    getSmSCode();
                } else {
                    MyToastUtils.showToast(R.string.enter_correct_phone_number);
                }
            }
        });
    }

    /**
     * Only the phone clear icon gets a listener, so only that id is handled.
     */
    void onClickView(View view) {
        if (view.getId() == R.id.iv_clear_phone) {
            et_phone.setText("");
        }
    }
    public String getAccount() {
        return et_phone != null ? et_phone.getText().toString() : "";
    }

    public String getCode() {
        return et_code != null ? et_code.getText().toString() : "";
    }

    private void getSmSCode() {

        // Disabling before enqueueing stops a second click from queuing a duplicate request while
        // this one is pending.
        disableSmsBtn();
        GetCodeParam param = new GetCodeParam(et_phone.getText().toString());
        Call<EmptyResult> call = userBiz.getPswCode(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                // A send counts as done only when the body exists, its status is 1 and its data
                // reports exactly one affected record; anything else re-enables the button.
                if (body != null && body.getStatus() == 1 && body.getData() != null
                        && body.getData().getAffected() == 1) {
                    MyToastUtils.showToast("验证码已发送");
                    if (sd_btn != null)
                        sd_btn.startTickWork();
                } else {
                    // A null body re-enables the button without showing any toast.
                    if (body != null)
                        MyToastUtils.showToast(body.getMsg());
                    enableSmsBtn();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Call failures show the throwable's message and free the button for a retry.
                MyToastUtils.showToast(t.getMessage());
                enableSmsBtn();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void enableSmsBtn() {
        // The check is needed because a callback can arrive after onDestroyView has set sd_btn to
        // null.
        if (sd_btn != null) {
            sd_btn.setSelected(true);
            sd_btn.setClickable(true);
        }

    }
    private void disableSmsBtn() {
        if (sd_btn != null) {
            sd_btn.setSelected(false);
            sd_btn.setClickable(false);
        }
    }
}

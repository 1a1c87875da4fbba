/*
 * Checks the old password and the two new password entries, then sends a change request and, on
 * success, stores the new password locally and closes the screen. The subclass fills the view
 * fields and wires the submit button to onViewClick while setContentView runs in onCreate.
 * onViewClick stops at the first failed check with a toast and calls changPsw only when all pass.
 * changPsw hands the request to an asynchronous callback, which hides the loading indicator on
 * both outcomes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PassNewAcceptParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class ModifyPasswordActivity extends BaseActivity {

    EditText et_oldPsw;
    EditText et_newPsw, et_newPsw2;

    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_modify_password);
        setTitleText("修改密码");
        tvSubmit.setText(R.string.confirm_submit);
        ArrayList<EditText> ets = new ArrayList<>();
        ets.add(et_newPsw);
        ets.add(et_newPsw2);
        for(EditText et:ets) {
            // Only the two new-password fields get this setup, with 20 as the limit, which matches
            // the upper bound checked on submit; the old-password field is left out.
            new EditTextManager(et, 20).init();
        }
    }

    /**
     * Checks run in a fixed order and each failure returns at once, so only one toast appears per
     * tap; the old password is only checked for being empty or containing emoji, never for length.
     */
    void onViewClick(View v){
        if (v.getId() == R.id.tv_submit) {
            if (isEmptyText(et_oldPsw)){
                MyToastUtils.showToast(getResources().getString(R.string.enter_original_password));
                return;
            }

            if(EditTextManager.containsEmoji(et_oldPsw.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }

            if(isEmptyText(et_newPsw)){
                MyToastUtils.showToast(R.string.enter_the_new_password);
                return;
            }

            // Accepts lengths 6 to 20 inclusive: a 5-character entry is rejected and a
            // 20-character entry passes.
            if (et_newPsw.getText().length() < 6 || et_newPsw.getText().length() > 20) {
                MyToastUtils.showToast(getResources().getString(R.string.enter_6_10_new_passwords));
                return;
            } else if(EditTextManager.containsEmoji(et_newPsw.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }

            if(isEmptyText(et_newPsw2)){
                MyToastUtils.showToast(R.string.enter_the_new_password_again);
                return;
            }

            if (et_newPsw2.getText().length() < 6 || et_newPsw2.getText().length() > 20) {
                MyToastUtils.showToast(getResources().getString(R.string.enter_6_10_new_passwords));
                return;
            } else if(EditTextManager.containsEmoji(et_newPsw2.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }

            // Only the first new entry is compared with the old one, because the check below
            // already requires both new entries to be equal.
            if (et_oldPsw.getText().toString().equals(et_newPsw.getText().toString())) {
                MyToastUtils.showToast("新密码不能与旧密码相同");
                return;
            }

            if (et_newPsw.getText().toString().equals(et_newPsw2.getText().toString())){
                changPsw();
            } else {
                MyToastUtils.showToast(getResources().getString(R.string.password_entered_twice_is_not_the_same));
            }
        }
    }

    void changPsw() {
        // The indicator opened here is closed in both onSuccessRequest and onFailureRequest.
        showLoading("");
        // The request carries the session id, the old password and the first new entry.
        Call<EmptyResult> call = userBiz.passNewAccept(new PassNewAcceptParam(myPrefs.sessionId().get()
                , et_oldPsw.getText().toString(), et_newPsw.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                closeLoading();
                // Only status 1 counts as success; any other status shows the server message, and
                // a null body shows nothing.
                if(body != null && body.getStatus() == 1) {
                    String psw = et_newPsw.getText().toString();
                    // Saving the new password keeps the stored credential in step with the account
                    // after the change.
                    myPrefs.password().put(psw);
                    MyToastUtils.showToast(getResources().getString(R.string.password_reset_complete));
                    finish();
                }else if (body != null)
                    MyToastUtils.showToast(body.getMsg());
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                // A transport failure shows the throwable's message and leaves the screen open so
                // the user can retry.
                MyToastUtils.showToast(t.getMessage());
            }

            @Override
            public void afterRequest() {

            }
        });
    }
}

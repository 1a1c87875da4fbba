/*
 * Lets the user edit their display name and submit it to the server. onInit copies the profile
 * fields passed in the "modifyUserBean" extra into one request parameter, adds the stored session
 * id and fills the text field. A confirm click validates the new name and, if it differs, sends
 * the whole parameter through userBiz.modifyInfo, so the unchanged fields go along with the new
 * name. A status of 1 saves the name to preferences and closes the screen with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 修改用户姓名
 */
@EActivity(R.layout.activity_personal_name_edit)
public class PersonalInfoEditActivity extends BaseActivity {

    @ViewById
    EditText et_name;


    /**
     * Shared between onInit, the click handler and the request; it holds every field the server
     * receives.
     */
    private ModifyInfoParam modifyInfoParam = new ModifyInfoParam();


    @AfterViews
    void onInit() {
        setTitleText(getResources().getString(R.string.edit_username));
        setRightText(getResources().getString(R.string.confirm));

        // Without this extra only the session id is filled in, and the other fields keep whatever
        // ModifyInfoParam starts with.
        if (getIntent().hasExtra("modifyUserBean")) {
            ModifyInfoParam itemBean = (ModifyInfoParam) getIntent().getSerializableExtra("modifyUserBean");
            modifyInfoParam.setIcon(itemBean.getIcon());
            modifyInfoParam.setRegionId(itemBean.getRegionId());
            modifyInfoParam.setName(itemBean.getName());
            modifyInfoParam.setAddress(itemBean.getAddress());
            modifyInfoParam.setGender(itemBean.getGender());
        }

        // Set after the copy, so the session id is present whether or not the extra was supplied.
        modifyInfoParam.setSessionId(myPrefs.sessionId().get());
        et_name.setText(modifyInfoParam.getName());
    }

    @Click({R.id.tv_right_title})
    void onViewClick(View view) {
        // Empty input is ignored without a toast or a request.
        if (view.getId() == R.id.tv_right_title && !TextUtils.isEmpty(et_name.getText())) {

            String name = et_name.getText().toString();
            // An unchanged name sends nothing and leaves the screen open.
            if (name != null && !name.equals(modifyInfoParam.getName())) {

                // Checks run in order; the first one that fails shows its toast and returns before
                // the name is written into modifyInfoParam.
                if(EditTextManager.containsEmoji(et_name.getText().toString())){
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                    return;
                }

                if(RegexpUtils.containHtml(et_name.getText().toString())){
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                    return;
                }


                if (RegexpUtils.containSpecialCharacters(et_name.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.input_contains_special_characters));
                    return;
                }

                if(RegexpUtils.containHtml(et_name.getText().toString())){
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                    return;
                }

                // The dialog opened here is closed in afterRequest.
                showMyDialog("");
                // From here the param holds the new name even if the request later fails, so
                // pressing confirm again with the same text compares equal and sends nothing.
                modifyInfoParam.setName(name);
                modifyUserInfo(modifyInfoParam);
            }
        }
    }

    void modifyUserInfo(final ModifyInfoParam param) {
        Call<EmptyResult> call = userBiz.modifyInfo(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            // Left empty, so a failed request keeps the screen open with the typed name.
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only a non-null result with status 1 counts as success; anything else leaves the
                // screen open.
                if (result != null) {
                    if (result.getStatus() == 1) {
                        // Caches the new name in preferences for code that reads myPrefs.
                        myPrefs.name().put(param.getName());
                        MyToastUtils.showToast(getResources().getString(R.string.modify_name_successful));

                        // The launching intent is returned unchanged, so the caller learns of the
                        // change only through RESULT_OK.
                        Intent i = getIntent();
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }
}

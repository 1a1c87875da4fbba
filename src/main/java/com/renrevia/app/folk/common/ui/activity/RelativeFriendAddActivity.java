/*
 * Form screen for adding a relative. It trims the name and phone, and if either is empty it shows
 * a toast and stops. Otherwise it posts both with the session id and, on success, finishes with
 * RESULT_OK so the caller can refresh.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.friend.RelativesAddParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import retrofit2.Call;


/**
 * 添加亲友：填姓名和手机号，保存后回到亲友列表
 */
@EActivity(R.layout.activity_relative_friend_add)
public class RelativeFriendAddActivity extends BaseActivity {

    EditText et_name;
    EditText et_phone;

    @AfterViews
    void onInit() {
        setTitleText("添加亲友");
    }

    void onSubmit() {
        // Trimming first means input made only of spaces counts as empty and is rejected below.
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToastUtils.showToast("请输入亲友姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            MyToastUtils.showToast("请输入亲友手机号");
            return;
        }
        // The request carries the stored session id, the name and the phone. The call is also
        // passed to addTask after it is enqueued.
        Call<StatusResult> call = userBiz.relativesAdd(new RelativesAddParam(myPrefs.sessionId().get(), name, phone));
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // RESULT_OK is set before finish so that it reaches an activity that started this
                // one for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
        addTask(call);
    }
}

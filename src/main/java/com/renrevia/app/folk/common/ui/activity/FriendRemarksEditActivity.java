/*
 * Lets the user edit the remark shown for one friend. onInit fills the field with the remark
 * passed in. Tapping the right title text sends the trimmed text together with the session id and
 * the friend id, and the screen closes only when the server answers with status 1.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FriendRemarkParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 好友备注
 */
@EActivity(R.layout.activity_friend_remarks_edit)
public class FriendRemarksEditActivity extends BaseActivity {

    @Extra
    long friendId;
    @Extra
    String remarks;
    @Extra
    String friendUsername;

    @ViewById(R.id.et_remarks)
    EditText mEtRemarks;

    @AfterViews
    void onInit() {
        setTitleText("设置备注");
        setRightText("保存");
        // A null remarks extra shows as an empty field, because a TextView treats null text as
        // empty.
        mEtRemarks.setText(remarks);
    }

    /** 保存备注，名片页回来时重新读取 friendRemark */
    @Click(R.id.tv_right_title)
    void save() {
        // Because the text is trimmed, input of only spaces is sent as an empty remark.
        Call<StatusResult> call = userBiz.friendRemark(new FriendRemarkParam(myPrefs.sessionId().get(), friendId,
                mEtRemarks.getText().toString().trim()));
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Any status other than 1 keeps the screen open and shows the server's message as
                // a toast.
                if (result.getStatus() == 1) {
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            // This hook and afterRequest are empty, so a failed call gets no handling here beyond
            // what MyCallback does itself.
            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }
}

/*
 * Shows one text field holding either a group's name or its description, chosen by type, and lets
 * it be saved when edit is true. On save, a group-save request is built from the current group's
 * id, category, validate and hide values, plus the new text in the name or description slot. On
 * success the screen returns result code 1 with the new text before finishing.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 群名称（type 0）或群简介（type 1）：群主可修改并保存，结果以 "1"（新内容）和 "type" 返回
 */
@EActivity(R.layout.activity_group_desc)
public class GroupDescActivity extends BaseActivity {

    @Extra
    int type;
    @Extra
    boolean edit;
    @Extra
    GroupDetailBean.ObjectBean group;
    @Extra
    String content;

    @ViewById(R.id.et_content)
    EditText mEtContent;
    @ViewById(R.id.tv_right_title)
    TextView mTvSave;

    @AfterViews
    void onInit() {
        // Only type 0 means the name; any other value, for example 2, shows the description title
        // and saves as a description.
        setTitleText(type == 0 ? "群名称" : "群简介");
        mEtContent.setText(content);
        // With edit false the field is read-only and the save text is hidden, so onClickView
        // cannot be reached.
        mEtContent.setEnabled(edit);
        mTvSave.setText("保存");
        mTvSave.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.tv_right_title)
    void onClickView(View view) {
        // Without a group there is no id to save against, so the tap does nothing and shows no
        // message.
        if (group == null) {
            return;
        }
        // Unlike the remark screen, the text is not trimmed before it is sent.
        final String value = mEtContent.getText().toString();
        // The group's category, validate and hide values are copied across, so a save request that
        // changes only the name or description still carries them.
        GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setGroupId(group.getId());
        param.setGroupCategory(group.getGroupCategoryId());
        param.setValidate(group.getValidate());
        param.setHide(group.getHide());
        if (type == 0) {
            param.setName(value);
        } else {
            param.setDescription(value);
        }
        // The loading indicator opened here is closed in afterRequest.
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                // The result holds the new text under "1" and the screen type under "type", so the
                // caller can tell which of the two values changed.
                Intent data = new Intent();
                data.putExtra("1", value);
                data.putExtra("type", type);
                setResult(1, data);
                finish();
            }

            // Closing the loading indicator here pairs with showLoading before enqueue.
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable t) {
                // Failures go to showError, which the wrapping subclass moves onto the UI thread.
                showError(t);
            }
        });
    }
}

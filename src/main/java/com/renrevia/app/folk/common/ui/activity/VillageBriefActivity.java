/*
 * Shows a village brief that arrives as an extra, and lets the user edit and save it when the
 * editable extra is true. onInit puts the text in a read-only view. In editable mode it swaps that
 * view for an edit field holding the same text and shows a save label. save sends the edited text
 * with the stored session id. On success it returns RESULT_OK and closes; on failure it hides the
 * dialog and toasts the error message.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.village.VillageBriefUpdateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 村情简介全文; editable (the village's staff): the brief is edited here and saved, RESULT_OK on success
 */
@EActivity(R.layout.activity_village_brief)
public class VillageBriefActivity extends BaseActivity {

    @Extra
    String brief;
    @Extra
    boolean editable;

    @ViewById(R.id.tv_content)
    TextView mTvContent;
    @ViewById(R.id.et_content)
    EditText mEtContent;

    @AfterViews
    void onInit() {
        setTitleText("简介");
        mTvContent.setText(brief);
        // Only editable mode changes the screen; otherwise mTvContent stays visible with the
        // brief, and the edit field is left as the layout defines it.
        if (editable) {
            setRightText(R.string.save);
            mTvContent.setVisibility(View.GONE);
            mEtContent.setVisibility(View.VISIBLE);
            mEtContent.setText(brief);
        }
    }

    @Click(R.id.tv_right_title)
    void save() {
        showMyDialog("");
        // The request carries the session id from the login preferences, so saving depends on that
        // stored value.
        VillageBriefUpdateParam param = new VillageBriefUpdateParam(myPrefs.sessionId().get());
        param.setBrief(mEtContent.getText().toString());
        Call<EmptyResult> call = userBiz.villageBriefUpdate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("保存成功");
                // setResult comes before finish so the result is delivered to the activity that
                // started this one for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
                // The failure path hides the dialog itself as well as toasting t.getMessage().
                MyToastUtils.showToast(t.getMessage());
            }
        });
    }
}

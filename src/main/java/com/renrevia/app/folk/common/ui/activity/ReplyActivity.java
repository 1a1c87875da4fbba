/*
 * Lets the user type a reply to one feedback item, identified by the long extra mFeedbackId, and
 * send it to the server. Pressing confirm runs submit, which validates and posts the text. On
 * success the screen returns RESULT_OK to its caller and closes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedbackReportParam;
import com.renrevia.app.folk.common.net.result.FeedbackReplyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(R.layout.activity_reply)
public class ReplyActivity extends BaseActivity {

    @ViewById(R.id.et_content)
    EditText etContent;
    @ViewById(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Filled from the intent extra with key OBJECT; it stays 0 when that extra is absent.
     */
    @Extra("OBJECT")
    long mFeedbackId;

    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.reply_user));
        new EditTextManager(etContent, 100).init();
    }

    @Click(R.id.tv_confirm)
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run in order: network, empty input, then emoji. The first check that fails shows
        // its message and stops without sending.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return ;
        }

        if (isEmptyText(etContent)) {
            MyToastUtils.showToast(getResources().getString(R.string.cue_hint));
            return;
        }

        if (EditTextManager.containsEmoji(etContent.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return ;
        }

        // The dialog is hidden in afterRequest, and also in onFailureRequest when the request
        // fails.
        showMyDialog("");

        // The request carries the session id, the feedback id and the raw typed text.
        FeedbackReportParam param = new FeedbackReportParam(myPrefs.sessionId().get(), mFeedbackId, etContent.getText().toString());

        Call<FeedbackReplyResult> call = userBiz.feedReply(param);
        call.enqueue(new MyCallback<FeedbackReplyResult>(this,call) {
            @Override
            public void onSuccessRequest(FeedbackReplyResult result) {
                MyToastUtils.showToast(getResources().getString(R.string.reply_successed));
                getIntent();

                // The caller receives RESULT_OK only after the server accepted the reply; closing
                // through the back button returns no result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<FeedbackReplyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }
}

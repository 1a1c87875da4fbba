/*
 * Product feedback screen: the user types into a text box with a live character counter, and the
 * submit label in the title bar stays dimmed and unclickable until the text has a non-blank
 * character. A tap on submit checks for emoji and HTML, then sends the trimmed text with the
 * session id. A status of 1 shows the server message and closes the screen; any other status shows
 * the message and keeps it open. The view fields are filled in by ProductFeedBcakActivity_ when
 * the layout is set.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.UserFeedBackParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import retrofit2.Call;

/**
 * 产品反馈
 */
public class ProductFeedBcakActivity extends BaseActivity {

    /**
     * Bound by ProductFeedBcakActivity_ during setContentView and null before that call.
     */
    EditText et_feedback_conten;

    TextView mTvRight;

    TextView mTvNum;

    /**
     * Used only in the counter text; this class does not limit the input length.
     */
    private static final int MAX_INPUT_LEN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_feed_bcak);
        setTitleText("产品反馈");
        setRightText("提交");
        mTvRight.setAlpha((float) 0.5);
        // Must come after setContentView: binding there gives mTvRight a click listener, and
        // setOnClickListener makes a view clickable again, so disabling it any earlier would be
        // undone.
        mTvRight.setClickable(false);
        initEdit();
    }

    private void initEdit(){
        et_feedback_conten.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input disables submit; for example, three spaces trim to length 0, so the
                // label stays at half opacity.
                if (s == null || isEmptyText(s.toString()) || s.toString().trim().length() < 1) {
                    mTvRight.setClickable(false);
                    mTvRight.setAlpha((float) 0.5);
                } else {
                    mTvRight.setAlpha((float) 1);
                    mTvRight.setClickable(true);
                }
                // Counts the untrimmed text, so "ab " shows 3/100.
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_INPUT_LEN));
            }
        });
    }

    void onViewClick(View view){
        switch (view.getId()) {
            case R.id.tv_right_title:
                if (et_feedback_conten.getText().toString().trim().length() >= 0) {
                    if (EditTextManager.containsEmoji(et_feedback_conten.getText().toString())) {
                        MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                        return;
                    }
                    if (RegexpUtils.containHtml(et_feedback_conten.getText().toString())) {
                        MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                        return;
                    }
                    userFeedBack();
                }
                break;

        }

    }

    void userFeedBack() {
        // Sends the trimmed text, so leading and trailing spaces never reach the request.
        Call<EmptyResult> call = userBiz.userFeedBack(new UserFeedBackParam(myPrefs.sessionId().get(),
                et_feedback_conten.getText().toString().trim()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }
}

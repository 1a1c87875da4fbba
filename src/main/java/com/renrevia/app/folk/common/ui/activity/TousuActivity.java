/*
 * Complaint form: the user types text, the right-title button is enabled once the text has at
 * least one non-blank character, and tapping it submits the trimmed text. A text watcher keeps the
 * button's state and the "n/100" counter current. The click handler rejects emoji and HTML with a
 * toast before userFeedBack posts the text with the session id. On status 1 the server message is
 * shown and the screen closes; on any other status the message is shown and the screen stays open.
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

import butterknife.BindView;
import butterknife.OnClick;
import retrofit2.Call;

public class TousuActivity extends BaseActivity {

    /**
     * Used as the counter's denominator; nothing in this class stops input beyond it.
     */
    private static final int MAX_INPUT_LEN = 100;

    @BindView(R.id.et_feedback_conten        ) EditText et_feedback_conten;
    @BindView(R.id.tv_num                    ) TextView mTvNum;
    @BindView(R.id.tv_right_title            ) TextView mTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_product_feed_bcak);
        this.setTitleText("投诉");
        this.setRightText("提交");
        // The button starts disabled and half transparent because the field starts empty.
        mTvRight.setAlpha(0.5f);
        mTvRight.setClickable(false);
        initEdit();
    }

    private void initEdit() {
        et_feedback_conten.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty; for example "  " trims to length 0 and
                // keeps the button disabled.
                if (s == null || isEmptyText(s.toString()) || s.toString().trim().length() < 1) {
                    mTvRight.setClickable(false);
                    mTvRight.setAlpha(0.5f);
                } else {
                    mTvRight.setAlpha(1f);
                    mTvRight.setClickable(true);
                }
                // The counter counts untrimmed characters; for example " ab " shows 4/100.
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_INPUT_LEN));
            }
        });
    }

    @OnClick({R.id.tv_right_title})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            String message = et_feedback_conten.getText().toString().trim();
            if (message.length() >= 0) {
                // Both checks run on the untrimmed text; the first that matches shows its toast
                // and stops the submit.
                if (EditTextManager.containsEmoji(et_feedback_conten.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(
                            R.string.not_support_emoji));
                    return;
                }
                if (RegexpUtils.containHtml(et_feedback_conten.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(
                            R.string.not_support_html));
                    return;
                }
                userFeedBack();
            }
        }
    }

    /**
     *投诉功能
     *
     */
    void userFeedBack() {
        // The text is read again and trimmed at send time, so what is sent is the field's content
        // at the moment of the tap.
        UserFeedBackParam ufbparam = new UserFeedBackParam(myPrefs.sessionId().get(), et_feedback_conten.getText().toString().trim());
        Call<EmptyResult> call = userBiz.userFeedBack(ufbparam);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Status 1 shows the server message and finishes the activity; any other status
                // only shows the message.
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    TousuActivity.this.finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
}

/*
 * Shows a survey the user has already answered, one question at a time and read-only. onCreate
 * shortens the title and calls getData, which asks the server for the answered questions and the
 * cutoff time. On status 1, setData shows the ended marker if the cutoff has passed and renders
 * the first question. setOneQuestionVeiw rebuilds the answer area for the question at
 * questionPosition, and the two click handlers set in onInitViews move that shared index back or
 * forward and render again. questionId, title and the view fields are read here but assigned by
 * the subclass before this onCreate body runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import retrofit2.Call;

public class SurveyHistroyDetailActivity extends BaseSurveyActivity {
    LinearLayout mCheckerLayout;

    RadioGroup mRadioGroup;

    /**
     * Id of the survey whose answers are loaded; getData sends it together with the session id.
     */
    Long questionId;
    String title;

    EditText tv_answerContent;
    LinearLayout ll_parent;

    LinearLayout ll_shang;
    LinearLayout ll_xia;
    TextView tv_xia;
    View mController;
    ImageView iv_over;
    TextView tv_page;
    ImageView iv_header;
    TextView tv_question;
    TextView tv_shang;
    /**
     * Zero-based index into questionList of the question on screen. Only the two navigation
     * handlers change it, and they keep it between 0 and size minus 1.
     */
    int questionPosition = 0;
    /**
     * Questions from the server, set only on a successful load. It is null until then, which the
     * forward handler checks.
     */
    List<SurveyQuestionBean.ListBean> questionList;

    private List<SubmitQuestionBean> submitList;
    /**
     * Cutoff time from the server reply. isOver compares it directly with
     * System.currentTimeMillis, so it is in milliseconds since the epoch.
     */
    private long mCutoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invetion_history_detail);
        // Titles longer than 10 characters are cut to their first 9 plus an ellipsis, so a
        // 12-character title becomes 9 characters followed by "...". A null title is passed on
        // unchanged.
        if (title != null && title.length() > 10) {
            title = title.substring(0, 9) + "...";
        }
        setTitleText(title);
        // setContentView comes first because the subclass binds the view fields when it is called,
        // and getData's callback uses those fields.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getData() {
        // Requests the answered question list for questionId using the stored session id; the
        // reply arrives later on the callback below.
        Call<SurveyQuestionResult> call = userBiz.surveyQuestionHistoryDetail(new SurveyQuestionParam(myPrefs.sessionId().get(), questionId));
        call.enqueue(new MyCallback<SurveyQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult data) {
                // Status 1 is the only success case. It stores the cutoff and the list before
                // setData reads both.
                if (data != null && data.getStatus() == 1) {
                    mCutoff = data.getData().getCutoffAt();
                    questionList = data.getData().getList();
                    setData();
                } else {
                    // On any other status the navigation controls are hidden and the error is
                    // shown in the parent layout. Status 1100 also opens a dialog whose button
                    // closes the screen.
                    mController.setVisibility(View.GONE);
                    showError(ll_parent, data.getStatus());
                    String msg = data.getMsg();
                    if (data.getStatus() == 1100) {
                        showAlertDialog(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SurveyQuestionResult> call, Throwable t) {
                // A failed call only shows a toast built from the throwable, and the views stay as
                // they were.
                Utils.showErrorToast(t);
            }

        });
    }

    private void setData() {
        // The ended marker depends only on the cutoff, so it is shown even when the list is empty.
        iv_over.setVisibility(isOver() ? View.VISIBLE : View.GONE);
        // With a null or empty list nothing more is drawn, and the page counter and question text
        // keep their layout defaults.
        if (questionList != null && questionList.size() != 0) {
            setQuestionVeiw(questionList.get(0).getType());
            setOneQuestionVeiw(questionList.get(0));
        }
    }

    private boolean isOver() {
        // A positive difference means now is later than the cutoff. For example, a cutoff 5000 ms
        // in the past gives 5000 and returns true, while equal times give 0 and return false.
        return (System.currentTimeMillis() - mCutoff) > 0;
    }

    /**
     * Renders one question in order: the page counter, an optional header image, the title with
     * its type text, the navigation state, and then the answer area chosen by type (1 for radio
     * options, 2 for check boxes, anything else for free text). Every answer view is made
     * non-clickable or non-focusable, so the stored answers are shown but cannot be changed.
     */
    private void setOneQuestionVeiw(SurveyQuestionBean.ListBean question) {
        int questionCount = questionList != null ? questionList.size() : 0;
        // The counter is one-based: position 0 of a 5-question list shows 1/5.
        tv_page.setText((questionPosition + 1) + "/" + questionList.size());
        // A null or empty image URL hides the header instead of loading the placeholder.
        if (question.getImg() != null && question.getImg().length() != 0) {
            iv_header.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(question.getImg())
                    .placeholder(R.drawable.ic_slideshow_default)
                    .error(R.drawable.ic_slideshow_default)
                    .into(iv_header);
        } else {
            iv_header.setVisibility(View.GONE);
        }
        setQuestionVeiw(question.getType());
        String questionType = getTitleTypeText(question.getType());
        tv_question.setText(question.getTitle() + questionType);
        super.updateViewState(questionCount, questionPosition, ll_shang, ll_xia);
        if (question.getType() == 1) {
            // Old buttons are removed first because the same group is reused for every
            // single-choice question.
            mRadioGroup.removeAllViews();
            for (int i = 0; i < question.getOptions().size(); i++) {
                RadioButton mRadioBtn = createRadioButton();
                mRadioBtn.setText(question.getOptions().get(i).getContent());
                // An option is shown as selected when its checked value is non-zero.
                mRadioBtn.setChecked(question.getOptions().get(i).getChecked() != 0);
                mRadioBtn.setClickable(false);
                // The first option keeps default layout params, and each later one gets the shared
                // spacing params.
                if (i != 0) {
                    mRadioBtn.setLayoutParams(mRadioBtnParams);
                }
                mRadioGroup.addView(mRadioBtn);
                // The group is also told which button is checked, using isChecked, so its own
                // selection state matches the button just added.
                if (question.getOptions().get(i).isChecked()) {
                    mRadioGroup.check(mRadioBtn.getId());
                }
            }
            // When the question allows an other answer, an extra button is added. Its label is
            // otherTip, or the default text meaning "other" when otherTip is null. It is checked
            // only if the stored free-text content is non-empty, and that text then appears below
            // it in a 150-pixel-high box with at most three lines and a 50-character length
            // filter.
            if (question.getOther() == 1) {
                RadioButton other = createRadioButton();
                other.setLayoutParams(mRadioBtnParams);
                if (question.otherTip != null) {
                    other.setText(question.otherTip);
                } else {
                    other.setText("其他");
                }
                mRadioGroup.addView(other);
                if (!TextUtils.isEmpty(question.getContent())) {
                    other.setChecked(true);
                    TextView contentView = new TextView(this);
                    contentView.setText(question.getOtherContent());
                    // The width is copied from the group's current width, which is 0 before the
                    // group's first layout pass.
                    contentView.setWidth(mRadioGroup.getWidth());
                    contentView.setHeight(150);
                    contentView.setGravity(Gravity.TOP);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(15, 0, 15, 0);
                    contentView.setLayoutParams(layoutParams);
                    contentView.setMaxLines(3);
                    contentView.setTextSize(18);
                    contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    contentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    contentView.setPadding(10, 0, 10, 0);
                    contentView.setText(question.getContent());
                    mRadioGroup.addView(contentView);
                }
                other.setClickable(false);
            }
        } else if (question.getType() == 2) {
            // Same steps as the single-choice case, but check boxes can each show a stored
            // selection, so no group-level check call is made.
            mCheckerLayout.removeAllViews();
            for (int i = 0; i < question.getOptions().size(); i++) {
                CheckBox mCheckerBox = createCheckBox();
                if (i != 0) {
                    mCheckerBox.setLayoutParams(mCheckBoxParams);
                }
                mCheckerBox.setText(question.getOptions().get(i).getContent());
                mCheckerBox.setChecked(question.getOptions().get(i).getChecked() != 0);
                mCheckerBox.setClickable(false);
                mCheckerLayout.addView(mCheckerBox);
            }
            // The other check box follows the same rule: it is checked and followed by a text box
            // only when the stored content is non-empty.
            if (question.getOther() == 1) {
                CheckBox other = createCheckBox();
                if (question.otherTip != null) {
                    other.setText(question.otherTip);
                } else {
                    other.setText("其他");
                }
                mCheckerLayout.addView(other);
                if (!TextUtils.isEmpty(question.getContent())) {
                    other.setChecked(true);
                    TextView contentView = new TextView(this);
                    contentView.setWidth(mCheckerLayout.getWidth());
                    contentView.setHeight(150);
                    contentView.setText(question.getContent());
                    contentView.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(15, 10, 15, 10);
                    contentView.setLayoutParams(lp);
                    contentView.setMaxLines(3);
                    contentView.setTextSize(18);
                    contentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    contentView.setPadding(10, 12, 10, 12);
                    mCheckerLayout.addView(contentView);
                }
                other.setClickable(false);
            }
        } else {
            // Free-text questions show the stored answer in the edit field, which is made
            // non-focusable so it cannot be edited.
            tv_answerContent.setText(question.getContent());
            tv_answerContent.setFocusable(false);
        }
    }

    /**
     * Makes ll_xia clickable only while at least one option of the question is checked. With no
     * options it stays non-clickable.
     */
    private void changeClickableState(SurveyQuestionBean.ListBean question) {
        ll_xia.setClickable(false);
        for (int i = 0; i < question.getOptions().size(); i++) {
            if (question.getOptions().get(i).isChecked()) {
                ll_xia.setClickable(true);
            }
        }
    }

    /**
     * 设置 对应的文本框
     */
    private void setQuestionVeiw(int type) {
        // All three answer areas are hidden first, so exactly one is visible afterwards: the radio
        // group for type 1, the check box layout for type 2, and the text field for any other
        // type.
        tv_answerContent.setVisibility(View.GONE);
        mCheckerLayout.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);
        if (type == 1) {
            mRadioGroup.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mCheckerLayout.setVisibility(View.VISIBLE);
        } else {
            tv_answerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the navigation handlers. It runs after view binding, since it needs ll_xia and
     * ll_shang.
     */
    void onInitViews() {
        ll_xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionList == null) {
                    return;
                }
                // The forward step stops at the last index, so a tap on the last question renders
                // nothing new.
                if (questionPosition < questionList.size() - 1) {
                    questionPosition++;
                    setOneQuestionVeiw(questionList.get(questionPosition));
                }
                // The label becomes the last-question text only at the final index of a list of
                // two or more. For a 3-question list that is position 2; a single question keeps
                // the next-question text.
                if (questionList.size() > 1 && questionPosition == questionList.size() - 1) {
                    tv_xia.setText("最后一题");
                } else {
                    tv_xia.setText("下一题");
                }
                int questionCount = questionList != null ? questionList.size() : 0;
                updateViewState(questionCount, questionPosition, ll_shang, ll_xia);
            }
        });
        ll_shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backward step stops at 0. A position above 0 means the list was loaded, so
                // get is only reached with a non-null list. The next-question label is restored
                // every time.
                if (questionPosition > 0) {
                    questionPosition--;
                    setOneQuestionVeiw(questionList.get(questionPosition));
                }
                tv_xia.setText("下一题");
                int questionCount = questionList != null ? questionList.size() : 0;
                updateViewState(questionCount, questionPosition, ll_shang, ll_xia);
            }
        });
        // The translucent status bar flag is added to the window once the views are wired.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    void submitQuestion() {
        // Sends submitList with the session id. Status 1 shows a thank-you toast and closes the
        // screen; any other status shows the server message.
        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(new SubmitSurveyParam(myPrefs.sessionId().get(), submitList));
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> data) {
                if (data != null && data.getStatus() == 1) {
                    MyToastUtils.showToast("感谢您的参与！");
                    finish();
                } else {
                    MyToastUtils.showToast(data.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {

            }

        });
    }

    void onViewClick(View v) {
        v.getId();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}

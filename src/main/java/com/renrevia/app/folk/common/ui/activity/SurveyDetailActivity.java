/*
 * Shows a survey one question at a time, lets the user answer single-choice, multi-choice and
 * free-text questions, and sends all answers in one signed request. onCreate starts getData, whose
 * success handler stores the cutoff time, question list and posted flag, then calls setData to
 * show the first question. The next and previous listeners set up in onInitViews move
 * questionPosition and rebuild the screen through setOneQuestionVeiw and updateViewState. View
 * listeners write answers straight into the shared question beans, and submitData reads those
 * beans back into submitList for submitQuestion. Once the cutoff has passed or the survey was
 * posted, the same views are built read-only.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.SubmitQuestionBean;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SubmitSurveyParam;
import com.renrevia.app.folk.common.net.param.SurveyQuestionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.SurveyQuestionResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.MD5;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SurveyDetailActivity extends BaseSurveyActivity {
    /**
     * Titles longer than this are cut by getTitle to MAX_LEN - 1 characters plus an ellipsis.
     */
    private static final int MAX_LEN = 10;
    /**
     * Removed by getTitle wherever it occurs in a title.
     */
    private static final CharSequence TITLE_PREFIX = "【问卷调查】";
    /**
     * Holds the single-choice buttons and, for an "other" option, its text box or read-only text.
     */
    RadioGroup mRadioGroup;

    /**
     * Holds the multi-choice checkboxes, followed by the other checkbox and its text box or
     * read-only text.
     */
    LinearLayout ll_duo;

    /**
     * Emptied and handed to showError when loading fails; taps on it hide the keyboard through
     * onViewClick.
     */
    LinearLayout ll_parent;
    /**
     * One editor shared by every free-text question; mAnswerWatcher decides which question bean it
     * writes to.
     */
    EditText mAnswerEditor;
    LinearLayout mPreviousLayout;
    LinearLayout mNextLayout;

    LinearLayout mRadioLayout;
    TextView mPreviousTextView;
    TextView mNextTextView;
    TextView tv_page;
    ImageView iv_image;
    TextView tv_question;

    ImageView iv_over;

    private LayoutInflater mLayoutInflater;

    InputMethodManager inputManager;
    /**
     * Rebuilt from questionList on every submitData call.
     */
    private List<SubmitQuestionBean> submitList;
    private int mNormalTextColor;
    private int mSelectedTextColor;
    /**
     * The watcher currently attached to mAnswerEditor, bound to one question bean; null when none
     * is attached.
     */
    private TextWatcher mAnswerWatcher;

    /**
     * Compared with System.currentTimeMillis in isOver, so it is in epoch milliseconds; it stays 0
     * until getData succeeds.
     */
    private long mCutoffAt;//答题截至时间
    Long questionId;//问卷Id
    /**
     * Filled by getData; each bean also holds the user's current answer: option checked flags,
     * content and otherIsCheck.
     */
    List<SurveyQuestionBean.ListBean> questionList;
    /**
     * Zero-based index of the shown question; the button listeners keep it between 0 and
     * questionList.size() - 1.
     */
    int questionPosition = 0;
    int posted;//0未提交 1已提交

    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation_detail);
        mNormalTextColor = getResources().getColor(R.color.c666666);
        mSelectedTextColor = getResources().getColor(R.color.colorPrimary);
        // Starts the request at once; questions appear only when the asynchronous callback runs.
        getData();
        inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    void onInitViews() {
        // Registers with the greenrobot bus, undone in onDestroy, so onMessageReceiveEvent can
        // close this screen.
        EventBus.getDefault().register(this);

        mLayoutInflater = LayoutInflater.from(this);

        mNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on needs the current question answered, checked by isFinishedCurrent,
                // unless the cutoff has passed, when the user may browse freely.
                if (!(isOver() || isFinishedCurrent(questionList, questionPosition))) {
                    MyToastUtils.showToast(getResources().getString(R.string.empty_answer));
                    return;
                }
                // On the last question the same button submits instead: with 5 questions, position
                // 4 calls submitData rather than advancing.
                if (questionPosition < questionList.size() - 1) {
                    questionPosition += 1;
                    SurveyQuestionBean.ListBean questionBean = questionList.get(questionPosition);
                    setOneQuestionVeiw(questionBean);
                } else if (questionPosition == questionList.size() - 1) {
                    submitData();
                }
                //上一步、下一步按钮的GONE、ENABLE状态根据当前题号而变
                updateViewState();
            }
        });
        mPreviousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 nothing moves, but the label and button state are still refreshed.
                if (questionPosition > 0) {
                    questionPosition -= 1;
                    setOneQuestionVeiw(questionList.get(questionPosition));
                }
                mNextTextView.setText("下一题");
                //上一步、下一步按钮的GONE、ENABLE状态根据当前题号而变
                updateViewState();
            }
        });
    }

    /**
     * Strips every occurrence of TITLE_PREFIX, then shortens anything longer than MAX_LEN: a
     * 15-character title becomes its first 9 characters plus "...", 12 in all. A null title is
     * returned as null.
     */
    private String getTitle(String title) {
        if (title != null) {
            if (title.contains(TITLE_PREFIX)) {
                title = title.replace(TITLE_PREFIX, "");
            }
            if (title.length() > MAX_LEN) {
                title = title.substring(0, MAX_LEN - 1) + "...";
            }
        }
        return title;
    }

    /**
     * 根据答题进度而变化状态
     */
    private void updateViewState() {
        // The "over" badge shows once the cutoff time has passed.
        iv_over.setVisibility(isOver() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the previous button keeps its space in the layout.
        if (questionPosition == 0) {
            mPreviousLayout.setVisibility(View.INVISIBLE);
        } else {
            mPreviousLayout.setVisibility(View.VISIBLE);
        }
        // On the last question the next button becomes the submit button, or hides and stops
        // taking clicks when answers can no longer be sent.
        if (questionPosition == questionList.size() - 1) {
            if (isOver() || posted == 1) {
                mNextLayout.setVisibility(View.INVISIBLE);
                mNextLayout.setClickable(false);
            } else {
                mNextLayout.setVisibility(View.VISIBLE);
                mNextLayout.setClickable(true);
                mNextTextView.setText(R.string.submit);
            }
        } else {
            // Any earlier question shows the ordinary next label.
            mNextLayout.setVisibility(View.VISIBLE);
            mNextLayout.setClickable(true);
            mNextTextView.setText(R.string.next_question);
        }
    }

    void getData() {
        // Sends the session id and questionId; the rest of the screen is built only in
        // onSuccessRequest.
        SurveyQuestionParam param = new SurveyQuestionParam(myPrefs.sessionId().get(),
                questionId);
        Call<SurveyQuestionResult> call = userBiz.surveyDetail(param);
        call.enqueue(new MyCallback<SurveyQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyQuestionResult result) {
                // Any status other than 1 replaces the content with an error view and a dialog
                // whose button closes this screen.
                if (result == null || result.getStatus() != 1) {
                    ll_parent.removeAllViews();
                    showError(ll_parent, result.getStatus());
                    String statusMsg = result.getMsg();
                    showAlertDialog(statusMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 返回上一层级界面。
                            finish();
                        }
                    });
                    return;
                }
                // Cutoff and posted must be stored before setData, because updateViewState and the
                // view builders read them through isOver and posted.
                mCutoffAt = result.getData().getCutoffAt();
                questionList = result.getData().getList();

                posted = result.getData().posted;

                setTitleText((result.getData().title));

                setData();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<SurveyQuestionResult> call, Throwable t) {
            }
        });
    }

    /**
     * Returns early for a null or empty list, leaving the navigation buttons unset; otherwise
     * shows index 0, which matches the starting questionPosition.
     */
    private void setData() {
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        updateViewState();
        SurveyQuestionBean.ListBean questionBean = questionList.get(0);
        setOneQuestionVeiw(questionBean);
    }

    /**
     * 单选：多选：其它题目的显示
     *
     * @param question
     */
    private void setOneQuestionVeiw(final SurveyQuestionBean.ListBean question) {
        // The counter is one-based: position 2 of 10 questions shows "3/10".
        tv_page.setText((questionPosition + 1) + "/" + questionList.size());

        // A null or empty image URL hides the image view.
        if (question.getImg() == null || question.getImg().length() == 0) {

            iv_image.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load(question.getImg())
                    .placeholder(R.drawable.ic_list_item_default)
                    .error(R.drawable.ic_list_item_default)
                    .into(iv_image);
            iv_image.setVisibility(View.VISIBLE);
        }

        // Picks which of the three answer containers is visible before any of them is filled.
        setQuestionVeiw(question.getType());
        final int type = question.getType();
        String typeText = getTitleTypeText(type);
        // The coloured type label is appended to the title before Html.fromHtml, so the title text
        // is parsed as HTML too.
        String color = CommonUtil.getColorText(typeText, "#4C9FFF");
        tv_question.setText(questionPosition + 1 + ". " + Html.fromHtml(question.getTitle() + color));

        if (type == 1) {//单选
            // Both containers are emptied first, because the option views are rebuilt on every
            // visit to a question.
            mRadioLayout.removeAllViews();
            mRadioGroup.removeAllViews();

            for (int i = 0; i < question.getOptions().size(); i++) {//单选题内容填充
                final RadioButton radioButton = createRadioButton();
                radioButton.setText(question.getOptions().get(i).getContent());
                // Set before the listener is attached, so restoring the server's checked state
                // does not write back into the bean.
                radioButton.setChecked(question.getOptions().get(i).getChecked() != 0);
                if (radioButton != null) {
                    radioButton.setLayoutParams(mRadioBtnParams);
                    if (isOver() || posted == 1) {
                        radioButton.setClickable(false);
                    }
                }
                final int i2 = i;
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // After the cutoff a change is not stored; the handler only keeps the next
                        // button clickable.
                        if (isOver()) {
                            mNextLayout.setClickable(true);
                            return;
                        }
                        question.getOptions().get(i2).setChecked(isChecked);
                        if (isChecked) {
                            mNextLayout.setClickable(true);
                        } else {
                            // Unchecking never disables next here, because changeClickableState
                            // can only enable it.
                            changeClickableState(question);
                        }

                        // Any change to a regular option empties the bean's other text (the box
                        // keeps its text), so that text is not sent as otherContent.
                        question.setContent("");

                    }
                });
                mRadioGroup.addView(radioButton);
                // Registers the restored choice with the group, which tracks the single checked
                // button.
                if (question.getOptions().get(i).isChecked()) {
                    mRadioGroup.check(radioButton.getId());
                }
            }

            // Enables next if some option is already checked, for example when returning to a
            // question answered earlier.
            changeClickableState(question);


            // The editable other option appears only while the survey is open and unposted;
            // otherwise the read-only branch below builds it.
            if (question.getOther() == 1 && !isOver() && posted == 0) {//问卷没有结束
                final RadioButton otherRadioButton = createRadioButton();
                otherRadioButton.setLayoutParams(mRadioBtnParams);

                if (question.otherTip != null && !question.otherTip.equals("")) {
                    otherRadioButton.setText(question.otherTip);
                } else {
                    otherRadioButton.setText("其他");
                }
                mRadioGroup.addView(otherRadioButton);

                // otherIsCheck is a client-side flag, restored here before the listener is
                // attached so it is not overwritten.
                otherRadioButton.setChecked(question.otherIsCheck);


                // 添加输入框输入内容
                final EditText et = new EditText(this);
                // Restores earlier other text; the watcher is attached later, so this does not
                // fire it.
                et.setText(question.getContent());
                et.setWidth(mRadioGroup.getWidth());
                et.setHeight(DensityUtil.dip2px(this, 120));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                // 设置外边距
                RadioGroup.LayoutParams llParams = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, unlike the 120dp height converted above.
                llParams.setMargins(15, 10, 15, 10);
                et.setLayoutParams(llParams);
                et.setTextSize(16f);
                //长度限制
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                //虚线边框
                et.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                //边距
                et.setPadding(10, 12, 10, 12);

                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is copied into the bean, which submitData later reads as
                        // otherContent.
                        question.setContent(et.getText().toString());
                        if (et.getText().toString().trim().length() == 0) {
                            // With empty text, next stays enabled only if a regular option is
                            // checked; the loop runs the same check once per option.
                            for (int i = 0; i < question.getOptions().size(); i++) {
                                changeClickableState(question);
                            }
                        } else {
                            mNextLayout.setClickable(true);
                        }
                        // isEmptyText is applied only while the other option is selected.
                        if (otherRadioButton.isChecked()) {
                            isEmptyText(et);
                        }
                    }
                });
                // Added right after the other button so it sits below it; it starts visible only
                // if other was selected on an earlier visit.
                mRadioGroup.addView(et);

                // 开始的时候要先判断否显示editText
                if (!question.otherIsCheck)
                    et.setVisibility(View.GONE);
                else
                    et.setVisibility(View.VISIBLE);

                // 单选按钮的点击事件
                otherRadioButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                // The flag is stored first so a rebuilt view restores the same
                                // choice.
                                question.otherIsCheck = isChecked;
                                if (isChecked) {
                                    if (!isOver()) {
                                        et.setVisibility(View.VISIBLE);
                                        et.requestFocus();
                                        // 并且让editText可以获取焦点
                                        et.setFocusable(true);
                                        et.setFocusableInTouchMode(true);
                                        // 并且立即弹出软键盘
                                        inputManager.showSoftInput(et, 0);
                                    }

                                } else {
                                    et.setVisibility(View.GONE);
                                    // The keyboard is hidden through the box's own window token.
                                    inputManager.hideSoftInputFromWindow(
                                            et.getWindowToken(), 0);
                                }
                                // Clearing the box in both directions fires the watcher, which
                                // empties the bean's content, so toggling other discards earlier
                                // text.
                                et.setText("");
                            }
                        });
            } else if (question.getOther() == 1 && (posted == 1 || isOver())) {
                //问卷已经提交或者已经结束
                final RadioButton otherRadioButton = createRadioButton();
                // Read-only other option: if the bean has text, the option shows checked and a
                // plain TextView shows that text; nothing can be edited.
                otherRadioButton.setLayoutParams(mRadioBtnParams);

                if (question.otherTip != null && !question.otherTip.equals("")) {
                    otherRadioButton.setText(question.otherTip);
                } else {
                    otherRadioButton.setText("其他");
                }
                mRadioGroup.addView(otherRadioButton);
                if (!TextUtils.isEmpty(question.getContent())) {
                    otherRadioButton.setChecked(true);
                    question.otherIsCheck = true;
                    TextView textView = new TextView(this);
                    textView.setText(question.getContent());
                    textView.setWidth(mRadioGroup.getWidth());
                    textView.setHeight(DensityUtil.dip2px(this, 120));
                    textView.setGravity(Gravity.TOP);
                    RadioGroup.LayoutParams llParams = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llParams.setMargins(15, 0, 15, 0);
                    textView.setLayoutParams(llParams);
                    //字号
                    textView.setTextSize(16f);
                    //长度限制
                    textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    //虚线边框
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    //边距
                    textView.setPadding(10, 0, 10, 0);
                    mRadioGroup.addView(textView);

                }
                // The other button stays unclickable after posting or after the cutoff.
                otherRadioButton.setClickable(false);
            }

        } else if (type == 2) {//多选题
            // Rebuilt on each visit, like the single-choice views.
            ll_duo.removeAllViews();

            for (int i = 0; i < question.getOptions().size(); i++) {
                final CheckBox checkBox = createCheckBox();
                if (isOver() || posted == 1) {
                    checkBox.setClickable(false);
                }
                checkBox.setText(question.getOptions().get(i).getContent());
                checkBox.setChecked(question.getOptions().get(i).getChecked() != 0);
                // The first checkbox keeps its default layout params; later ones get
                // mCheckBoxParams for spacing.
                if (i != 0) {
                    checkBox.setLayoutParams(mCheckBoxParams);
                }
                final int i2 = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same rule as for single choice: after the cutoff nothing is stored.
                        if (isOver()) {
                            mNextLayout.setClickable(true);
                            return;
                        }
                        question.getOptions().get(i2).setChecked(isChecked);
                        if (isChecked) {
                            mNextLayout.setClickable(true);
                        } else {
                            changeClickableState(question);
                        }
                        if (question.getOther() == 1) {
                            // In the editable layout the other checkbox is followed only by its
                            // text box, so the second-to-last child is the other checkbox; a
                            // checked other with stored text keeps next enabled.
                            CheckBox checkBox = (CheckBox) ll_duo.getChildAt(ll_duo.getChildCount() - 2);
                            if (checkBox.isChecked() && question.getContent().length() != 0) {
                                mNextLayout.setClickable(true);
                            }
                        }
                    }
                });
                ll_duo.addView(checkBox);
            }

            // Enables next if any option was already checked on an earlier visit.
            changeClickableState(question);

            if (question.getOther() == 1 && !isOver() && posted == 0) {
                // 多选的其他
                final CheckBox checkBoxOther = createCheckBox();//other
                if (question.otherTip != null && !question.otherTip.equals("")) {
                    checkBoxOther.setText(question.otherTip);
                } else {
                    checkBoxOther.setText("其他");
                }
                ll_duo.addView(checkBoxOther);

                // Restored before the listener is attached, so it does not fire the listener.
                checkBoxOther.setChecked(question.otherIsCheck);
                final EditText et = new EditText(this);
                et.setText(question.getContent());
                et.setWidth(ll_duo.getWidth());
                et.setHeight(DensityUtil.dip2px(this, 120));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                // 设置外边距
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llParams.setMargins(15, 10, 15, 10);
                et.setLayoutParams(llParams);
                //长度限制
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                //字号
                et.setTextSize(16f);

                //虚线边框
                et.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                //边距
                et.setPadding(10, 12, 10, 12);

                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.e("aaa", "    etafterTextChanged");
                        question.setContent(et.getText().toString());
                        // Blank text never disables next; only non-blank text enables it. Regular
                        // checkboxes here do not clear this text.
                        if (et.getText().toString().trim().length() != 0)
                            mNextLayout.setClickable(true);
                    }
                });
                // Added after the other checkbox, which the second-to-last lookup above relies on;
                // it starts visible only if other was selected before.
                ll_duo.addView(et);

                // 开始的时候要先判断否显示editText
                if (!question.otherIsCheck)
                    et.setVisibility(View.GONE);
                else
                    et.setVisibility(View.VISIBLE);

                // 多选的CheckBox按钮的点击事件
                checkBoxOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        question.otherIsCheck = isChecked;
                        if (isChecked) {
                            // The text is cleared only on checking; unchecking leaves the typed
                            // text in the box and in the bean.
                            et.setText("");
                            et.setVisibility(View.VISIBLE);
                            et.requestFocus();
                            // 并且让editText可以获取焦点
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);

                            // 并且立即弹出软键盘
                            inputManager.showSoftInput(et, 0);
                        } else {
                            et.setVisibility(View.GONE);

                            // After unchecking other, next is re-enabled if a regular option is
                            // still checked.
                            changeClickableState(question);

                            // Uses the root layout's window token to hide the keyboard.
                            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
                        }
                    }
                });
            } else if (question.getOther() == 1 && (posted == 1 || isOver())) {
                //已经提交或者已经截止
                final CheckBox checkBoxOther = createCheckBox();//其他

                if (question.otherTip != null && !question.otherTip.equals("")) {
                    checkBoxOther.setText(question.otherTip);
                } else {
                    checkBoxOther.setText("其他");
                }
                ll_duo.addView(checkBoxOther);

                // With stored text the other option shows checked and a plain TextView shows the
                // text; otherwise only the disabled checkbox appears.
                if (!TextUtils.isEmpty(question.getContent())) {
                    checkBoxOther.setChecked(true);
                    question.otherIsCheck = true;
                    TextView textView = new TextView(this);
                    textView.setWidth(ll_duo.getWidth());
                    textView.setHeight(DensityUtil.dip2px(this, 120));
                    textView.setText(question.getContent());
                    textView.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llParams.setMargins(15, 10, 15, 10);
                    textView.setLayoutParams(llParams);
                    //字号
                    textView.setTextSize(16f);
                    //虚线边框
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_gray_line));
                    //边距
                    textView.setPadding(10, 0, 10, 0);
                    ll_duo.addView(textView);

                }
                checkBoxOther.setClickable(false);
            }
        } else {//问答题
            // 移除上一道问答题的监听，避免其答案被本题内容覆盖
            if (mAnswerWatcher != null) {
                mAnswerEditor.removeTextChangedListener(mAnswerWatcher);
                mAnswerWatcher = null;
            }
            // A passed cutoff or any non-zero posted value makes the editor read-only and shows
            // the stored answer.
            if (isOver() || posted != 0) {
                //设置文本
                mAnswerEditor.setText(question.getContent());
                //设置布局不可获得焦点
                mAnswerEditor.setFocusable(false);
                //控件不可点击、获取焦点
                mAnswerEditor.setFocusableInTouchMode(false);
            } else {
                // A new watcher is bound to this question's bean so typing cannot land in another
                // question's answer.
                mAnswerWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stored trimmed, so input made only of spaces counts as no answer.
                        question.setContent(mAnswerEditor.getText().toString().trim());
                        if (question.getContent().length() != 0) {
                            mNextLayout.setClickable(true);
                        }
                    }
                };
                // Attached before setText, so restoring the answer fires it: the content is
                // written back trimmed and, when non-empty, enables next.
                mAnswerEditor.addTextChangedListener(mAnswerWatcher);
                mAnswerEditor.setText(question.getContent());
                mAnswerEditor.requestFocus();
                // 并且让editText可以获取焦点
                mAnswerEditor.setFocusable(true);
                mAnswerEditor.setFocusableInTouchMode(true);
                // 并且立即弹出软键盘
                inputManager.showSoftInput(mAnswerEditor, 0);
            }
        }
    }

    /**
     * Only ever enables next; with no option checked it leaves the clickable state as it is and
     * never disables the button.
     */
    private void changeClickableState(SurveyQuestionBean.ListBean question) {
        for (int i = 0; i < question.getOptions().size(); i++) {
            if (question.getOptions().get(i).isChecked()) {
                mNextLayout.setClickable(true);
            }
        }
    }

    private void setQuestionVeiw(int type) {
        // All three containers are hidden first; any type other than 1 or 2 falls through to the
        // free-text editor.
        mAnswerEditor.setVisibility(View.GONE);
        ll_duo.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);
        if (type == 1) {
            mRadioGroup.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            ll_duo.setVisibility(View.VISIBLE);
        } else {
            mAnswerEditor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one entry per question, in list order: the ids of checked options for types 1 and 2,
     * an empty list for other types, and the bean's content as otherContent, which for free-text
     * questions is the answer itself. A multi-choice question with options 7 and 9 checked yields
     * options [7, 9].
     */
    private void submitData() {
        SubmitQuestionBean subQueBean;
        submitList = new ArrayList<SubmitQuestionBean>();

        for (int i = 0; i < questionList.size(); i++) {
            subQueBean = new SubmitQuestionBean();
            subQueBean.setId(questionList.get(i).getId());
            List<SubmitQuestionBean.OptionsBean> subOptList = new ArrayList<SubmitQuestionBean.OptionsBean>();
            SubmitQuestionBean.OptionsBean subOB;
            subQueBean.setOptions(subOptList);
            if (questionList.get(i).getType() == 1) {
                subOptList.clear();
                for (int j = 0; j < questionList.get(i).getOptions().size(); j++) {
                    if (questionList.get(i).getOptions().get(j).isChecked()) {
                        int id = questionList.get(i).getOptions().get(j).getId();
                        subOB = new SubmitQuestionBean.OptionsBean(id);
                        subOptList.add(subOB);
                    }
                }
            } else if (questionList.get(i).getType() == 2) {

                subOptList.clear();
                for (int j = 0; j < questionList.get(i).getOptions().size(); j++) {
                    if (questionList.get(i).getOptions().get(j).isChecked()) {
                        int id = questionList.get(i).getOptions().get(j).getId();
                        subOB = new SubmitQuestionBean.OptionsBean(id);
                        subOptList.add(subOB);
                    }
                }
            }
            subQueBean.setOtherContent(questionList.get(i).getContent());
            submitList.add(subQueBean);
        }
        submitQuestion();
    }

    void submitQuestion() {
        showLoading("正在提交...");
        // submitList must already be built by submitData, because both the request and the
        // signature use it.
        SubmitSurveyParam param = new SubmitSurveyParam(myPrefs.sessionId().get(), submitList);
        long timemills = System.currentTimeMillis();
        // The signed text is "questions=" + submitList as JSON with fields sorted + "&sessionId="
        // + session id, then "&timemills=" + the current time is added before MD5.
        String sign = "questions=" + JSON.toJSONString(submitList, SerializerFeature.SortField) + "&sessionId=" + myPrefs.sessionId().get();
        param.sign = MD5.md5(sign + "&timemills=" + timemills);
        // The same time reading goes into the signature and into param.timemills, so both use one
        // value.
        param.timemills = timemills;
        Call<BaseResult<BaseData>> call = userBiz.surveySubmit(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // The loading dialog is closed only while the activity is not already finishing.
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result == null || result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                } else {
                    // A non-zero bonus change shows the points dialog instead of closing this
                    // screen; without one the screen closes with RESULT_OK.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(SurveyDetailActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                    // Both success paths post the survey_list_refresh tag on the org.simple bus,
                    // which is separate from the greenrobot bus this class registers with.
                    org.simple.eventbus.EventBus.getDefault().post("", "survey_list_refresh");
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                // A failed request closes the loading dialog and shows a toast; the answers stay
                // in the beans, so the user can submit again.
                if (!isFinishing()) {
                    closeLoading();
                }
                MyToastUtils.showToast("提交失败");
            }
        });
    }

    void onViewClick(View v) {
        // Tapping the background hides the soft keyboard.
        if (v.getId() == R.id.ll_parent) {
            inputManager.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private boolean isOver() {
        // Until getData succeeds mCutoffAt is 0, so this returns true and the screen acts as
        // closed.
        return System.currentTimeMillis() > mCutoffAt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onInitViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, with priority 80 to order it among other main-thread subscribers to
     * this event.
     */
    @Subscribe(
            priority = 80
            , threadMode = ThreadMode.MAIN
    )
    public void onMessageReceiveEvent(DataBeanFinishTopActivity event) {
        // Every open instance receives the event, but only the one ActivityCollector reports as
        // last finishes.
        if (ActivityCollector.getLast() == this) {
            finish();
        }
    }
}

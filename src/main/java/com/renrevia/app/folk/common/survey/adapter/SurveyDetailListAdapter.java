/*
 * Binds each survey question to a recycled list row and writes the user's answers straight back
 * into that question's bean, so the adapter's data list holds the answers. The question type picks
 * the widgets: radio buttons, check boxes, or a free-text field, each optionally followed by an
 * "other" choice with its own text box. The public isOver and posted fields are read on every bind
 * and inside the listeners, and switch rows to a read-only display of stored answers. Question
 * images load asynchronously and are scaled to the screen width, with view tags used to drop
 * results that arrive for a row that has since been rebound.
 */
package com.renrevia.app.folk.common.survey.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DensityUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

public class SurveyDetailListAdapter extends BaseQuickAdapter<SurveyQuestionBean.ListBean, BaseViewHolder> {
    /**
     * When true, option widgets are made unclickable, option listeners stop writing to the bean,
     * and the other section is shown as read-only text. It is read at bind and click time, so a
     * change only reaches rows bound or clicked afterwards.
     */
    public boolean isOver;
    /**
     * Submission flag: 0 gives the editable other section and 1 the read-only one. Any other value
     * adds no other row for choice questions, while the text question treats every non-zero value
     * as read-only.
     */
    public int posted;
    /**
     * Fetched again at the start of every convert call and used by the listeners to show or hide
     * the soft keyboard for the other and answer fields.
     */
    InputMethodManager inputManager;

    @Override
    public void setData(int position, SurveyQuestionBean.ListBean bean) {
        super.setData(position, bean);
    }

    /**
     * One instance is shared by every check box except the first in each row, so a change to it
     * reaches all of them; convert resets its top margin on each bind.
     */
    protected LinearLayout.LayoutParams mCheckBoxParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Shared by every radio button this adapter creates, including the other button, with its top
     * margin reset on each bind.
     */
    protected RadioGroup.LayoutParams mRadioBtnParams = new RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Rows are inflated from item_survey_detail; the list passed in holds the beans that the
     * listeners below mutate in place.
     */
    public SurveyDetailListAdapter(List<SurveyQuestionBean.ListBean> data) {
        super(R.layout.item_survey_detail, data);

    }

    /**
     * Hides all three answer areas first, because a recycled row may still show the area of a
     * different question type, then reveals one. Type 1 shows the radio group, type 2 the check
     * box list, and every other value, including 3, shows the text field.
     */
    private void setQuestionVeiw(BaseViewHolder helper, int type) {
        helper.setVisible(R.id.tv_answerContent, false);
        helper.setVisible(R.id.ll_duo, false);
        ((RadioGroup) helper.getView(R.id.rg_dan)).setVisibility(View.GONE);
        if (type == 1) {
            ((RadioGroup) helper.getView(R.id.rg_dan)).setVisibility(View.VISIBLE);
        } else if (type == 2) {
            helper.setVisible(R.id.ll_duo, true);
        } else {
            helper.setVisible(R.id.tv_answerContent, true);
        }

    }

    /**
     * Runs once per bind of a recycled row: it resets shared margins, hides the overlay icon,
     * loads the image, picks the answer area, sets the title and then rebuilds that area's widgets
     * from the bean.
     */
    @Override
    protected void convert(BaseViewHolder helper, SurveyQuestionBean.ListBean listBean) {
        // Re-read on each bind because the two params objects are shared by every option widget.
        mCheckBoxParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_top_margin);
        mRadioBtnParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_radio_top_margin);
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View iv_over = helper.getView(R.id.iv_over);
        iv_over.setVisibility(View.GONE);
        ((ImageView) helper.getView(R.id.iv_image)).setTag(R.id.iv_image, listBean);
        ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
        // The bean is stored as the image view's tag and the old drawable is cleared first, so the
        // callback below can tell whether the row still shows this question and the row stays
        // blank until the bitmap arrives.
        if (listBean.getImg() != null && listBean.getImg().length() != 0) {//需要先获取到图片的宽高，如果获取到了，再根据宽高设置图片的宽高
            Glide.with(mContext).load(listBean.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A recycled row may show another question by the time its old load arrives.
                    if (helper.getView(R.id.iv_image).getTag(R.id.iv_image) != listBean) {
                        return;
                    }

                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    Log.e("width_height", "width " + width + "--------height " + height);


                    // Width is the screen width minus 30 dp, and height keeps the bitmap's aspect
                    // ratio. For example, with screenWidth 1080 and 30 dp giving 90 px, width is
                    // 990; a 600 by 400 bitmap gives 400 * 990 / 600 = 660. Multiplying before the
                    // integer division keeps that precision.
                    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) helper.getView(R.id.iv_image).getLayoutParams();
                    // Falls back to new params when the view carries none; otherwise the existing
                    // object is changed and set again so the new size is applied.
                    if (para == null) {
                        para = new LinearLayout.LayoutParams(BesafeApplication.screenWidth - DensityUtil.dip2px(30), height * (BesafeApplication.screenWidth - DensityUtil.dip2px(30)) / width);
                    } else {
                        para.width = BesafeApplication.screenWidth - DensityUtil.dip2px(30);
                        para.height = height * (BesafeApplication.screenWidth - DensityUtil.dip2px(30)) / width;
                    }
                    helper.getView(R.id.iv_image).setLayoutParams(para);
                    ((ImageView) helper.getView(R.id.iv_image)).setImageBitmap(resource);
                }
            });
            // Shown at once even though the bitmap is still loading; rows without an image URL
            // hide the view instead.
            helper.setVisible(R.id.iv_image, true);
        } else {
            helper.setVisible(R.id.iv_image, false);
        }

        setQuestionVeiw(helper, listBean.getType());

        int type = listBean.getType();
        // The type suffix is coloured by CommonUtil and joined to the title as HTML. The number
        // prefix is the row's adapter position, not an index into the data list.
        String questionType = getTitleTypeText(type);
        questionType = CommonUtil.getColorText(questionType, "#4C9FFF");

        helper.setText(R.id.tv_question, Html.fromHtml(helper.getAdapterPosition() + ". " + listBean.getTitle() + questionType));
        // Both containers are emptied because a recycled row still holds the buttons built for its
        // previous question.
        if (type == 1) {//单选
            ((LinearLayout) helper.getView(R.id.radioLayout)).removeAllViews();
            ((RadioGroup) helper.getView(R.id.rg_dan)).removeAllViews();
            // Each option's saved state is read as an int here (non-zero means checked), while the
            // group check below uses the boolean isChecked().
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                RadioButton rb = createRadioButton();
                rb.setText(listBean.getOptions().get(i).getContent());
                rb.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                if (rb != null) {
                    rb.setLayoutParams(mRadioBtnParams);
                    // In read-only mode buttons still show the saved choice but ignore taps.
                    if (isOver || posted == 1) {
                        rb.setClickable(false);
                    }
                }
                final int finalI = i;
                // Attached after setChecked, so restoring the saved state at bind does not write
                // back. A tap sets that option's flag and clears the other text, so picking an
                // ordinary option drops any text typed for other.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isOver) {
                            return;
                        }
                        listBean.getOptions().get(finalI).setChecked(isChecked);
                        listBean.setContent("");
                    }
                });
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(rb);
                // check() makes the RadioGroup treat this button as its current selection.
                // Checking another button later unchecks it, which fires its listener with false
                // and keeps only one option flagged in the bean.
                if (listBean.getOptions().get(i).isChecked()) {
                    ((RadioGroup) helper.getView(R.id.rg_dan)).check(rb.getId());
                }
            }
            // The other button joins the same RadioGroup, so selecting it unchecks the ordinary
            // options and selecting one of them unchecks it. Its label comes from otherTip, with a
            // fixed fallback text when that is null or empty.
            if (listBean.getOther() == 1 && !isOver && posted == 0) {//是否有其他
                final RadioButton rb = createRadioButton();
                rb.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    rb.setText(listBean.otherTip);
                } else {
                    rb.setText("其他");
                }
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(rb);
                // Restored before its listener is attached, so rebinding keeps the text that was
                // typed.
                rb.setChecked(listBean.otherIsCheck);

                // A new EditText is built on every bind and filled from the bean's content. Its
                // watcher writes each edit back to content, so the bean rather than the view holds
                // the typed text across recycling.
                final EditText et = new EditText(mContext);
                et.setText(listBean.getContent());
                et.setWidth(((RadioGroup) helper.getView(R.id.rg_dan)).getWidth());
                et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 10, 15, 10);
                et.setLayoutParams(params);
                et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setTextSize(16);
                // Caps the other answer at 100 characters; margins above are raw pixels while the
                // padding is converted from dp.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        listBean.setContent(et.getText().toString());
                    }
                });
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(et);

                // The field is shown only while otherIsCheck is set, matching the button state
                // restored above.
                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }
                // Checking shows the field, focuses it and asks for the keyboard unless isOver is
                // set; unchecking hides it and dismisses the keyboard. Both paths end with
                // setText(""), which the watcher turns into an empty content.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            if (!isOver) {
                                et.setVisibility(View.VISIBLE);
                                et.requestFocus();
                                et.setFocusable(true);
                                et.setFocusableInTouchMode(true);
                                inputManager.showSoftInput(et, 0);
                            }

                        } else {
                            et.setVisibility(View.GONE);
                            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                        et.setText("");
                    }
                });
            } else if (listBean.getOther() == 1 && (posted == 1 || isOver)) {//已提交
                RadioButton rb = createRadioButton();
                rb.setLayoutParams(mRadioBtnParams);
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    rb.setText(listBean.otherTip);
                } else {
                    rb.setText("其他");
                }
                ((RadioGroup) helper.getView(R.id.rg_dan)).addView(rb);
                if (!TextUtils.isEmpty(listBean.getContent())) {//有写其他的内容
                    rb.setChecked(true);
                    listBean.otherIsCheck = true;
                    TextView tvContent = new TextView(mContext);
                    tvContent.setText(listBean.getContent());
                    tvContent.setWidth(((RadioGroup) helper.getView(R.id.rg_dan)).getWidth());
                    tvContent.setMinHeight(DensityUtil.dip2px(mContext, 88));
                    tvContent.setGravity(Gravity.TOP);
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(15, 0, 15, 0);
                    tvContent.setLayoutParams(params);
                    tvContent.setTextSize(16);
                    tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    tvContent.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                    tvContent.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                    ((RadioGroup) helper.getView(R.id.rg_dan)).addView(tvContent);
                }
                // Set after the text view is added, so the button displays the saved state but
                // cannot be toggled.
                rb.setClickable(false);

            }
        } else if (type == 2) {//多选
            ((LinearLayout) helper.getView(R.id.ll_duo)).removeAllViews();
            // Check boxes go into a plain LinearLayout, so any number of options may be checked.
            // Only the first keeps default params, so it has no top margin, while the rest share
            // mCheckBoxParams.
            for (int i = 0; i < listBean.getOptions().size(); i++) {
                CheckBox cb = createCheckBox();
                if (isOver || posted == 1) {
                    cb.setClickable(false);
                }
                cb.setText(listBean.getOptions().get(i).getContent());
                cb.setChecked(listBean.getOptions().get(i).getChecked() != 0);
                if (i != 0) {
                    cb.setLayoutParams(mCheckBoxParams);
                }
                final int finalI = i;
                // Writes only the tapped option's flag. Unlike the radio branch, it does not clear
                // the other text, so other and ordinary options can be answered together.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isOver) {
                            return;
                        }
                        listBean.getOptions().get(finalI).setChecked(isChecked);
                        if (listBean.getOther() == 1) {
                            CheckBox checkBox = (CheckBox) ((LinearLayout) helper.getView(R.id.ll_duo)).getChildAt(((LinearLayout) helper.getView(R.id.ll_duo)).getChildCount() - 2);
                        }
                    }
                });
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(cb);
            }
            // The other check box and its field are appended after the ordinary options, so they
            // stay the last two children of ll_duo.
            if (listBean.getOther() == 1 && !isOver && posted == 0) {//是否有其他
                final CheckBox duoCb = createCheckBox();
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    duoCb.setText(listBean.otherTip);
                } else {
                    duoCb.setText("其他");
                }

                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(duoCb);
                // Restored before the listener is attached, so binding does not clear the saved
                // text.
                duoCb.setChecked(listBean.otherIsCheck);

                final EditText et = new EditText(mContext);
                et.setText(listBean.getContent());
                et.setWidth(((LinearLayout) helper.getView(R.id.ll_duo)).getWidth());
                et.setMinHeight(DensityUtil.dip2px(mContext, 88));
                et.setHint("说说你的看法...");
                et.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 10, 15, 10);
                et.setLayoutParams(params);
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                et.setTextSize(16);
                et.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                et.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                // Every edit copies the field's full text into the bean's content, untrimmed.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.e("aaa", "    etafterTextChanged");
                        listBean.setContent(et.getText().toString());
                    }
                });
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(et);

                if (!listBean.otherIsCheck) {
                    et.setVisibility(View.GONE);
                } else {
                    et.setVisibility(View.VISIBLE);
                }
                // Checking first clears the field, which through the watcher empties content, then
                // shows and focuses it with the keyboard. Unchecking only hides the field, so text
                // typed earlier stays in the bean's content.
                duoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listBean.otherIsCheck = isChecked;
                        if (isChecked) {
                            et.setText("");
                            et.setVisibility(View.VISIBLE);
                            et.requestFocus();
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            inputManager.showSoftInput(et, 0);
                        } else {
                            et.setVisibility(View.GONE);
                            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                    }
                });
            } else if (listBean.getOther() == 1 && (posted == 1 || isOver)) {//已提交结果
                CheckBox checkBox = createCheckBox();
                if (listBean.otherTip != null && !listBean.otherTip.equals("")) {
                    checkBox.setText(listBean.otherTip);
                } else {
                    checkBox.setText("其他");
                }
                ((LinearLayout) helper.getView(R.id.ll_duo)).addView(checkBox);

                if (!TextUtils.isEmpty(listBean.getContent())) {//有写其他的内容
                    checkBox.setChecked(true);
                    listBean.otherIsCheck = true;
                    TextView tvContent = new TextView(mContext);
                    tvContent.setWidth(((LinearLayout) helper.getView(R.id.ll_duo)).getWidth());
                    tvContent.setMinHeight(DensityUtil.dip2px(mContext, 88));
                    tvContent.setText(listBean.getContent());
                    tvContent.setGravity(Gravity.TOP);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(15, 10, 15, 10);

                    tvContent.setLayoutParams(params);
                    tvContent.setTextSize(16);
                    tvContent.setBackground(mContext.getResources().getDrawable(R.drawable.dotted_gray_line));
                    tvContent.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(12), DensityUtil.dip2px(10), DensityUtil.dip2px(12));
                    ((LinearLayout) helper.getView(R.id.ll_duo)).addView(tvContent);
                }
                // The box keeps its saved state but cannot be toggled.
                checkBox.setClickable(false);
            }
        } else {
            // A recycled row still carries the watcher of the question it showed before.
            EditText answerView = (EditText) helper.getView(R.id.tv_answerContent);
            // The watcher from this row's last editable bind is kept in the view's tag. Removing
            // it before setText stops the new text from being written into the previous question's
            // bean.
            answerView.removeTextChangedListener((TextWatcher) answerView.getTag());
            // Read-only: stored content is shown with focus disabled, and no watcher is attached,
            // so the bean is never written from this view.
            if (isOver || posted != 0) {
                ((EditText) helper.getView(R.id.tv_answerContent)).setText(listBean.getContent());
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusable(false);
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusableInTouchMode(false);
            } else {
                // Stores the trimmed text. Because it is attached before setText below, binding
                // writes the trimmed content straight back, turning " hi " into "hi".
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        listBean.setContent(((EditText) helper.getView(R.id.tv_answerContent)).getText().toString().trim());
                    }
                };
                // Saved in the tag so the next bind of this row can detach exactly this watcher.
                answerView.setTag(watcher);
                answerView.addTextChangedListener(watcher);
                ((EditText) helper.getView(R.id.tv_answerContent)).setText(listBean.getContent());
                ((EditText) helper.getView(R.id.tv_answerContent)).setFocusableInTouchMode(true);
                // Re-enables touch focus, which a read-only bind may have turned off, then asks
                // for the keyboard on each editable bind.
                inputManager.showSoftInput(((EditText) helper.getView(R.id.tv_answerContent)), 0);
            }

        }
    }


    /**
     * Builds a radio button whose native button is removed and replaced by a left compound
     * drawable. setCompoundDrawables uses the drawable's own bounds, so they are set first to the
     * square checker size from survey_item_checker_width. The text size is applied in raw pixels
     * from the dimension resource.
     */
    protected RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(mContext);

        Drawable selectorDrawable = mContext.getResources().getDrawable(R.drawable.survey_radio_selector);
        int drawableSizePx = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);

        selectorDrawable.setBounds(0, 0, drawableSizePx, drawableSizePx);

        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.survey_item_text_size));
        rb.setTextColor(mContext.getResources().getColor(R.color.c999999));
        rb.setCompoundDrawables(selectorDrawable, null, null, null);
        rb.setButtonDrawable(0);
        rb.setCompoundDrawablePadding(drawablePadding);
        return rb;
    }

    /**
     * Same construction as createRadioButton but with the check box selector drawable. The bounds
     * must be set before setCompoundDrawables, or the drawable keeps whatever bounds it had.
     */
    protected CheckBox createCheckBox() {
        CheckBox cb = new CheckBox(mContext);
        cb.setTextColor(mContext.getResources().getColor(R.color.c999999));
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.survey_item_text_size));

        Drawable selectorDrawable = mContext.getResources().getDrawable(R.drawable.survey_checker_btn);
        int drawableSizePx = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int drawablePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);

        selectorDrawable.setBounds(0, 0, drawableSizePx, drawableSizePx);

        cb.setButtonDrawable(0);
        cb.setCompoundDrawables(selectorDrawable, null, null, null);
        cb.setCompoundDrawablePadding(drawablePadding);
        return cb;
    }

    private void bindImageData(final String imageUrl, final ImageView imageView, final int defaltImageResId, boolean needRoundBitmap) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(imageUrl)) {
            if (needRoundBitmap) {
                Glide.with(mContext).load(defaltImageResId).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).dontAnimate().into(
                        imageView);
            } else {
                Glide.with(mContext).load(defaltImageResId).dontAnimate().transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(
                        imageView);
            }
        } else {
            if (needRoundBitmap) {
                Glide.with(mContext).load(imageUrl).placeholder(defaltImageResId).
                        placeholder(defaltImageResId).dontAnimate().transform(
                        new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(
                        imageView);
            } else {
                Glide.with(mContext).load(imageUrl).placeholder(defaltImageResId).placeholder(defaltImageResId).dontAnimate().
                        transform(
                                new CenterCrop(mContext), new GlideRoundTransform(mContext)).into(
                        imageView);
            }
        }
    }

    /**
     * Gives the suffix shown after a question title: a fixed label for types 1, 2 and 3 and an
     * empty string for any other type. The text area is shown for all types other than 1 and 2,
     * not only type 3.
     */
    protected String getTitleTypeText(int type) {
        String typeStr;
        switch (type) {
            case 1:
                typeStr = "（单选）";
                break;

            case 2:
                typeStr = "（多选）";
                break;
            case 3:
                typeStr = "（问答）";
                break;
            default:
                typeStr = "";
        }
        return typeStr;
    }
}

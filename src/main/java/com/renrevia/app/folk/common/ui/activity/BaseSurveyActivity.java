/*
 * Base for survey screens: it builds radio buttons and check boxes in one style, decides whether
 * the current question has an answer, and shows or hides the previous and next page buttons.
 * onCreate must run before the create methods, since they read the text color and size it
 * resolves. Question type 3 is free text, and types 1 and 2 are single and multiple choice with
 * options.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyQuestionBean;

import java.util.List;

public class BaseSurveyActivity extends BaseActivity{

    protected int mNextTextColor;
    protected int mPreviousTextColor;
    protected int mContentTextColor;
    /**
     * One shared instance each, with top margins from dimens, for subclasses to use when adding
     * the created buttons.
     */
    protected LinearLayout.LayoutParams mCheckBoxParams;
    protected RadioGroup.LayoutParams mRadioBtnParams;
    /**
     * A pixel value, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    protected float mContentTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNextTextColor = getResources().getColor(R.color.colorPrimary);
        mPreviousTextColor = getResources().getColor(R.color.c333333);
        mContentTextColor = getResources().getColor(R.color.c666666);
        mContentTextSize = getResources().getDimensionPixelSize(R.dimen.survey_item_text_size);

        mCheckBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCheckBoxParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_top_margin);
        mRadioBtnParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRadioBtnParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.survey_item_radio_top_margin);
    }

    /**
     * 创建单选框
     */
    protected RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(this);
        Drawable drawable = getResources().getDrawable(R.drawable.survey_radio_selector);
        int dimension = getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int padding = getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        // setCompoundDrawables draws with the drawable's own bounds, so a square of the checker
        // width is set first.
        drawable.setBounds(0, 0, dimension, dimension);

        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        rb.setTextColor(mContentTextColor);
        rb.setCompoundDrawables(drawable, null, null, null);
        // Removing the button drawable leaves only the left compound drawable as the indicator.
        rb.setButtonDrawable(0);
        rb.setCompoundDrawablePadding(padding);

        return rb;
    }

    /**
     * 创建多选框
     */
    protected CheckBox createCheckBox(){
        CheckBox cb = new CheckBox(this);
        cb.setTextColor(mContentTextColor);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        Drawable drawable = getResources().getDrawable(R.drawable.survey_checker_btn);
        int dimension = getResources().getDimensionPixelOffset(R.dimen.survey_item_checker_width);
        int padding = getResources().getDimensionPixelOffset(R.dimen.survey_item_drawable_padding);
        drawable.setBounds(0, 0, dimension, dimension);
        cb.setButtonDrawable(0);
        cb.setCompoundDrawables(drawable, null, null, null);
        cb.setCompoundDrawablePadding(padding);
        return cb;
    }

    /**
     * Returns true when there is nothing to check: null or empty list, index out of range, or a
     * choice question without options.
     */
    protected boolean isFinishedCurrent(List<SurveyQuestionBean.ListBean> list,
                                        int index) {
        if (list == null || list.size() < 1 || index < 0 || list.size() <= index) {
            return true;
        }
        SurveyQuestionBean.ListBean listBean = list.get(index);
        // Free-text questions need content that isEmptyText does not reject.
        if (listBean.getType() == 3) {// 问答
            if (isEmptyText(listBean.getContent())) {
                return false;
            }
        } else {// 单选、多选
            List<SurveyQuestionBean.ListBean.OptionsBean> options = listBean.getOptions();
            if (options == null || options.size() < 1) {
                return true;
            }
            // When the "other" choice exists (getOther() 1) and is checked, the typed text alone
            // decides; e.g. text of only spaces gives false.
            if (listBean.getOther() == 1 && listBean.otherIsCheck) {
                if(TextUtils.isEmpty(listBean.getContent().trim())){
                    return false;
                }else{
                    return true;
                }
            }
            boolean flag = false;
            // Otherwise at least one checked option is needed.
            for (SurveyQuestionBean.ListBean.OptionsBean option : options) {
                if (option.isChecked()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {// 没有选中的选项
                return false;
            }
        }
        return true;
    }
    protected void updateViewState(int size,int page,View pre,View next){
        // E.g. with 3 pages: page 0 shows only next, page 2 only previous, page 1 both; a single
        // page hides both.
        if(size < 2){
            pre.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
        }else if (page == 0) {// 只显示下一页
            pre.setVisibility(View.INVISIBLE);
            next.setVisibility(View.VISIBLE);
        } else if(page == size - 1){// 只显示上一页
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.INVISIBLE);
        }else{// 显示上一页和下一页
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Any type other than 1, 2 or 3 gives an empty string.
     */
    protected String getTitleTypeText(int type){
        switch (type){
            case 1: // 单选
                return "（单选）";
            case 2: // 多选
                return "（多选）";
            case 3: // 问答
                return "（问答）";
        }
        return "";
    }

}

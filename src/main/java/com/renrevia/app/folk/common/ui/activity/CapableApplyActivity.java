/*
 * Form for applying as a volunteer, when Utils.getApp() returns 1, or otherwise as an expert, with
 * ID number, field of expertise, description and categories. onInit prefills from
 * superiorTypeDesc, superiorTypes, identityNumber, superiorBrief and superiorField, builds a
 * picker, sets the texts by mode and starts loading the category list. Categories are chosen in
 * CapableCategoriesActivity_ and come back through onActivityResult into mSelectedCategories.
 * Submitting runs checkParams and then applyCapable, whose success marks the user as capable in
 * preferences, returns RESULT_OK with K_IS_CHANGE and finishes. mCall is kept so onDestroy can
 * cancel a pending submit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.UpperCaseTransform;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.CapableApplyParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.IdCardValidator;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CapableApplyActivity extends BaseActivity {
    /**
     * Request code for the category chooser, matched in onActivityResult.
     */
    private static final int CAPABLE_CATEGORIES_REQUEST_CODE = 3988;
    TextView mTvSubmit;
    TextView mTvTitle;
    EditText mEtContent;
    TextView mTvCategory;
    EditText mEtIdNumber;
    TextView mTvPrompt;
    EditText mEtExpertise;

    /**
     * Shown as the category text at start; replaced by getCategoriesDesc after the chooser
     * returns.
     */
    String superiorTypeDesc;  // 专业注册分类

    /**
     * When true the ID number is locked, the saved values are prefilled and a different success
     * toast is shown.
     */
    boolean isFromCapableInfoActivity = false; // 是否从个人信息中过来的

    String identityNumber;

    String superiorBrief;   // 专业信息备注

    String superiorField; // 擅长专业

    /**
     * Ids of already chosen categories; onInit turns each into a selected CapableType with only
     * its type set.
     */
    ArrayList<Integer> superiorTypes;
    private Call<EmptyResult> mCall;
    /**
     * Null until onInit sees superiorTypes or the chooser returns a list; checkParams rejects null
     * or empty.
     */
    private ArrayList<CapableTypes.CapableType> mSelectedCategories;
    private OptionsPickerView mCategoryPicker;
    /**
     * The list handed to the picker; loadTypes refills it in place so the picker keeps the same
     * reference.
     */
    private List<CapableTypes.CapableType> mCapableTypes = new ArrayList<>();

    void onInit() {


        if(!isEmptyText(superiorTypeDesc)){
            mTvCategory.setText(superiorTypeDesc);
        }
        // A non-null superiorTypes creates the list even when empty; for example [3, 5] adds two
        // selected entries with types 3 and 5, appended to any already present.
        if(superiorTypes!=null) {
           if(mSelectedCategories==null) mSelectedCategories = new ArrayList<>();
            if(!superiorTypes.isEmpty()){
                int _Type;
                for(Integer i:superiorTypes){
                    _Type=i.intValue();
                    CapableTypes.CapableType capableType = new CapableTypes.CapableType();
                    capableType.setType(_Type);
                    capableType.setSelected(true);
                    mSelectedCategories.add(capableType);
                }

            }

        }
        // 设置达人
        mEtIdNumber.setTransformationMethod(new UpperCaseTransform()); // 设置可以输入大写 x
        // The picker's selection callback does nothing, so choosing in it changes no field.
        mCategoryPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    }
                })
                .setContentTextSize(18)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .build();
        // The list is still empty here and is filled only when loadTypes answers.
        mCategoryPicker.setPicker(mCapableTypes);
        showViewsByType();
        loadTypes();
    }

    /**
     * 设置标题显示 //  志愿者：1
     */
    private void showViewsByType() {
        // Mode 1 shows the volunteer title, prompt and hint; any other value shows the expert
        // texts.
        if(Utils.getApp()==1) {
            mTvTitle.setText(getResources().getString(R.string.volunteer));
            mTvPrompt.setText(getResources().getString(R.string.volunteer_hint));
            mEtContent.setHint(R.string.volunteer_content_hint);

        } else {
            mEtContent.setHint(R.string.capable_content_hint);
            mTvTitle.setText(getResources().getString(R.string.wang_to_capable));
            mTvPrompt.setText(getResources().getString(R.string.capable_hint));

        }

        // 如果是达人申请界面跳转过来的 进行参数显示
        if(isFromCapableInfoActivity) {
           // Coming from the profile screen, the ID number is shown but cannot be edited, and the
           // other fields start from the saved values.
           mEtIdNumber.setEnabled(false);  // 不可编辑
            mEtIdNumber.setText(identityNumber);
            mTvCategory.setText(superiorTypeDesc);
            mEtContent.setText(superiorBrief);
            mEtExpertise.setText(superiorField); // 擅长领域
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending submit and closing the loading dialog keeps the request and dialog
        // from outliving the screen.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    void onClickView(View view) {
        int id = view.getId();
        // The submit and confirm buttons share the same validate-then-apply path.
        if (id == R.id.tv_submit) {
            if (checkParams()) {
                applyCapable();
            }
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                applyCapable();
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if(id == R.id.ll_category) { // 专业类目  选择
            // The keyboard is hidden before the category chooser opens, from either the row or its
            // text.
            hideSoftKeyboard();
            showCategoryDialog();
        } else if(id == R.id.tv_category) { // 专业类目  选择
            hideSoftKeyboard();
            showCategoryDialog();
        }
    }

    /**
     * 检查申请字段
     *
     * @return
     */
    private boolean checkParams() {
        // Checks run in order and stop at the first failure; for example a valid ID with empty
        // expertise shows only the expertise toast.
        if (isEmptyText(mEtIdNumber)) {
            MyToastUtils.showToast(R.string.please_enter_the_id_num);
            return false;
        }
        // 身份证号校验
        IdCardValidator idCardValidator = new IdCardValidator();
        // The validator gets the raw text, since UpperCaseTransform only changes how the text is
        // displayed.
        if (!idCardValidator.isValidatedAllIdcard(mEtIdNumber.getText().toString())) {
            MyToastUtils.showToast(R.string.please_enter_the_correct_id_number);
            return false;
        }
        if (isEmptyText(mEtExpertise)) {
            MyToastUtils.showToast(R.string.please_enter_the_field_of_expertise);
            return false;
        }

        if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }
        // Categories are checked last, after all typed fields.
        if (mSelectedCategories == null || mSelectedCategories.isEmpty()) {
            MyToastUtils.showToast(R.string.please_select_type_of_capable);
            return false;
        }
        return true;
    }


    /**
     * 申请志愿者或者达人
     */
    private void applyCapable() {
        // The loading dialog stays until a callback closes it.
        showLoading("");
        // The applicant's name comes from the saved preferences, not from the form.
        CapableApplyParam param = new CapableApplyParam(myPrefs.sessionId().get());
        param.setName(myPrefs.name().get());
        param.setIdentityNumber(mEtIdNumber.getText().toString());
        param.setTypes(getSelectedTypes(mSelectedCategories));
        param.setField(mEtExpertise.getText().toString());
        param.setBrief(mEtContent.getText().toString());
        mCall = userBiz.capableApply(param);
        mCall.enqueue(new MyCallback<EmptyResult>(CapableApplyActivity.this, mCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                closeLoading();
                // Success needs non-null data and status 1; otherwise the dialog closes and the
                // form stays open with no message.
                if (result.getData() != null && result.getStatus() == 1) {
                    if(isFromCapableInfoActivity) {
                        MyToastUtils.showToast("更改成功");
                    } else {
                        if(Utils.getApp()==1) {
                            // 志愿者
                            MyToastUtils.showToast(getResources().getString(R.string.apply_volunteer_hint));
                        } else {
                            // 达人
                            MyToastUtils.showToast(getResources().getString(R.string.apply_capabled_hint));
                        }
                    }
                    // Marks the user as capable in preferences before returning.
                    myPrefs.capable().put(1); // 志愿者为达人
                    // Submit is made unclickable so the form cannot be sent again before finish
                    // takes effect.
                    mTvSubmit.setClickable(false);
                    // 更改之后回传参数
                    Intent intent = new Intent();
                    // The caller reads K_IS_CHANGE to know the application was saved.
                    intent.putExtra(Constants.K_IS_CHANGE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 获取选中的各种类型
     *
     * @param mSelectedCategories
     * @return
     */
    private List<Integer> getSelectedTypes(ArrayList<CapableTypes.CapableType> mSelectedCategories) {
        // Returns an empty list for null or empty input; for example selected types 3 and 5 give
        // [3, 5].
        List<Integer> selected = new ArrayList<>();
        if (mSelectedCategories != null && mSelectedCategories.size() > 0) {
            for (int i = 0; i < mSelectedCategories.size(); i++) {
                selected.add(mSelectedCategories.get(i).getType());
            }
        }
        return selected;
    }

    /**
     * 加载各种类型
     */
    private void loadTypes() {
        // A failed load is ignored, so the picker list stays empty.
        Call<CapableTypesResult> call = userBiz.capableTypes(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CapableTypesResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableTypesResult result) {
                if (result.getData() != null) {
                    CapableTypes capableTypes = result.getData();
                    List<CapableTypes.CapableType> types = capableTypes.getTypes();
                    if (types != null) {
                        // Clearing and refilling keeps the same list object the picker was given.
                        mCapableTypes.clear();
                        mCapableTypes.addAll(types);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<CapableTypesResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 显示选择达人类别的对话框
     */
    private void showCategoryDialog() {
        // The current selection is passed so the chooser can show it; the result comes back with
        // RESULT_OK.
        CapableCategoriesActivity_.intent(this).selectedCategories(mSelectedCategories).startForResult(CAPABLE_CATEGORIES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the selection and its text untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPABLE_CATEGORIES_REQUEST_CODE) {
                updateCategories(data);
            }
        }
    }

    private void updateCategories(Intent data) {
        // Without an "OBJECT" extra the selection is kept, but the text is still rebuilt from it,
        // replacing the initial superiorTypeDesc.
        if (data != null && data.hasExtra("OBJECT")) {
            mSelectedCategories = data.getParcelableArrayListExtra("OBJECT");
        }
        mTvCategory.setText(getCategoriesDesc());
    }

    /**
     * 获取文本描述
     *
     * @return
     */
    private String getCategoriesDesc() {
        // Joins the descriptions with commas; for example "A", "B", "C" give "A,B,C", and an empty
        // or null selection gives "".
        if (mSelectedCategories == null || mSelectedCategories.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mSelectedCategories.size(); i++) {
            sb.append(mSelectedCategories.get(i).getTypeDesc());
            if (i < mSelectedCategories.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}

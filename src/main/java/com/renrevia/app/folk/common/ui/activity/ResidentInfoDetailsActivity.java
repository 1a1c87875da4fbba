/*
 * Shows one resident's record as a list of label/value rows, lets the user edit the values and
 * sends them back to the server. The init method builds the rows from a string array of labels and
 * the fields of the resident passed in, then binds them through SimpleInfoAdapter. The first tap
 * on the confirm button switches to editing and attaches the row click listener. A tapped row
 * opens the options picker, the date picker or EditContentActivity, and each of these writes its
 * value back into the same row. A second tap validates the rows through getParam and
 * checkAndSubmit, then submit posts them. Rows are matched to fields only by position, so
 * getLocalInfo, the click listener and getParam must keep the same index order.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_resident_info_details)
public class ResidentInfoDetailsActivity extends BaseActivity {

    /**
     * Sent with each EditContentActivity launch and checked in onActivityResult, so other results
     * that reach this activity are ignored.
     */
    private static final int REQUEST_CODE_EDIT_CONTENT = 9909;

    @ViewById(R.id.lv)
    ListView mLv;
    @ViewById(R.id.tv_confirm)
    TextView mTvConfirm;
    /**
     * Injected from the launching intent. getLocalInfo reads its fields and submit reads its id,
     * and neither checks for null, so callers must supply it. getLocalInfo also writes the gender
     * label back into it.
     */
    @Extra
    BasicResidentBean mObject;

    /**
     * Starts false and becomes true on the first confirm tap; no shown code sets it back, so every
     * later tap goes to validation.
     */
    private boolean isEditStatus = false;
    /**
     * One entry per label in the info_of_residents array. The list index is the field key used by
     * the click listener, getParam and the position returned from EditContentActivity.
     */
    private List<ResidentInfoItem> mList = new ArrayList<>();

    /**
     * Created on the first setData call and reused afterwards.
     */
    private SimpleInfoAdapter<ResidentInfoItem> adapter;
    LayoutInflater mLayoutInflater;
    // 时间选择器
    private TimePickerView pvTime;
    // 选项选择器
    private OptionsPickerView pvOptions;
    // 需要设置日期选择器的位
    private int mCurrentDatePosition = 5;
    // 需要设置选中文字的位置
    private int mCurrentTextIndex = 3;
    // 弹框中需要显示的数据
    private List<String> mTextList = new ArrayList<>();

    /**
     * Order matters: mList must be filled before setData hands it to the adapter. initOptionPicker
     * binds mTextList to the picker while it is still empty; the click listener fills it before
     * each show.
     */
    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.resident_info));
        mTvConfirm.setText(getResources().getString(R.string.edit_resident_info));
        mList.addAll(getLocalInfo());
        setData(mList);
        mLayoutInflater = LayoutInflater.from(this);
        initOptionPicker(); // 初始化选项选择
        initTimePicker();   // 初始化时间选择
    }

    /**
     * Pairs each label in info_of_residents with the resident field at the same index, so the row
     * count equals the array length. Any label after index 24 gets an empty value. For gender, the
     * numeric value is turned into a label: 0 gives sexes[0] and any other value gives sexes[1].
     * That label is stored back on mObject and shown.
     */
    private List<ResidentInfoItem> getLocalInfo() {
        String[] strings = getResources().getStringArray(R.array.info_of_residents);
        List<ResidentInfoItem> list = new ArrayList<>();
        int index = 0;
        for (String key : strings) {
            ResidentInfoItem residentInfoItem = new ResidentInfoItem();
            // Every row starts with edit set to true. onViewClick sets it to false when editing
            // begins and back to true before submitting.
            residentInfoItem.setEdit(true);
            residentInfoItem.setKey(key);
            switch (index) {
                case 0:
                    residentInfoItem.setValue(mObject.getName());
                    break;
                case 1:
                    residentInfoItem.setValue(mObject.getIdentityNumber());
                    break;
                case 2:
                    residentInfoItem.setValue(mObject.getTelePhone());
                    break;
                case 3:
                    String[] sexes = getResources().getStringArray(R.array.sex);
                    if (mObject.getGender() == 0) {
                        mObject.setGenderStr(sexes[0]);
                    } else {
                        mObject.setGenderStr(sexes[1]);
                    }
                    residentInfoItem.setValue(mObject.getGenderStr());
                    break;
                case 4:
                    residentInfoItem.setValue(mObject.getEthnicity());
                    break;
                case 5:
                    residentInfoItem.setValue(mObject.getBirthday());
                    break;
                case 6:
                    residentInfoItem.setValue(mObject.getEducationLevel());
                    break;
                case 7:
                    residentInfoItem.setValue(mObject.getMarriage());
                    break;
                case 8:
                    residentInfoItem.setValue(mObject.getPoliticalStatus());
                    break;
                case 9:
                    residentInfoItem.setValue(mObject.getPersonnelCategory());
                    break;
                case 10:
                    residentInfoItem.setValue(mObject.getIdentityCategory());
                    break;
                case 11:
                    residentInfoItem.setValue(mObject.getCareer());
                    break;
                case 12:
                    residentInfoItem.setValue(mObject.getWorkingUnit());
                    break;
                case 13:
                    residentInfoItem.setValue(mObject.getResidentStatus());
                    break;
                case 14:
                    residentInfoItem.setValue(mObject.getHouseholdProperty());
                    break;
                case 15:
                    residentInfoItem.setValue(mObject.getHouseholdCategory());
                    break;
                case 16:
                    residentInfoItem.setValue(mObject.getRelHouseholder());
                    break;
                case 17:
                    residentInfoItem.setValue(mObject.getHouseholdNumber());
                    break;
                case 18:
                    residentInfoItem.setValue(mObject.getHouseholdAddress());
                    break;
                case 19:
                    residentInfoItem.setValue(mObject.getResidentAddress());
                    break;
                case 20:
                    residentInfoItem.setValue(mObject.getDetailAddress());
                    break;
                case 21:
                    residentInfoItem.setValue(mObject.getResidentDate());
                    break;
                case 22:
                    residentInfoItem.setValue(mObject.getIntoCause());
                    break;
                case 23:
                    residentInfoItem.setValue(mObject.getBodyShape());
                    break;
                case 24:
                    residentInfoItem.setValue(mObject.getFaceShape());
                    break;
                // Covers labels past the 25 mapped fields, so an array longer than the mapping
                // still yields rows.
                default:
                    residentInfoItem.setValue("");
                    break;
            }
            list.add(residentInfoItem);
            index++;
        }
        return list;
    }

    /**
     * Reuses whatever adapter the list view already holds and refreshes it. Otherwise it creates
     * an EDIT-type SimpleInfoAdapter. The cast assumes that any adapter on mLv is a
     * SimpleInfoAdapter. Every caller passes the mList field, which this parameter shadows.
     */
    private void setData(List<ResidentInfoItem> mList) {
        adapter = (SimpleInfoAdapter<ResidentInfoItem>) mLv.getAdapter();
        if (adapter == null) {
            adapter = new SimpleInfoAdapter<>(this, mList);
            adapter.setType(SimpleInfoAdapter.Type.EDIT);
            mLv.setAdapter(adapter);
        } else {
            adapter.refresh(mList);
        }
    }


    /**
     * Attached only in onViewClick, so rows do nothing until editing starts. Choice fields (3, 4,
     * 6–10, 13–15, 23, 24) record their row in mCurrentTextIndex, refill mTextList from the
     * matching array and show the options picker. Rows 5 and 21 use the date picker. The remaining
     * rows open the text editor with a length limit for that field. A position above 24 falls into
     * the final branch but matches no inner case, so nothing happens.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ResidentInfoDetailsActivity residentInfoDetailsActivity = ResidentInfoDetailsActivity.this;
            if (position == 3) {
                mCurrentTextIndex = position;
                mTextList.clear();
                // mTextList is cleared and refilled in place rather than replaced. The same list
                // object was given to setPicker, and onOptionsSelect reads
                // mTextList.get(options1), so the chosen value comes from the list filled here.
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                pvOptions.show();
            } else if (position == 4) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nation)));
                pvOptions.show();
            } else if (position == 5
                    || position == 21) {
                // Tells onTimeSelect which row receives the date: 5 for birthday, 21 for the other
                // date field.
                mCurrentDatePosition = position;
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (position == 6) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.degree_of_education)));
                pvOptions.show();
            } else if (position == 7) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.marital_status)));
                pvOptions.show();
            } else if (position == 8) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.political_status)));
                pvOptions.show();
            } else if (position == 9) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.personnel_categories)));
                pvOptions.show();
            } else if (position == 10) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.identity_class)));
                pvOptions.show();
            } else if (position == 13) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.household_status)));
                pvOptions.show();
            } else if (position == 14) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nature_of_household_registration)));
                pvOptions.show();
            } else if (position == 15) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.type_of_household)));
                pvOptions.show();
            } else if (position == 23) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.shapes)));
                pvOptions.show();
            } else if (position == 24) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.face_feature)));
                pvOptions.show();
            } else {
                // Only reached for free-text rows: 0, 1, 2, 11, 12, 16–20 and 22.
                ResidentInfoItem item = mList.get(position);
                String key = item.getKey();
                String value = item.getValue();
                if (position == 0
                        || position == 11
                        || position == 12
                        || position == 16
                        || position == 17) {
                    // Short text fields are capped at 20 characters.
                    residentInfoDetailsActivity.editText(residentInfoDetailsActivity, key, value, position, 20);
                } else if (position == 18
                        || position == 19
                        || position == 20
                        || position == 22) {
                    // Address-like fields (18–20) and row 22 are allowed up to 100 characters.
                    residentInfoDetailsActivity.editText(residentInfoDetailsActivity, key, value, position, 100);
                } else if (position == 1) {
                    // The ID number is capped at 18 characters. That is also the only length
                    // getBirthdayFromIdcard accepts, so any other length fails the birthday check.
                    residentInfoDetailsActivity.editIdcardNumber(residentInfoDetailsActivity, key, value, position);
                } else if (position == 2) {
                    // The phone is capped at 11 characters and is the only field sent with
                    // inputType 1; all others use 0.
                    residentInfoDetailsActivity.editPhone(residentInfoDetailsActivity, key, value, position);
                }
            }
        }
    };


    /**
     * Free-text editing with inputType 0 and a caller-chosen length limit.
     */
    private void editText(Context context, String title, String content, int position, int maxLength) {
        editContent(context, title, content, position, maxLength, 0);
    }

    private void editPhone(Context context, String title, String content, int position) {
        editContent(context, title, content, position, 11, 1);
    }

    private void editIdcardNumber(Context context, String title, String content, int position) {
        editContent(context, title, content, position, 18, 0);
    }

    /**
     * Builds the launch through the AndroidAnnotations intent builder of EditContentActivity and
     * starts it for a result. The position goes along so that onActivityResult can read it back
     * from the "position" extra and update the right row. The edited text is expected in the
     * "content" extra.
     */
    private void editContent(Context context, String title, String content, int position, int maxLength, int inputType) {
        EditContentActivity_.intent(context)
                .title(title)
                .content(content)
                .inputType(inputType)
                .maxLength(maxLength)
                .position(position)
                .startForResult(REQUEST_CODE_EDIT_CONTENT);
    }

    /**
     * Acts only on RESULT_OK for the edit request code. Position defaults to -1 when the extra is
     * missing, and content defaults to an empty string. For example, position 12 with content "X"
     * sets row 12 to "X" and refreshes the list. An empty result is ignored, so the editor cannot
     * clear a field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_CONTENT:
                    if (data != null) {
                        int position = -1;
                        if (data.hasExtra("position")) {
                            position = data.getIntExtra("position", -1);
                        }
                        String name = "";
                        if (data.hasExtra("content")) {
                            name = data.getStringExtra("content");
                        }
                        // Guards both a missing position and blank text; position is then used
                        // directly as an index into mList.
                        if (position != -1 && !TextUtils.isEmpty(name)) {
                            mList.get(position).setValue(name);
                            setData(mList);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Two states. The first tap relabels the button to submit, sets edit to false on every row,
     * refreshes the list and attaches the click listener. Later taps set edit back to true on
     * every row and run checkAndSubmit. isEditStatus stays true, so after a failed check the user
     * can correct the field and tap again.
     */
    @Click(R.id.tv_confirm)
    void onViewClick(View view) {
        if (isEditStatus) {
            for (ResidentInfoItem item : mList) {
                item.setEdit(true);
            }
            checkAndSubmit();
        } else {
            mTvConfirm.setText(getResources().getString(R.string.submit));
            for (ResidentInfoItem item : mList) {
                item.setEdit(false);
            }
            setData(mList);
            mLv.setOnItemClickListener(mOnItemClickListener);
            isEditStatus = !isEditStatus;
        }
    }

    /**
     * Builds a ResidentParam from the current rows and checks the required fields in a fixed
     * order. Only the first failing field's message is shown, and nothing is sent. Household
     * number, resident address, detail address, resident date, row 22 and the two shape fields are
     * not checked. When every check passes, the progress dialog is shown and submit runs; submit
     * rebuilds the param itself.
     */
    private void checkAndSubmit() {
        ResidentParam param = getParam();
        if (isEmptyText(param.getName())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
        } else if (isEmptyText(param.getIdentityNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
        } else if (isEmptyText(param.getTelePhone())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
        } else if (isEmptyText(param.getGenderStr())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
        } else if (isEmptyText(param.getEthnicity())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
        } else if (isEmptyText(param.getBirthday())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
        } else if (!param.getBirthday().equals(getBirthdayFromIdcard(param))) {
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
        } else if (isEmptyText(param.getEducationLevel())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
        } else if (isEmptyText(param.getMarriage())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
        } else if (isEmptyText(param.getPoliticalStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
        } else if (isEmptyText(param.getPersonnelCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
        } else if (isEmptyText(param.getIdentityCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
        } else if (isEmptyText(param.getCareer())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
        } else if (isEmptyText(param.getWorkingUnit())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_work_unit));
        } else if (isEmptyText(param.getResidentStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
        } else if (isEmptyText(param.getHouseholdProperty())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
        } else if (isEmptyText(param.getHouseholdCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
        } else if (isEmptyText(param.getRelHouseholder())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
        } else if (isEmptyText(param.getHouseholdAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
        } else {
            // The dialog is hidden by afterRequest or onFailureRequest in submit's callback.
            showMyDialog("");
            submit();
        }
    }

    /**
     * Takes characters 6–9 as the year, 10–11 as the month and 12–13 as the day of an 18-character
     * ID and joins them with dashes. Returns "" for a null param, a null ID or any other length.
     */
    private String getBirthdayFromIdcard(ResidentParam param) {
        if (param != null) {
            String birthday = "";
            String idcard = param.getIdentityNumber();
            if (idcard != null && idcard.length() == 18) {
                birthday = idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
            }
            return birthday;
        }
        return "";
    }

    /**
     * Reverses the mapping in getLocalInfo, copying each row value to the field with the same
     * index. Rows past 24 are skipped.
     */
    ResidentParam getParam() {
        ResidentParam param = new ResidentParam();
        for (int index = 0; index < mList.size(); index++) {
            ResidentInfoItem item = mList.get(index);
            switch (index) {
                case 0:
                    param.setName(item.getValue());
                    break;
                case 1:
                    param.setIdentityNumber(item.getValue());
                    break;
                case 2:
                    param.setTelePhone(item.getValue());
                    break;
                case 3:
                    param.setGenderStr(item.getValue());
                    // The numeric gender is derived from the label: an exact match with sexes[0]
                    // gives 0, and anything else, including an empty value, gives 1.
                    String[] sexes = getResources().getStringArray(R.array.sex);
                    if (sexes[0].equals(item.getValue())) {
                        param.setGender(0);
                    } else {
                        param.setGender(1);
                    }
                    break;
                case 4:
                    param.setEthnicity(item.getValue());
                    break;
                case 5:
                    param.setBirthday(item.getValue());
                    break;
                case 6:
                    param.setEducationLevel(item.getValue());
                    break;
                case 7:
                    param.setMarriage(item.getValue());
                    break;
                case 8:
                    param.setPoliticalStatus(item.getValue());
                    break;
                case 9:
                    param.setPersonnelCategory(item.getValue());
                    break;
                case 10:
                    param.setIdentityCategory(item.getValue());
                    break;
                case 11:
                    param.setCareer(item.getValue());
                    break;
                case 12:
                    param.setWorkingUnit(item.getValue());
                    break;
                case 13:
                    param.setResidentStatus(item.getValue());
                    break;
                case 14:
                    param.setHouseholdProperty(item.getValue());
                    break;
                case 15:
                    param.setHouseholdCategory(item.getValue());
                    break;
                case 16:
                    param.setRelHouseholder(item.getValue());
                    break;
                case 17:
                    param.setHouseholdNumber(item.getValue());
                    break;
                case 18:
                    param.setHouseholdAddress(item.getValue());
                    break;
                case 19:
                    param.setResidentAddress(item.getValue());
                    break;
                case 20:
                    param.setDetailAddress(item.getValue());
                    break;
                case 21:
                    param.setResidentDate(item.getValue());
                    break;
                case 22:
                    param.setIntoCause(item.getValue());
                    break;
                case 23:
                    param.setBodyShape(item.getValue());
                    break;
                case 24:
                    param.setFaceShape(item.getValue());
                    break;
                default:
                    break;
            }
        }
        return param;
    }


    /**
     * Sends the row values together with the stored session id and the id of the resident passed
     * in, using an asynchronous Retrofit call through MyCallback.
     */
    void submit() {
        ResidentParam param = getParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setId(mObject.getId());
        Call<SuccessResult> call = userBiz.residentSubmit(param);
        call.enqueue(new MyCallback<SuccessResult>(ResidentInfoDetailsActivity.this, call) {
            @Override
            public void onSuccessRequest(SuccessResult data) {
                // The activity closes only when status is 1, a data payload is present and it
                // reports success. Any other response leaves the screen open, and this code shows
                // no message for it.
                if (null != data && data.getStatus() == 1 && data.getData() != null) {
                    if (data.getData().isSuccess()) {
                        MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                        finish();
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {
                hideDialog();
            }
        });

    }


    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // startDate is today and endDate is set to 1 January 1900 (Calendar months start at 0).
        // They are passed to setRangDate as (endDate, startDate), so the range runs from
        // 1900-01-01 up to today.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(1900, 0, 1);

        // The picker opens on the current date, not on the row's existing value.
        Calendar selectedDate = Calendar.getInstance();
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Writes into the row chosen by the last date-row tap; mCurrentDatePosition starts
                // at 5, the birthday row.
                ResidentInfoItem info = mList.get(mCurrentDatePosition);
                info.setValue(getTime(date));
                setData(mList);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(endDate, startDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(0XFF333333)
                .setCancelColor(0XFF333333)
                .setTitleBgColor(0XFFffffff)
                .build();
    }

    /**
     * 将Date转化为String
     */
    private String getTime(Date date) {
        // The yyyy-MM-dd form matches the one built by getBirthdayFromIdcard, which lets the
        // birthday comparison in checkAndSubmit succeed. For example, 12 May 1990 becomes
        // "1990-05-12".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 初始化选项选择器
     */
    private void initOptionPicker() {
        // Only the first wheel is used. The selection index is looked up in mTextList, and the
        // result goes into the row recorded in mCurrentTextIndex.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // mCurrentTextIndex starts at 3 and is always set by the click listener before the
                // picker is shown.
                ResidentInfoItem info = mList.get(mCurrentTextIndex);
                info.setValue(mTextList.get(options1));
                setData(mList);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0XFFffffff)
                .setCancelColor(0XFF333333)
                .setSubmitColor(0XFF333333)
                .setTextColorCenter(0XFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .build();
        // mTextList is still empty at this point; the click listener fills it before each show.
        pvOptions.setPicker(mTextList);
    }


}

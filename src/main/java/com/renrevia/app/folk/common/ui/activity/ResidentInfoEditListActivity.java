/*
 * Shows a fixed form of resident details, lets the user fill each row, and submits the result as a
 * ResidentParam. Rows are built once from a string array and kept in mList, whose position order
 * is the shared contract between the click handler in setData, the row-to-field mapping in
 * getParam and the checks in checkAndSubmit. Free-text rows round-trip through
 * EditContentActivity_ and come back in onActivityResult. Choice rows reuse one options picker fed
 * from mTextList, and date rows reuse one time picker. mCurrentTextIndex and mCurrentDatePosition
 * record which row a picker callback should write to. After every change the whole list is handed
 * back to setData to refresh the ListView.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.ui.view.wheel.ScreenInfo;
import com.renrevia.app.folk.common.ui.view.wheel.WheelMain;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * AndroidAnnotations generates a subclass of this activity with a trailing underscore that injects
 * the views and binds the annotated methods; this is the same kind of builder used here to start
 * EditContentActivity_.
 */
@EActivity(R.layout.activity_resident_edit_list)
public class ResidentInfoEditListActivity extends BaseActivity {

    /**
     * The request code used both to start the text editor and to recognise its reply in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_CONTENT = 9909;
    @ViewById
    ListView mLv;
    LayoutInflater mLayoutInflater;
    /**
     * Row index is meaningful: index i maps to a fixed ResidentParam field in getParam and a fixed
     * click behaviour in setData. Rows are only ever changed in place through setValue, never
     * reordered.
     */
    private List<ResidentInfoItem> mList = new ArrayList<>();
    private SimpleInfoAdapter<ResidentInfoItem> adapter;

    /**
     * mYear, mMonth and mDay are filled with today's date in showDateDialog before the wheel is
     * initialised.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private Dialog mPopupDialog;

    private WheelMain wheelMain;
    /**
     * Uses the same yyyy-MM-dd shape that getTime writes into date rows and that
     * getBirthdayFromIdcard builds, so dates from all three places compare as equal strings.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Dialog mDateDialog;

    /**
     * This is the row the time picker callback writes to. The click handler sets it to 5 or 21
     * just before showing pvTime, and 5 is the starting value.
     */
    private int mCurrentDatePosition = 5;
    /**
     * This is the row the options picker callback writes to. Each choice row sets it just before
     * showing pvOptions.
     */
    private int mCurrentTextIndex = 3;

    private OptionsPickerView pvCustomOptions;//条件选择器
    private TimePickerView pvTime;//时间选择器
    private OptionsPickerView pvOptions;//条件选择器
    /**
     * Holds the choices for whichever choice row was clicked last. onOptionsSelect reads the
     * chosen entry from this list by index, so it must still hold that row's choices when the
     * picker is confirmed.
     */
    private List<String> mTextList = new ArrayList<>();

    /**
     * Runs after view injection, so mLv is bound here. The rows and adapter are set up before the
     * pickers are built, and the pickers are only shown from item clicks, which come after init.
     */
    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.resident_information_report));
        mList.addAll(getLocalInfo());
        setData(mList);

        mLayoutInflater = LayoutInflater.from(this);
        initTimePicker();
        initOptionPicker();
    }

    /**
     * Creates one row per string in the resource array, each starting with an empty value. Rows at
     * indices 3 to 10, 13 to 15, 21, 23 and 24 are marked not editable. These are exactly the
     * positions that the click handler in setData serves with a picker instead of the text editor.
     * For example, index 5 (birthday in getParam) gets setEdit(false) and opens pvTime.
     */
    private List<ResidentInfoItem> getLocalInfo() {
        String[] strings = getResources().getStringArray(R.array.info_of_residents);
        List<ResidentInfoItem> list = new ArrayList<>();

        int index = 0;
        for (String s : strings) {
            ResidentInfoItem residentInfoItem = new ResidentInfoItem();
            residentInfoItem.setKey(s);
            residentInfoItem.setValue("");
            if (index != 3 && index != 4 && index != 5 && index != 6 && index != 7 && index != 8 &&
                    index != 9 && index != 10 && index != 13 && index != 14 && index != 15 &&
                    index != 21 && index != 23 && index != 24) {
                residentInfoItem.setEdit(true);
            } else {
                residentInfoItem.setEdit(false);
            }
            list.add(residentInfoItem);
            index++;
        }

        return list;
    }

    /**
     * On the first call this creates an EDIT-type adapter over the given list. On later calls it
     * refreshes the adapter already on the ListView. Every call installs a new item-click
     * listener, which replaces the one before it.
     */
    private void setData(List<ResidentInfoItem> list) {
        adapter = (SimpleInfoAdapter<ResidentInfoItem>) mLv.getAdapter();
        if (adapter == null) {
            adapter = new SimpleInfoAdapter<>(this, list);
            adapter.setType(SimpleInfoAdapter.Type.EDIT);
            mLv.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        // Keeps the activity in a local variable so the anonymous listener can pass it as the
        // Context when launching the editor.
        ResidentInfoEditListActivity context = this;
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatch is purely by row position. Any change to the order of the resource
                // array must be matched here and in getParam and getLocalInfo. Each choice branch
                // records the row, refills mTextList from its own array and then shows the shared
                // picker.
                if (position == 3) {
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                    pvOptions.show();
                } else if (position == 4) {
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nation)));
                    pvOptions.show();
                } else if (position == 5
                        || position == 21 /*入住日期*/
                ) {
                    // Both date rows share pvTime; mCurrentDatePosition tells onTimeSelect which
                    // of the two to fill.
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
                    // Remaining positions are free-text rows. The current value is passed along so
                    // the editor opens pre-filled with it.
                    ResidentInfoItem item = mList.get(position);
                    String key = item.getKey();
                    String value = item.getValue();

                    // Short fields are capped at 20 characters. Address-like rows 18 to 20 and row
                    // 22 allow 100. Row 1 goes to the ID editor and row 2 to the phone editor. A
                    // position not listed in any branch does nothing.
                    if (position == 0 /*姓名*/
                            || position == 11 /*工作*/
                            || position == 12 /*工作单位*/
                            || position == 16 /*与户主关系*/
                            || position == 17 /*户号*/
                    ) {
                        editText(context, key, value, position, 20);
                    } else if (position == 18 || position == 19 || position == 20 || position == 22) {
                        editText(context, key, value, position, 100);
                    } else if (position == 1) {
                        editIdcardNumber(context, key, value, position);
                    } else if (position == 2) {
                        editPhone(context, key, value, position);
                    }
                }
            }
        });
    }

    // input type 0: text, 1: phone
    private void editText(Context context, String key, String value, int position, int maxLength) {
        // Text input (type 0) with the caller's length limit.
        editContent(context, key, value, position, maxLength, 0);
    }

    private void editPhone(Context context, String key, String value, int position) {
        // Phone input uses type 1 and an 11-character limit.
        editContent(context, key, value, position, 11, 1);
    }

    private void editIdcardNumber(Context context, String key, String value, int position) {
        // The 18-character limit matches the only length from which getBirthdayFromIdcard extracts
        // a birthday.
        editContent(context, key, value, position, 18, 0);
    }

    /**
     * Opens the editor for a result, passing the row label as title, the current value, the input
     * type, the limit and the row position. The editor is expected to return the position and the
     * new text as the "position" and "content" extras, which onActivityResult reads.
     */
    private void editContent(Context context, String key, String value, int position, int maxLength, int type) {
        EditContentActivity_.intent(context)
                .title(key)
                .content(value)
                .inputType(type)
                .maxLength(maxLength)
                .position(position)
                .startForResult(REQUEST_CODE_EDIT_CONTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed edit leaves every row unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_EDIT_CONTENT:
                if (intent == null) {
                    break;
                }
                // -1 marks a missing position extra and causes the result to be ignored.
                int position = -1;
                if (intent.hasExtra("position")) {
                    position = intent.getIntExtra("position", -1);
                }
                String content = "";
                if (intent.hasExtra("content")) {
                    content = intent.getStringExtra("content");
                }
                //修改指定位置
                if (position != -1 && !TextUtils.isEmpty(content)) {
                    // An empty result is ignored, so the editor cannot clear a row that already
                    // has a value.
                    mList.get(position).setValue(content);
                    setData(mList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stretches the dialog to full width and sets its height from the date-dialog dimension.
     */
    private void setDialogSize(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a wheel date dialog from scratch on each call, preset to today. Confirm writes
     * wheelMain.getDate() into the given row, refreshes the list and closes the dialog. Cancel
     * only closes it.
     */
    public void showDateDialog(final int position) {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        View timepickerview = mLayoutInflater
                .inflate(R.layout.dialog_date_wheel, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // These are static setters on WheelMain and must run before the WheelMain is constructed.
        // If the current year is Y, the wheel offers Y-120 through Y.
        WheelMain.setSTART_YEAR(mYear - 120);
        WheelMain.setEND_YEAR(mYear);
        wheelMain = new WheelMain(timepickerview, 1);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(mYear, mMonth, mDay,
                0, 0, 0);
        wheelMain.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_dialog_date));
        mDateDialog = new Dialog(this, R.style.PopupDialog);
        mDateDialog.setContentView(timepickerview);
        Window window = mDateDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window
                .getAttributes();
        // The dialog sits at the bottom of the screen, spans the full display width and uses the
        // same height dimension as setDialogSize.
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        window.setAttributes(lp);
        Button btn_confirm = (Button) mDateDialog
                .findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) mDateDialog.findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String date = wheelMain.getDate();
                mSimpleDateFormat.format(new Date());
                mList.get(position).setValue(date);
                setData(mList);
                mDateDialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDateDialog.cancel();
            }
        });
        mDateDialog.show();
        // Seconds are hidden only after the dialog has been shown.
        wheelMain.setSecGone();
    }

    /**
     * Returns true only when date is strictly earlier than currentTime, both parsed as yyyy-MM-dd.
     * For example, "2000-01-01" against "2000-01-02" gives true. Equal dates, a later date or a
     * parse failure give false.
     */
    protected boolean checkTime(String date, String currentTime) {
        try {
            long time = mSimpleDateFormat.parse(date).getTime();
            long timeNow = mSimpleDateFormat.parse(currentTime).getTime();
            if (time < timeNow) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the same bottom, full-width, fixed-height window layout used in showDateDialog.
     */
    private void setDialogAttribute(Dialog dialogFlat) {
        Window window = dialogFlat.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window
                .getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        window.setAttributes(lp);
    }

    @Click({R.id.tv_submit})
    void onViewClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            checkAndSubmit();
        }
    }

    /**
     * Builds the parameters from the current rows and checks the required fields one by one,
     * showing a toast for the first blank one and stopping there. Household number, residence
     * date, row 22, body shape and face shape are not checked. Only when every check passes is the
     * progress dialog shown and the request sent.
     */
    private void checkAndSubmit() {
        ResidentParam param = getParam();

        if (isEmptyText(param.getName())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
            return;
        }
        if (isEmptyText(param.getIdentityNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
            return;
        }
        if (isEmptyText(param.getTelePhone())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
            return;
        }
        if (isEmptyText(param.getGenderStr())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
            return;
        }
        if (isEmptyText(param.getEthnicity())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
            return;
        }
        if (isEmptyText(param.getBirthday())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
            return;
        }
        // The birthday row must equal the yyyy-MM-dd date cut from the ID number. If the ID is not
        // 18 characters, getBirthdayFromIdcard returns a value that cannot equal the already
        // non-blank birthday, so the form is rejected here.
        if (!param.getBirthday().equals(getBirthdayFromIdcard(param))) {
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
            return;
        }
        if (isEmptyText(param.getEducationLevel())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
            return;
        }
        if (isEmptyText(param.getMarriage())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
            return;
        }
        if (isEmptyText(param.getPoliticalStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
            return;
        }
        if (isEmptyText(param.getPersonnelCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
            return;
        }
        if (isEmptyText(param.getIdentityCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
            return;
        }
        if (isEmptyText(param.getCareer())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
            return;
        }
        if (isEmptyText(param.getWorkingUnit())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_work_unit));
            return;
        }
        if (isEmptyText(param.getResidentStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
            return;
        }
        if (isEmptyText(param.getHouseholdProperty())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
            return;
        }
        if (isEmptyText(param.getHouseholdCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
            return;
        }
        if (isEmptyText(param.getRelHouseholder())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
            return;
        }
        if (isEmptyText(param.getHouseholdAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
            return;
        }
        if (isEmptyText(param.getResidentAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_current_residence));
            return;
        }
        if (isEmptyText(param.getDetailAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
            return;
        }

        // The progress dialog is hidden again by the request callbacks in submit.
        showMyDialog("");
        submit();
    }

    /**
     * For an 18-character ID this takes characters 6 to 9 as the year, 10 to 11 as the month and
     * 12 to 13 as the day. For example, digits "19900512" at those places give "1990-05-12". Any
     * other length, or a null param or ID, leaves the result empty.
     */
    private String getBirthdayFromIdcard(ResidentParam param) {
        String birthday = "";
        if (param != null) {
            String idCard = param.getIdentityNumber();
            if (idCard != null && idCard.length() == 18) {
                String year = idCard.substring(6, 10);
                String month = idCard.substring(10, 12);
                String day = idCard.substring(12, 14);
                birthday = year + "-" + month + "-" + day;
            }
        }
        return birthday;
    }

    /**
     * Copies each row's value into its fixed field by index. Rows beyond index 24 are ignored.
     */
    ResidentParam getParam() {
        ResidentParam param = new ResidentParam();
        for (int i = 0; i < mList.size(); i++) {
            ResidentInfoItem item = mList.get(i);
            switch (i) {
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
                    String[] stringArray = getResources().getStringArray(R.array.sex);
                    int gender;
                    // Gender is 0 only when the row equals the first entry of the sex array. Any
                    // other value, including an empty one, gives 1, but checkAndSubmit rejects an
                    // empty gender row first.
                    if (item.getValue() != null && item.getValue().equals(stringArray[0])) {
                        gender = 0;
                    } else {
                        gender = 1;
                    }
                    param.setGender(gender);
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
     * Builds the parameters again from the rows, adds the session id from preferences and sends
     * the request asynchronously. The activity closes only when the result has status 1 and its
     * data reports success. Any other reply leaves the form open for another try.
     */
    void submit() {
        ResidentParam param = getParam();
        param.setSessionId(myPrefs.sessionId().get());
        Call<SuccessResult> call = userBiz.residentSubmit(param);
        call.enqueue(new MyCallback<SuccessResult>(this, call) {
            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {
                // Hides the progress dialog on failure so the screen does not stay blocked.
                hideDialog();
            }

            @Override
            public void onSuccessRequest(SuccessResult result) {
                if (result != null
                        && result.getStatus() == 1
                        && result.getData() != null
                        && result.getData().isSuccess()) {
                    MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                    finish();
                }

            }

            @Override
            public void afterRequest() {
                // Also hides the progress dialog after the request completes.
                hideDialog();
            }
        });
    }

    /**
     * Builds the shared year-month-day picker, limited to the range from January 1, 1900 to the
     * current moment and starting at now. The selected date is formatted by getTime and written
     * into whichever row mCurrentDatePosition names.
     */
    private void initTimePicker() {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January, following the note above.
        startDate.set(1900, 0, 1);

        Calendar endDate = Calendar.getInstance();

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // getTime's yyyy-MM-dd output is the same form getBirthdayFromIdcard builds, which
                // lets the birthday check in checkAndSubmit compare them as strings.
                mList.get(mCurrentDatePosition).setValue(getTime(date));
                setData(mList);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00ffffff) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(0xff333333)
                .setCancelColor(0xff333333)
                .setTitleBgColor(0xffffffff)
                .build();
    }

    /**
     * Builds one single-column options picker that all choice rows share. On confirm, options1
     * indexes mTextList and the chosen text goes into the row named by mCurrentTextIndex.
     */
    private void initOptionPicker() {//条件选择器初始化

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mList.get(mCurrentTextIndex).setValue(mTextList.get(options1));
                setData(mList);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xffffffff)
                .setCancelColor(0xff333333)
                .setSubmitColor(0xff333333)
                .setTextColorCenter(0xff333333) //设置选中项文字颜色
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x00ffffff) //设置外部遮罩颜色
                .build();

        // mTextList is still empty here because init runs before any row is clicked. The click
        // handler fills it before each show.
        pvOptions.setPicker(mTextList);//一级选择器

    }

    /**
     * Makes a new formatter on each call with the same pattern as mSimpleDateFormat.
     */
    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

}

/*
 * Lets the user pick an optional task start time, a deadline and a reminder category for each,
 * then hands them to a target-selection screen. init sets a default deadline, builds one time
 * picker shared by both time fields and two option pickers, and onClickView routes taps to them.
 * The mIsEndTime flag, set just before the time picker opens, tells its callback which field to
 * validate and write. Confirming starts the targets screen for a result; the region, admin and
 * user lists it returns are kept and sent back to this screen's caller by back(). A wheel-based
 * picker in initWheel keeps its selection in the mYear to mMin fields.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskMgrPickTimeActivity extends BaseActivity {
    private static final String TAG = TaskMgrPickTimeActivity.class.getSimpleName();

    /**
     * Request code for the targets screen; onActivityResult only reads results carrying this code.
     */
    private static final int REQUEST_CHOOSE_TARGET = 7777;

    TextView mStartTimeView;

    TextView mEndTimeView;
    TextView mStartReminderView;
    TextView mEndReminderView;

    FileBean uploadFile;

    /**
     * True while the shared time picker edits the deadline, false while it edits the start time;
     * showTimePicker sets it before each show.
     */
    private boolean mIsEndTime;

    private OptionsPickerView mStartReminderPicker;
    private OptionsPickerView mEndReminderPicker;

    private List<String> mStartRemindLabels;
    private List<String> mEndRemindLabels;
    /**
     * Category values sent with the task, matched by index to the label arrays loaded in
     * initRemindOptionPicker, so both lists must have the same order and length.
     */
    private String[] mStartRemindCategoryArray = TaskMgrCreateParam.REMIND_CATEGORIES;
    private String[] mEndRemindCategoryArray = TaskMgrCreateParam.DEADLINE_REMIND_CATEGORIES;

    ArrayList<TaskMgrTarget> regions;
    ArrayList<TaskMgrTarget> admins;
    ArrayList<TaskMgrTarget> users;

    /**
     * Defaults to index 0, the same index whose label initRemindOptionPicker first shows.
     */
    private String mStartReminderCategory = mStartRemindCategoryArray[0];
    private String mEndReminderCategory = mEndRemindCategoryArray[0];

    String endTime;
    String startTime;
    /**
     * Stays null until the user picks a start time, and chooseTarget only sends a start time once
     * one is set.
     */
    private Date mStartTime;
    /**
     * Set by init before any picker opens, so the start-time check in onTimeSelect can compare
     * against it.
     */
    private Date mEndTime;
    /**
     * Only checked for null in initWheel and passed back unchanged in back().
     */
    TimeBean time;
    private int mYear;
    /**
     * Holds a 1-based month (1 to 12), unlike Calendar.MONTH, so calls into Calendar subtract one.
     */
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int mSec;

    private TimePickerView mTimePicker;

    private List<TimeItem> mYearData;
    private List<TimeItem> mMonthData;
    private List<TimeItem> mDayData;
    private List<TimeItem> mHourData;
    private List<TimeItem> mMinData;

    void init() {
        // Default deadline is now plus getEndDelay, i.e. 26 hours ahead: picked at 10:00, it reads
        // 12:00 the next day.
        Date now = new Date();
        mEndTime = new Date();
        mEndTime.setTime(now.getTime() + getEndDelay());
        mEndTimeView.setText(DateUtils.getTimeStr(mEndTime));

        initTimePicker();

        initRemindOptionPicker();
    }

    /**
     * The two-hour start delay plus one day, in milliseconds.
     */
    private long getEndDelay() {
        return getStartDelay() + 24 * 60 * 60 * 1000L;
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable time is two hours from now, matching getStartDelay; the latest
        // is ten years ahead.
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY) + 2);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hour = getResources().getString(R.string.hour);
        String minute = getResources().getString(R.string.minute);

        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Picks the text view from mIsEndTime so one picker serves both fields.
                TextView selectedView = mIsEndTime ? mEndTimeView : mStartTimeView;
                Date now = new Date();

                // A rejected choice shows a toast and returns before any field or text changes, so
                // the earlier value stays. A deadline must be after now and after the start time
                // if one is set; a start time must be after now and strictly before the deadline,
                // so a start equal to the deadline is refused.
                if (mIsEndTime) {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mStartTime != null) {
                        if (!date.after(mStartTime)) {
                            MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                            return;
                        }
                    }
                    mEndTime = date;
                } else {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (!date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;
                }

                updateDate(selectedView, date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(year, month, day, hour, minute, "")
                .isCenterLabel(false)
                .setDividerColor(0xffffffff)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(0xffffffff)
                .build();
    }

    private void initRemindOptionPicker() {
        // Display labels come from resources, while the values sent come from TaskMgrCreateParam;
        // the picker index links the two.
        String[] startList = getResources().getStringArray(R.array.task_remind_categories);
        String[] endList = getResources().getStringArray(R.array.deadline_remind_categories);

        mStartRemindLabels = Arrays.asList(startList);
        mEndRemindLabels = Arrays.asList(endList);

        mStartReminderView.setText(mStartRemindLabels.get(0));
        mEndReminderView.setText(mEndRemindLabels.get(0));

        mStartReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both the value array and the label list, so it must be in range
                // for both.
                mStartReminderCategory = mStartRemindCategoryArray[options1];
                mStartReminderView.setText(mStartRemindLabels.get(options1));
            }

        }).setContentTextSize(20)
                .setDividerColor(0xffffffff)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xffffffff)
                .setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x00ffffff)
                .build();

        mStartReminderPicker.setPicker(mStartRemindLabels);

        mEndReminderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mEndReminderCategory = mEndRemindCategoryArray[options1];
                mEndReminderView.setText(mEndRemindLabels.get(options1));
            }

        }).setContentTextSize(20)
                .setDividerColor(0xffffffff)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xffffffff)
                .setBackgroundId(0x7a333333)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x00ffffff)
                .build();

        mEndReminderPicker.setPicker(mEndRemindLabels);
    }

    /**
     * Shows the chosen date in the same format init uses for the default deadline.
     */
    private void updateDate(TextView selectedView, Date date) {
        selectedView.setText(DateUtils.getTimeStr(date));
    }

    /**
     * Fills five wheels and tracks the selection in mYear to mMin. Without a stored time it starts
     * two hours from now; Calendar rolls the hour over, so 23:00 becomes 01:00 the next day.
     */
    private void initWheel() {
        Calendar cal = Calendar.getInstance();

        if (time != null) {
            cal.set(mYear, mMonth, mDay, mHour, mMin);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 2);
        }

        final int currYear = cal.get(Calendar.YEAR);
        final int currMonth = cal.get(Calendar.MONTH);
        final int currDay = cal.get(Calendar.DAY_OF_MONTH);
        final int currHour = cal.get(Calendar.HOUR_OF_DAY);
        final int currMin = cal.get(Calendar.MINUTE);

        mYear = currYear;
        // Calendar.MONTH is 0-based, so March (2) is stored as 3.
        mMonth = currMonth + 1;
        mDay = currDay;
        mHour = currHour;
        mMin = currMin;

        WheelView year = findViewById(R.id.year);
        WheelView month = findViewById(R.id.month);
        final WheelView day = findViewById(R.id.day);
        WheelView hour = findViewById(R.id.hour);
        WheelView min = findViewById(R.id.min);
        final String yearStr = getString(R.string.year);
        final String monthStr = getString(R.string.month);
        final String dayStr = getString(R.string.day);

        // Ten years from the current one: starting year Y gives Y through Y+9.
        mYearData = getWheelData(currYear, 10, yearStr);
        year.setTextSize(20);
        year.setAdapter(new MyWheelAdapter<>(mYearData));
        year.setCurrentItem(0);
        year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem selectedItem = mYearData.get(index);
                mYear = selectedItem.num;
                TimeItem currMonthItem = mMonthData.get(month.getCurrentItem());
                mMonth = currMonthItem.num;
                // Index 0 is the starting year, so its starting month is restored; any later year
                // resets the month to its first item.
                if (index != 0) {
                    month.setCurrentItem(0);
                    mMonth = mMonthData.get(0).num;
                } else {
                    // month items hold 1-based numbers, currMonth is 0-based
                    month.setCurrentItem(getTimeItemIndex(mMonthData, currMonth + 1));
                    mMonth = mMonthData.get(month.getCurrentItem()).num;
                }
                Calendar cal = (Calendar) Calendar.getInstance().clone();
                cal.set(Calendar.YEAR, mYear);
                cal.set(Calendar.MONTH, mMonth - 1);
                // Rebuilds the day wheel to fit the chosen month, e.g. 29 items for February of a
                // leap year.
                int maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                day.setAdapter(new MyWheelAdapter<>(getWheelData(1, maxDayOfMonth, dayStr)));
                day.setCurrentItem(0);
            }
        });

        mMonthData = getWheelData(1, 12, monthStr);
        month.setTextSize(20);
        month.setAdapter(new MyWheelAdapter<>(mMonthData));
        month.setCurrentItem(currMonth);
        mMonth = mMonthData.get(month.getCurrentItem()).num;
        month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem selectedItem = mMonthData.get(index);
                mMonth = selectedItem.num;

                Calendar cal = (Calendar) Calendar.getInstance().clone();
                cal.set(Calendar.YEAR, mYear);
                // The day is set to 1 before the month so a short month does not roll over: on the
                // 31st, setting February would otherwise move the lenient calendar into March and
                // give the wrong day count.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, mMonth - 1); // Month.value 范围： 0 to 11
                int maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                day.setAdapter(new MyWheelAdapter<>(getWheelData(1, maxDayOfMonth, dayStr)));
                // Returning to the starting month restores the starting day; other months start at
                // day 1.
                if (currMonth == (mMonth -1)) {
                    day.setCurrentItem(currDay - 1);
                } else {
                    day.setCurrentItem(0);
                }
            }
        });

        // The first day list uses the starting month's length and carries no label.
        mDayData = getWheelData(1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setTextSize(20);
        day.setAdapter(new MyWheelAdapter<>(mDayData));
        day.setCurrentItem(currDay - 1);
        mDay = mDayData.get(day.getCurrentItem()).num;
        day.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads through the wheel's current adapter, not mDayData, because year and month
                // changes replace the day adapter with a new list.
                MyWheelAdapter adapter = (MyWheelAdapter) day.getAdapter();
                if (adapter != null) {
                    TimeItem selectedItem = (TimeItem) adapter.getItem(index);
                    if (selectedItem != null) {
                        mDay = selectedItem.num;
                    }
                }
            }
        });

        // The count is 24 starting at 0, so items are hours 0 to 23 and each item's index equals
        // its hour.
        mHourData = getWheelData(0, 24);
        hour.setAdapter(new MyWheelAdapter<>(mHourData));
        hour.setTextSize(20);
        hour.setCurrentItem(currHour);
        mHour = mHourData.get(hour.getCurrentItem()).num;
        hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem selectedItem = mHourData.get(index);
                mHour = selectedItem.num;
            }
        });

        // The count is 59 starting at 0, so items run from 0 to 58.
        mMinData = getWheelData(0, 59);
        min.setTextSize(20);
        min.setCurrentItem(currMin);
        min.setAdapter(new MyWheelAdapter<>(mMinData));
        // The size check covers a current index past the end of the list.
        if (mMinData != null && mMinData.size() > min.getCurrentItem()) {
            mMin = mMinData.get(min.getCurrentItem()).num;
        }
        min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                TimeItem selectedItem = mMinData.get(index);
                mMin = selectedItem.num;
            }
        });

    }

    /**
     * Linear search by number; returns -1 when the list is null or has no match.
     */
    private int getTimeItemIndex(List<TimeItem> data, int num) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).num == num) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Whole hours from now to the wheel selection; integer division truncates toward zero, so 90
     * minutes ahead gives 1.
     */
    private long getTimeDiff() {
        Calendar now = Calendar.getInstance();
        long nowMillis = now.getTimeInMillis();
        Calendar endCal = Calendar.getInstance();
        endCal.set(mYear, mMonth - 1, mDay, mHour, mMin);
        long endMillis = endCal.getTimeInMillis();
        return (endMillis - nowMillis) / 1000 / 60 / 60;
    }

    /**
     * Dispatches on the tapped view's id; unknown ids do nothing.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.startTimeContainer) {
            showTimePicker(false);
        } else if (id == R.id.endTimeContainer) {
            showTimePicker(true);
        } else if (id == R.id.startReminderLayout) {
            showTaskRemindDialog();
        } else if (id == R.id.endReminderLayout) {
            showEndReminderDialog();
        } else if (id == R.id.tv_confirm) {
            chooseTarget();
        } else if (id == R.id.tv_cancel) {
            showBackDialog();
        }
    }

    /**
     * The left button only closes the dialog; the right button closes it and then leaves through
     * back().
     */
    private void showBackDialog() {
        final DialogManager manager = new DialogManager(this);
        manager.setTitle(R.string.hint);
        manager.setContent(R.string.whether_to_give_up_editing);
        manager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.dismiss();
            }
        });
        manager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.dismiss();
                back();
            }
        });
        manager.show();
    }

    /**
     * Returns the stored time and chosen targets to the caller with RESULT_OK. Regions and admins
     * are added only when non-null, while users is always put.
     */
    @Override
    public void back() {
        Intent intent = getIntent();
        intent.putExtra("time", time);
        putData(intent, "regions", regions);
        putData(intent, "admins", admins);
        intent.putParcelableArrayListExtra("users", users);
        setResult(RESULT_OK, intent);
        super.back();
    }

    private void putData(Intent intent, String tag, ArrayList<TaskMgrTarget> data) {
        if (data != null) {
            intent.putParcelableArrayListExtra(tag, data);
        }
    }

    /**
     * The flag must be set before show() so the shared callback writes the right field. A picker
     * that is already showing is not shown again.
     */
    private void showTimePicker(boolean isEnd) {
        mIsEndTime = isEnd;

        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    private void showTaskRemindDialog() {
        if (!mStartReminderPicker.isShowing()) {
            mStartReminderPicker.show();
        }
    }

    private void showEndReminderDialog() {
        if (!mEndReminderPicker.isShowing()) {
            mEndReminderPicker.show();
        }
    }

    /**
     * Wheel entry pairing a number with a unit label.
     */
    public static class TimeItem {
        int num;
        String label = "";

        @Override
        public String toString() {
            String timeNum = "";
            // Numbers below 10 get a leading zero: 5 with label "h" prints "05h".
            if (num < 10) {
                timeNum = "0" + num;
            } else {
                timeNum = "" + num;
            }
            return timeNum + label;
        }

        /**
         * Equality and hash use only num, so indexOf finds an item by number whatever its label.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TimeItem timeItem = (TimeItem) o;

            return num == timeItem.num;

        }

        @Override
        public int hashCode() {
            return num;
        }
    }

    /**
     * Wraps the given list by reference; getItemsCount reports 0 for a null list.
     */
    private class MyWheelAdapter<T> implements WheelAdapter<T> {
        private List<T> mData = new ArrayList<>();

        public MyWheelAdapter(List<T> data) {
            mData = data;
        }

        @Override
        public int getItemsCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public T getItem(int index) {
            return mData.get(index);
        }

        @Override
        public int indexOf(T o) {
            return mData.indexOf(o);
        }
    }

    /**
     * Zero-pads each field: month 3, day 5, hour 9, minute 7 print as "03-05 09:07" after a
     * four-digit year.
     */
    private String getTimeStr() {
        return String.format("%04d-%02d-%02d %02d:%02d", mYear, mMonth, mDay, mHour, mMin);
    }

    private List<TimeItem> getWheelData(int start, int maxNum) {
        return getWheelData(start, maxNum, "");
    }

    /**
     * maxNum is an item count, not an upper bound: start 1 and count 12 give 1 to 12. An empty
     * label leaves each item's default empty label.
     */
    private List<TimeItem> getWheelData(int start, int maxNum, String label) {
        List<TimeItem> data = new ArrayList<>();

        for (int i = 0; i < maxNum; i++) {
            TimeItem item = new TimeItem();
            item.num = start + i;
            if (!TextUtils.isEmpty(label)) {
                item.label = label;
            }
            data.add(item);
        }
        return data;
    }

    /**
     * Only extras present in the result replace the stored lists, so missing ones keep their
     * earlier values.
     */
    private void updateActivityResult(Intent data) {
        if (data != null) {
            if (data.hasExtra("regions")) {
                regions = data.getParcelableArrayListExtra("regions");
            }
            if (data.hasExtra("admins")) {
                admins = data.getParcelableArrayListExtra("admins");
            }
            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
            // A true "destroy" flag from the targets screen closes this screen as well and passes
            // the flag on.
            if (data.hasExtra("destroy") && data.getBooleanExtra("destroy", false)) {
                destroyAndFinish();
            }
        }
    }

    /**
     * Reuses the launching intent so its extras go back to the caller with the flag.
     */
    private void destroyAndFinish() {
        Intent data = getIntent();
        data.putExtra("destroy", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sends the upload file, formatted deadline and both reminder categories; the start time and
     * each target list are added only when set, so the targets screen can show earlier choices.
     */
    private void chooseTarget() {
        final TaskMgrVoiceTargetsActivity_.IntentBuilder_ builder = TaskMgrVoiceTargetsActivity_.intent(this)
                .uploadFile(uploadFile)
                .endTime(DateUtils.getTimeStr(mEndTime))
                .remindType(mStartReminderCategory)
                .endRemindType(mEndReminderCategory);
        if (mStartTime != null) {
            builder.startTime(DateUtils.getTimeStr(mStartTime));
        }

        if (regions != null) {
            builder.regions(regions);
        }
        if (admins != null) {
            builder.admins(admins);
        }
        if (users != null) {
            builder.users(users);
        }
        builder.startForResult(REQUEST_CHOOSE_TARGET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results and other request codes are left to the superclass only.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_TARGET:
                    updateActivityResult(data);
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two hours in milliseconds, matching the picker's earliest selectable time.
     */
    private long getStartDelay() {
        return 2 * 60 * 60 * 1000L;
    }

}

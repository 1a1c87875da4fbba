/*
 * Shows a month calendar of the days the user has signed in. onCreate first sends a sign-in
 * request and ignores its reply. It then asks the server for the current month's signed days and
 * marks them on the calendar. Each time the calendar reports a new month, the same query runs for
 * that month and the month label is updated. cv_signMoth and tv_month are only usable after
 * setContentView runs, because the subclass binds them when the content view changes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SignMothBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SignMonthParam;
import com.renrevia.app.folk.common.net.result.SignMonthResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.ui.view.CalendarView.ScheduleCalendarView;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;

/**
 * 签到日历
 */
public class SignMothActivity extends BaseActivity {
    /**
     * Null until setContentView runs; after that the subclass looks both views up from the layout.
     */
    ScheduleCalendarView cv_signMoth;
    TextView tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_moth);
        // Sent before the month query and handled separately; both calls are asynchronous, so
        // their replies can arrive in either order.
        doSign();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTitleText("签到详情");
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads 2 and becomes 3. The query string is
        // then year + "-03-01", and the label reads "3月份".
        int month = calendar.get(Calendar.MONTH) + 1;
        getMothData(year + "-" + twoString(month) + "-01");
        tv_month.setText(month + "月份");
        cv_signMoth.setOnMonthChangeListener(new ScheduleCalendarView.OnMonthChangeListener() {
            @Override
            public void OnMonthChange(String month) {
                Log.e("aaa", month);
                getMothData(month + "-01");
                // The month string is read as "yyyy-MM". Characters 5 and 6 are the month digits,
                // so "07" parses to 7 and the label becomes "7月份". A string shorter than seven
                // characters makes substring throw.
                tv_month.setText(Integer.parseInt(month.substring(5, 7)) + "月份");
            }
        });

    }

    /**
     * Queries signed days for the month that starts on monName, sending the session id with it.
     * Only a non-null response with status 1 updates the calendar. Failures and other statuses
     * leave the calendar showing what it had before.
     */
    void getMothData(String monName) {
        SignMonthParam param = new SignMonthParam(myPrefs.sessionId().get(), monName);
        Call<SignMonthResult> call = userBiz.signMonth(param);
        call.enqueue(new MyCallback<SignMonthResult>(this, call) {
            @Override
            public void onSuccessRequest(SignMonthResult response) {
                if (response != null && response.getStatus() == 1) {
                    SignMothBean data = response.getData();
                    cv_signMoth.setSignedDay(data.getSignMon());

                }
            }

            @Override
            public void onFailureRequest(Call<SignMonthResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * 数字为两位数
     */
    public String twoString(int i) {
        // Pads to two digits for the date string, so 3 becomes "03" and 12 stays "12".
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    /**
     * Posts the session id to the sign-in endpoint. All three callbacks are empty, so neither
     * success nor failure changes the screen.
     */
    void doSign() {//签到请求
        SessionIdParam param = new SessionIdParam(myPrefs.sessionId().get());
        Call<SignResult> call = userBiz.signStart(param);
        call.enqueue(new MyCallback<SignResult>(this, call) {
            @Override
            public void onSuccessRequest(SignResult response) {

            }

            @Override
            public void onFailureRequest(Call<SignResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

}

/*
 * Checks the points screen against changes posted to FolkServer with addPoint, and the sign-in
 * screen, which the test starts through its generated intent builder. The shown total is the sum
 * of the changes, and each change is one row whose amount carries a plus sign when positive. The
 * sign-in screen is opened twice on the same day. Both openings must show 10 points, the month
 * calendar must mark today, and the points list must hold a single sign-in row.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.MyPointsActivity_;
import com.renrevia.app.folk.common.ui.activity.SignActivity_;
import com.renrevia.app.folk.common.ui.activity.SignMothActivity_;
import com.renrevia.app.folk.common.ui.view.CalendarView.ScheduleCalendarView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2.9: Mine → my points shows the total and each change the server holds for me. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    @Test
    public void showMyPointsAndTheirHistory() throws Exception {
        Fragment mine = Account.mine();
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        // +10 and -3 sum to 7, the total checked below.
        AppHost.post("addPoint", "{\"sessionId\":\"" + session + "\",\"bonusChange\":10,\"ruleDesc\":\"每日签到\"}");
        AppHost.post("addPoint", "{\"sessionId\":\"" + session + "\",\"bonusChange\":-3,\"ruleDesc\":\"兑换礼品\"}");

        Activity points = Account.open(mine, R.id.ll_my_points);
        assertTrue(points instanceof MyPointsActivity_);
        TextView total = points.findViewById(R.id.tv_my_point);
        assertTrue("total shown", AppHost.waitFor(() -> "7".equals(total.getText().toString())));
        // The total is also stored in LoginUserPrefs_ as userPoints.
        assertEquals(7, new LoginUserPrefs_(points).userPoints().get().intValue());
        RecyclerView list = points.findViewById(R.id.rv_my_points);
        assertEquals(2, list.getAdapter().getItemCount());
        // Visible texts are read only after a pause, once the rows are laid out.
        AppHost.settle(500);
        List<String> shown = AppHost.visibleTexts(points);
        assertTrue(shown.toString(), shown.contains("兑换礼品") && shown.contains("-3"));
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("+10"));
    }

    /** A change of no points shows its amount, 0, like any other change. */
    @Test
    public void aChangeOfNoPointsShowsZero() throws Exception {
        Fragment mine = Account.mine();
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        AppHost.post("addPoint", "{\"sessionId\":\"" + session + "\",\"bonusChange\":0,\"ruleDesc\":\"抽奖未中奖\"}");

        Activity points = Account.open(mine, R.id.ll_my_points);
        RecyclerView list = points.findViewById(R.id.rv_my_points);
        // The adapter can still be null while the screen loads, hence the null check before the
        // rows are counted.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        AppHost.settle(500);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // settle above comes first.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_points_add_or_reduce)).getText().toString());
    }

    /** Sign-in (nothing in the app starts SignActivity: its intent builder): a day's sign-in earns its points once,
     *  the month's calendar marks the day, my points list the sign-in. */
    @Test
    public void signInMarksTheDayAndEarnsPointsOnce() throws Exception {
        Fragment mine = Account.mine();
        // The second opening repeats the same day's sign-in; an unchanged 10 points and 0 draws
        // show that it earned nothing more.
        for (int open = 0; open < 2; open++) {
            SignActivity_.intent(mine.getActivity()).start();
            Activity sign = AppHost.next(mine.getActivity());
            TextView points = sign.findViewById(R.id.tv_point);
            // The text must match exactly, including the two spaces before the number.
            assertTrue(points.getText().toString(), AppHost.waitFor(() -> "剩余积分  10".equals(points.getText().toString())));
            assertEquals("还能抽0次", ((TextView) sign.findViewById(R.id.tv_restChange)).getText().toString());
            if (open == 1) {
                ListView ways = sign.findViewById(R.id.lv_AddPoint);
                // The first way of earning points opens SignMothActivity_.
                ways.performItemClick(ways.getChildAt(0), 0, 0);
                Activity month = AppHost.next(sign);
                assertTrue(month instanceof SignMothActivity_);
                // mSignedDays is private to ScheduleCalendarView, so it is read by reflection;
                // renaming the field breaks this test.
                Field signed = ScheduleCalendarView.class.getDeclaredField("mSignedDays");
                signed.setAccessible(true);
                Set<?> days = (Set<?>) signed.get(month.findViewById(R.id.cv_signMoth));
                // Today's day of the month comes from the default calendar; the set is read once
                // and polled until it holds that day.
                int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                assertTrue("today marked", AppHost.waitFor(() -> days.contains(today)));
            }
        }
        Activity points = Account.open(mine, R.id.ll_my_points);
        TextView total = points.findViewById(R.id.tv_my_point);
        // Two openings still give a total of 10 and one row.
        assertTrue("total shown", AppHost.waitFor(() -> "10".equals(total.getText().toString())));
        AppHost.settle(500);
        List<String> shown = AppHost.visibleTexts(points);
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("+10"));
        assertEquals(1, ((RecyclerView) points.findViewById(R.id.rv_my_points)).getAdapter().getItemCount());
    }
}

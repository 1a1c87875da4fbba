/*
 * Drives the alarm records screen through the running app. Alarms are posted straight to the
 * server under the logged-in session, then reached from the Service tab's alarm banner. One test
 * checks that the sender's list holds both alarms and that the first row shows only its own
 * in-progress views and opens the details. The other posts an alarm as the first resident and logs
 * in as a registered relative to find it on the received page. Lists are located by walking the
 * view tree for the first shown RecyclerView, because the records screen pages its lists.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmInfoList02Activity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.45: Service tab → the open-alarm banner → the alarm records on "my sent" → one record's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmRecordsTest {

    @Test
    public void sentAlarmIsListedAndOpens() throws Exception {
        Activity main = SafetyHost.loggedIn();
        // The session id comes from the login prefs, so the alarms posted below belong to this
        // logged-in user.
        String session = new LoginUserPrefs_(main).sessionId().get();
        // Two alarms of different types are posted, so the sent list must later count exactly two.
        AppHost.post("AlarmPost", "{\"sessionId\":\"" + session + "\",\"type\":2,\"latitude\":\"39.9\",\"longitude\":\"116.4\"}");
        AppHost.post("AlarmPost", "{\"sessionId\":\"" + session + "\",\"type\":0,\"latitude\":\"39.9\",\"longitude\":\"116.4\"}");

        Fragment service = AppHost.tab(main, 1);
        service.getView().findViewById(R.id.rl_has_alarm).performClick();
        Activity records = AppHost.next(main);
        // The activity is passed as the message, so a wrong screen is named when the check fails.
        assertTrue(String.valueOf(records), records instanceof AlarmInfoList02Activity_);
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(records).toString(), AppHost.visibleTexts(records).contains("报警信息"));

        // Only the shown page's list is found, so this is the sent list on the page open by
        // default.
        RecyclerView sent = visibleList(records);
        // Rows arrive from the server asynchronously, so the count is polled rather than read
        // once.
        assertTrue("my two alarms", AppHost.waitFor(() -> sent.getAdapter().getItemCount() == 2));
        assertTrue(AppHost.visibleTexts(records).toString(), AppHost.visibleTexts(records).contains("李四"));
        assertTrue("each row names its number", AppHost.visibleTexts(records).contains("110"));

        // the newest (110) first, a row of its own type alone; its details open
        View row = sent.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("进行中") && !AppHost.texts(row).contains("已完成"));
        // An id from another row layout must be absent, which shows the adapter built this row
        // with its own view type.
        assertNull("no other row type's views", row.findViewById(R.id.tv_title));
        row.performClick();
        Activity detail = AppHost.next(records);
        assertTrue(String.valueOf(detail), detail instanceof AlarmDetailActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("智慧110")));
    }

    @Test
    public void aRelativesAlarmIsReceived() throws Exception {
        Activity mine = SafetyHost.loggedIn(); // the first resident, whose seeded relatives include 13700000001
        String session = new LoginUserPrefs_(mine).sessionId().get();
        // The relative is registered after the first resident has logged in, and before the alarm
        // is posted.
        AppHost.register("13700000001", "secret1", "张秀英", 9);
        AppHost.post("AlarmPost", "{\"sessionId\":\"" + session + "\",\"type\":1,\"latitude\":\"39.9\",\"longitude\":\"116.4\"}");

        Activity main = AppHost.logIn("13700000001", "secret1");
        AppHost.tab(main, 1).getView().findViewById(R.id.rl_has_alarm).performClick();
        Activity records = AppHost.next(main);
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.viewPager)).setCurrentItem(0);
        AppHost.settle(1500);
        // The search starts at that fragment's own view, so it cannot return a list from the other
        // page.
        RecyclerView received = find(AppHost.fragment(records, "AlarmInfoListFragment_").getView());
        assertTrue("the relative's alarm is received", AppHost.waitFor(() -> received.getAdapter().getItemCount() == 1));
        assertTrue(AppHost.visibleTexts(records).toString(), AppHost.visibleTexts(records).contains("李四"));
    }

    /**
     * Returns the first shown RecyclerView in the window, searching depth first, or null if there
     * is none.
     */
    private static RecyclerView visibleList(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static RecyclerView find(View view) {
        // A hidden view cuts off its whole subtree, so lists on pages that are not shown are never
        // returned.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are tried in layout order, so the first shown list in that order wins.
                RecyclerView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Tests task execution under Robolectric against FolkServer. A resident opens an assigned task
 * from the news tab's messages, starts it and reports a work summary, and the task's status and
 * the stored summary are checked on the server. The patrol test steps the task through accepting
 * and starting, opens patrol, and switches tracking on and off to check that the refresh thread
 * ends. A further test creates a tracked task with no places through the manager endpoint and
 * opens patrol for it. The task helper looks up the seeded task 701 among the server's records.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.BaiduMapBaseActivity;
import com.renrevia.app.folk.common.ui.activity.PatrolTaskActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskSummaryAddActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.56: open an assigned task from its message (the news tab's bell), start it and report a work summary. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecuteTest {

    @Test
    public void startATaskAndReportOnIt() throws Exception {
        Activity main = Resident.logIn();
        // tab returns an object whose view holds the bell; index 3 is the news tab.
        AppHost.tab(main, 3).getView().findViewById(R.id.rl_alarm).performClick(); // the news tab's bell
        Activity messages = AppHost.next(main);
        assertTrue("messages listed", AppHost.waitFor(() -> AppHost.visibleTexts(messages).contains("您有一条新的任务")));
        AppHost.clickText(messages, "您有一条新的任务");
        Activity details = AppHost.next(messages);
        assertTrue(details instanceof TaskDetailsActivity_);
        assertTrue("task shown", AppHost.waitFor(() ->
                "巡查幸福路消防通道".equals(((TextView) details.findViewById(R.id.tv_type_title)).getText().toString())));

        details.findViewById(R.id.ll_submit).performClick();
        // One click on ll_submit moves the seeded task to status 1 on the server.
        assertTrue("task started", AppHost.waitFor(() -> task().get("status").getAsInt() == 1));
        // The details screen must also reload and show the new status.
        assertTrue("the reloaded details say so", AppHost.waitFor(() ->
                "已开始".equals(((TextView) details.findViewById(R.id.tv_status)).getText().toString())));

        details.findViewById(R.id.ll_report).performClick();
        Activity report = AppHost.next(details);
        assertTrue(report instanceof TaskSummaryAddActivity_);
        // A confirm with an empty summary only shows a toast; the stored report is checked after
        // the text is typed.
        report.findViewById(R.id.tv_confirm).performClick();
        assertEquals("an empty summary is refused", "请输入任务总结", ShadowToast.getTextOfLatestToast());
        AppHost.text(report, R.id.et_content, "已清理两处占道杂物");
        report.findViewById(R.id.tv_confirm).performClick();
        assertTrue("summary stored", AppHost.waitFor(() -> FolkServer.records("task_report").size() == 1));
        JsonObject summary = FolkServer.records("task_report").get(0);
        // The summary belongs to the task that was opened, the seeded task 701.
        assertEquals(701L, summary.get("taskId").getAsLong());
        assertEquals("已清理两处占道杂物", summary.get("content").getAsString());
        assertTrue(AppHost.waitFor(report::isFinishing));
    }

    @Test
    public void patrolATrackedTask() throws Exception {
        Activity main = Resident.logIn();
        AppHost.tab(main, 3).getView().findViewById(R.id.rl_alarm).performClick();
        Activity messages = AppHost.next(main);
        assertTrue("messages listed", AppHost.waitFor(() -> AppHost.visibleTexts(messages).contains("您有一条新的任务")));
        AppHost.clickText(messages, "您有一条新的任务");
        Activity details = AppHost.next(messages);
        TextView submit = details.findViewById(R.id.tv_submit);
        assertTrue("task shown", AppHost.waitFor(() ->
                details.getString(R.string.receive_task).equals(submit.getText().toString())));
        View patrol = details.findViewById(R.id.ll_patrol);
        details.findViewById(R.id.ll_submit).performClick(); // 接受任务
        // The first click accepts the task, and the label changes to begin_execution.
        assertTrue(AppHost.waitFor(() -> details.getString(R.string.begin_execution).equals(submit.getText().toString())));
        // Patrol stays GONE until the task is running.
        assertEquals("no patrol before the task runs", View.GONE, patrol.getVisibility());

        details.findViewById(R.id.ll_submit).performClick(); // 开始执行
        assertTrue("patrol offered once the task runs", AppHost.waitFor(() -> patrol.getVisibility() == View.VISIBLE));
        // Two clicks leave the task at status 2, while the first test's single click stopped at 1.
        assertEquals(2, task().get("status").getAsInt());
        patrol.performClick();
        Activity walk = AppHost.next(details);
        assertTrue(String.valueOf(walk), walk instanceof PatrolTaskActivity_);
        // The patrol screen gets the task id and, under OBJECT, the seeded task's two places.
        assertEquals(701L, walk.getIntent().getLongExtra("id", 0));
        assertEquals(2, walk.getIntent().getParcelableArrayListExtra("OBJECT").size());

        // The track switched on and off again: the thread that polled it while it ran ends (it waited in its looper
        // for good, holding the screen).
        BaiduMapBaseActivity map = (BaiduMapBaseActivity) walk;
        View track = walk.findViewById(R.id.cb_guiji);
        track.performClick(); // on
        // Both the started flag and the toggle still being shown are required.
        assertTrue("tracking", AppHost.waitFor(() -> map.isTraceStarted && track.isShown()));
        // The thread is kept in a local variable so that its end can be checked after tracking
        // stops.
        Thread refresh = map.refreshThread;
        assertTrue(refresh.isAlive());
        track.performClick(); // off
        assertTrue("tracking stopped", AppHost.waitFor(() -> !map.isTraceStarted && track.isShown()));
        assertTrue("the refresh thread ended", AppHost.waitFor(() -> !refresh.isAlive()));
    }

    /** A tracked task as the manager's form sends it, with no places: patrol opens with none (it crashed on the missing list). */
    @Test
    public void patrolATrackedTaskWithoutPlaces() throws Exception {
        Resident.logIn();
        // The session id is read from the login preferences that Resident.logIn just stored.
        String session = new LoginUserPrefs_(RuntimeEnvironment.getApplication()).sessionId().get();
        // The body has track set to 1 and no list of places, as the manager's form sends it.
        AppHost.post("taskMgrCreate", "{\"sessionId\":\"" + session + "\",\"title\":\"巡查东湖路\",\"content\":\"沿路巡查\","
                + "\"track\":1,\"users\":[{\"id\":" + AppHost.userId(Resident.PHONE) + "}]}");
        long id = 0;
        // The id of the record titled 巡查东湖路 is kept; if no record has that title, id stays 0.
        for (JsonObject t : FolkServer.records("task")) {
            id = "巡查东湖路".equals(t.get("title").getAsString()) ? t.get("id").getAsLong() : id;
        }
        // The details screen is built straight from its intent with the task id, in place of
        // clicking a message.
        Activity details = Robolectric.buildActivity(TaskDetailsActivity_.class, // as its task message opens it
                TaskDetailsActivity_.intent(RuntimeEnvironment.getApplication()).mTaskId(id).get()).setup().get();
        TextView submit = details.findViewById(R.id.tv_submit);
        assertTrue("task shown", AppHost.waitFor(() ->
                details.getString(R.string.receive_task).equals(submit.getText().toString())));
        details.findViewById(R.id.ll_submit).performClick(); // 接受任务
        assertTrue(AppHost.waitFor(() -> details.getString(R.string.begin_execution).equals(submit.getText().toString())));
        details.findViewById(R.id.ll_submit).performClick(); // 开始执行
        View patrol = details.findViewById(R.id.ll_patrol);
        assertTrue("patrol offered once the task runs", AppHost.waitFor(() -> patrol.getVisibility() == View.VISIBLE));
        patrol.performClick();
        Activity walk = AppHost.next(details);
        assertTrue(String.valueOf(walk), walk instanceof PatrolTaskActivity_);
        // Patrol opens for the new task even though it has no places.
        assertEquals(id, walk.getIntent().getLongExtra("id", 0));
    }

    /**
     * Returns the seeded task 701 from the server's task records, or null when it is absent, which
     * callers would then dereference.
     */
    private static JsonObject task() {
        for (JsonObject t : FolkServer.records("task")) {
            if (t.get("id").getAsLong() == 701L) {
                return t;
            }
        }
        return null;
    }
}

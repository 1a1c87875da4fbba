/*
 * Tests task management under Robolectric against FolkServer. The main test has a manager create a
 * task, check the required receiver, pick one in the target chooser and confirm; it then checks
 * the stored task and opens the new task's details from the reloaded list. The chooser's result is
 * passed back through a Parcel round trip, as it would cross processes on a device. The second
 * test seeds ten tasks to check that loading more adds the eleventh without repeats. The third
 * puts a clip in the video folder and checks that the file chooser offers it and returns its path.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.SharpChooseFileActivity_;
import com.renrevia.app.folk.common.ui.activity.TargetListActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskMgrCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskMgrDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskMgrListActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.57: a manager creates a task from the task list, choosing its receiver, and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class TaskManageTest {

    @Test
    public void createATaskForAChosenPerson() throws Exception {
        Resident.logIn();
        // The controller is kept so the list can be paused and resumed after the task is created,
        // which reloads it.
        ActivityController<TaskMgrListActivity_> listController = Robolectric.buildActivity(TaskMgrListActivity_.class,
                TaskMgrListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        Activity list = listController.get();
        AppHost.settle(1000);
        list.findViewById(R.id.tv_new_task).performClick();
        Activity create = AppHost.next(list);
        assertTrue(create instanceof TaskMgrCreateActivity_);
        AppHost.settle(500);
        AppHost.text(create, R.id.et_title, "清理楼道杂物");
        AppHost.text(create, R.id.et_content, "本周五前清理3号楼楼道");
        create.findViewById(R.id.submitView).performClick();
        // Title and content alone are refused until a receiver is chosen.
        assertEquals("a receiver is required", "请选择接收对象", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.chooseTargetLayout).performClick();
        // The chooser is started for a result, so it is built by hand from that intent and its
        // result is fed back to the form.
        Intent chooserIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(TargetListActivity_.class.getName(), chooserIntent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(TargetListActivity_.class, chooserIntent).setup().get();
        AppHost.settle(1000);
        ViewGroup tabs = chooser.findViewById(R.id.ll_tab);
        // The second tab lists people.
        tabs.getChildAt(1).performClick();
        ListView people = chooser.findViewById(R.id.lv);
        assertTrue("people listed", AppHost.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 5)); // the resident, the three staff and the shop owner
        // Row 0 is chosen, and the stored receiver is later compared with the first user record.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        chooser.findViewById(R.id.tv_submit).performClick();
        // the result crosses processes on a device: it arrives as a copy, not as the lists the chooser was handed
        Parcel parcel = Parcel.obtain();
        // The result intent is written to a Parcel and the position is reset to 0 before reading,
        // so the form gets a rebuilt copy.
        shadowOf(chooser).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(create).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(),
                Intent.CREATOR.createFromParcel(parcel));
        AppHost.settle(200);
        assertTrue(AppHost.visibleTexts(create).toString(), AppHost.visibleTexts(create).contains(Resident.NAME));

        create.findViewById(R.id.submitView).performClick();
        // Submitting opens a confirm dialog, and the task is sent only after its tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The seeded task 701 plus the new one gives 2 records.
        assertTrue("task stored", AppHost.waitFor(() -> FolkServer.records("task").size() == 2));
        JsonObject task = null;
        // The record whose id is not 701 is the new task.
        for (JsonObject t : FolkServer.records("task")) {
            if (t.get("id").getAsLong() != 701L) {
                task = t;
            }
        }
        assertEquals("清理楼道杂物", task.get("title").getAsString());
        assertEquals("本周五前清理3号楼楼道", task.get("content").getAsString());
        List<JsonObject> users = FolkServer.records("user");
        assertEquals(users.get(0).get("id").getAsLong(),
                task.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsLong());
        // The deadline was never typed, yet it must be present and not empty.
        assertTrue(task.get("deadline").getAsString().length() > 0);

        // back on the list, the new task opens its details
        listController.pause().resume();
        ListView tasks = list.findViewById(R.id.lv_task);
        assertTrue("listed", AppHost.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 2));
        // Searches for the row showing the new title. The loop stops at the last row, so when no
        // row matches, the last one is clicked and the later title check fails.
        int row = 0;
        while (!AppHost.texts(tasks.getAdapter().getView(row, null, tasks)).contains("清理楼道杂物")
                && row < tasks.getAdapter().getCount() - 1) {
            row++;
        }
        tasks.performItemClick(tasks.getAdapter().getView(row, null, tasks), row, 0);
        Activity details = AppHost.next(list);
        assertTrue(String.valueOf(details), details instanceof TaskMgrDetailsActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("清理楼道杂物")));
        // a new task is newly assigned, at the priority the form gave (the first, 普通)
        assertTrue(AppHost.visibleTexts(details).toString(), AppHost.visibleTexts(details).containsAll(Arrays.asList("新指派", "普通")));
        ViewGroup headers = details.findViewById(R.id.ll_tab);
        ViewGroup panels = details.findViewById(R.id.fl_tab);
        // The details have three tab headers, each matching the panel at the same index in fl_tab.
        assertEquals(3, headers.getChildCount());
        headers.getChildAt(1).performClick();
        assertTrue("接收人员 shows its panel alone", panels.getChildAt(1).getVisibility() == View.VISIBLE
                && panels.getChildAt(0).getVisibility() == View.GONE);
    }

    /** Ten new tasks beside the seeded one: pulling up past the first page adds the eleventh, no repeats. */
    @Test
    public void moreTasksPageOnWithoutRepeats() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000111", "secret1", "王五", 9);
        // Ten tasks through the create endpoint. With the seeded task, that makes eleven.
        for (int i = 1; i <= 10; i++) {
            AppHost.post("taskMgrCreate", "{\"sessionId\":\"" + AppHost.session("13800000111", "secret1")
                    + "\",\"title\":\"清理楼道第" + i + "次\",\"content\":\"3号楼\"}");
        }
        AppHost.logIn("13800000111", "secret1");
        Activity list = Robolectric.buildActivity(TaskMgrListActivity_.class,
                TaskMgrListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        ListView tasks = list.findViewById(R.id.lv_task);
        // The first page holds 10 rows.
        assertTrue("the first page", AppHost.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 10));
        AppHost.loadMore(tasks, list.findViewById(R.id.refresh));
        // Loading more adds only the one remaining task, so 11 means no row from the first page
        // came back again.
        assertEquals("each task once", 11, tasks.getAdapter().getCount());
    }

    /** A clipped video in the camera album is offered by the form's file chooser and comes back chosen. */
    @Test
    public void attachAClippedVideo() throws Exception {
        Resident.logIn();
        Activity list = Robolectric.buildActivity(TaskMgrListActivity_.class,
                TaskMgrListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(1000);
        list.findViewById(R.id.tv_new_task).performClick();
        Activity create = AppHost.next(list);
        // The clip goes in the activity's own video folder, where the chooser looks for videos.
        File clip = new File(((BaseActivity) create).getSharpVideoDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // A few bytes are enough for the file to exist and be listed.
            out.write(new byte[]{0, 0, 0, 24});
        }
        create.findViewById(R.id.pictureView).performClick();
        // The dialog opened by pictureView offers ll_wenjian, which starts the file chooser for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wenjian).performClick();
        Intent chooserIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(SharpChooseFileActivity_.class, chooserIntent).setup().get();
        GridView videos = chooser.findViewById(R.id.gv_trimVideo);
        // The clip is the only video the chooser lists.
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        chooser.findViewById(R.id.tv_right_title).performClick();
        @SuppressWarnings("unchecked")
        List<FileBean> chosen = (List<FileBean>) shadowOf(chooser).getResultIntent().getSerializableExtra("FileBean");
        assertEquals(clip.getPath(), chosen.get(0).getFilePath());
    }
}

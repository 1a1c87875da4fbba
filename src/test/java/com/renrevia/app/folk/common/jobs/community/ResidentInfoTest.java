package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.EditContentActivity_;
import com.renrevia.app.folk.common.ui.activity.ResidentInfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.ResidentInfoListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.FolkServer;

/**
 * 2.63: the resident information form, opened from its list's "add": every basic row is filled, text rows in the text editor, the others in the pickers that the
 * code lists (assets) feed, and the report stores the picked options' codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentInfoTest {

    @Test
    public void reportAResidentWithThePickedCodes() throws Exception {
        Resident.logIn();
        ActivityController<ResidentInfoListActivity_> lists = Robolectric.buildActivity(ResidentInfoListActivity_.class,
                ResidentInfoListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        Activity list = lists.get();
        list.findViewById(R.id.tv_confirm).performClick();
        Activity form = AppHost.next(list);
        assertTrue(String.valueOf(form), form instanceof ResidentInfoCreateActivity_);
        AppHost.settle(500);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        // born today, so the birthday picker's first date matches the ID number
        String idNumber = "330102" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "1234";
        String[] texts = {"周八", "周小八", idNumber, "13900000088"};
        ListView basic = form.findViewById(R.id.listView);
        for (int row = 0; row < basic.getAdapter().getCount(); row++) {
            basic.performItemClick(basic.getAdapter().getView(row, null, basic), row, row);
            Intent editor = nextEditor(form);
            if (editor == null) {
                AppHost.clickText(form, "确定"); // the picker opened by the row, at its first option
            } else {
                edit(form, editor, row < texts.length ? texts[row] : "101");
            }
        }
        form.findViewById(R.id.tv_submit).performClick();
        assertTrue("reported", AppHost.waitFor(() -> FolkServer.records("resident").size() == 1));
        JsonObject resident = FolkServer.records("resident").get(0);
        assertEquals("周八", resident.get("name").getAsString());
        assertEquals(1, resident.get("gender").getAsInt());
        assertEquals("01", resident.get("ethnicity").getAsString());
        assertEquals("10", resident.get("educationLevel").getAsString());
        assertEquals("330102", resident.get("nativePlace").getAsString());
        assertTrue(AppHost.waitFor(form::isFinishing));

        // back on the list, the resident shows; 移除 removes it
        lists.pause().resume();
        ListView rows = list.findViewById(R.id.pt_ListView);
        assertTrue("listed", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("周八", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_remove).performClick();
        assertTrue("removed", AppHost.waitFor(() -> FolkServer.records("resident").isEmpty()
                && rows.getAdapter().getCount() == 0));
    }

    /** 移除 tapped while the list reloads on coming back (onResume) removes the row it shows. */
    @Test
    public void removeARowWhileTheListReloads() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000089", "secret1", "周九", 9);
        AppHost.post("residentSubmit", "{\"sessionId\":\"" + AppHost.session("13800000089", "secret1")
                + "\",\"name\":\"周九\"}");
        AppHost.logIn("13800000089", "secret1");
        ActivityController<ResidentInfoListActivity_> lists = Robolectric.buildActivity(ResidentInfoListActivity_.class,
                ResidentInfoListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        ListView rows = lists.get().findViewById(R.id.pt_ListView);
        assertTrue("listed", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        lists.pause().resume();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_remove).performClick();
        assertTrue("removed", AppHost.waitFor(() -> FolkServer.records("resident").isEmpty()));
    }

    /** The text editor the row opened, if it opened one (other started screens, such as permission requests, pass). */
    private static Intent nextEditor(Activity form) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null
                    && EditContentActivity_.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        return null;
    }

    /** Types the text into the editor the row opened and hands its answer back to the form. */
    private static void edit(Activity form, Intent editorIntent, String text) throws Exception {
        Activity editor = Robolectric.buildActivity(EditContentActivity_.class, editorIntent).setup().get();
        AppHost.text(editor, R.id.et_content, text);
        editor.findViewById(R.id.tv_confirm).performClick();
        assertTrue(editor.isFinishing());
        Parcel parcel = Parcel.obtain();
        shadowOf(editor).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(form).receiveResult(editorIntent, shadowOf(editor).getResultCode(),
                Intent.CREATOR.createFromParcel(parcel));
    }
}

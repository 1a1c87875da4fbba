/*
 * Walks the relatives screens against the test server. The first test opens the list from the
 * fifth tab and deletes the first relative through a long press and a confirmation dialog,
 * checking the server's relative records afterwards. It then adds a relative through the list's
 * last row and opens the list again to find the new entry. The second test has another resident
 * link this one and send an alarm and a rescue request by direct posts, adds a stranger's rescue
 * request, and then checks that the service tab's message screen lists only the relative's two.
 * The fixed screen qualifiers give the lists a known size to lay out their rows in.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.RelativeFriendAddActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativeFriendRescueActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.25: my linked relatives are listed; a long press deletes one at the server; the last row opens the add screen, whose
 * relative (name, phone) is listed next time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RelativesTest {

    private static final String ME = "13800000031";

    @Test
    public void listDeleteAndAdd() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        // The seeded relatives belong to user 1001, so this resident must be the first the server
        // registers; the assertion stops the test early if it is not.
        assertEquals("the seed links its relatives to the first resident", 1001, AppHost.userId(ME));
        Activity main = AppHost.logIn(ME, "secret1");

        AppHost.tab(main, 4).getView().findViewById(R.id.ll_relative_friends).performClick();
        Activity relatives = AppHost.next(main);
        assertTrue(relatives instanceof RelativedFriendsActivity_);
        RecyclerView rows = relatives.findViewById(R.id.rv);
        // A count of 3 means the two seeded relatives plus the trailing add row; the adapter is
        // checked for null first because the list is filled asynchronously.
        assertTrue("two relatives and the add row", AppHost.waitFor(() -> rows.getAdapter() != null
                && rows.getAdapter().getItemCount() == 3 && AppHost.visibleTexts(relatives).contains("张秀英")));
        assertTrue(AppHost.visibleTexts(relatives).contains("13700000002"));

        // A long press on position 0, the first relative, opens the dialog whose tv_confirm sends
        // the delete to the server.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("deleted", AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2));
        // One relative record is expected to remain at the server, and the next line checks which
        // one it is.
        assertEquals(1, FolkServer.records("relative").size());
        assertEquals("张伟", FolkServer.records("relative").get(0).get("targetName").getAsString());

        // The pause lets the reloaded list bind; with one relative left, position 1 is now the add
        // row.
        AppHost.settle(300);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity add = AppHost.next(relatives);
        assertTrue(add instanceof RelativeFriendAddActivity_);
        AppHost.text(add, R.id.et_name, "王芳");
        AppHost.text(add, R.id.et_phone, "13700000009");
        add.findViewById(R.id.tv_submit).performClick();
        // The add screen finishes only once the save has completed, so waiting on isFinishing
        // waits for the server's answer.
        assertTrue("saved", AppHost.waitFor(add::isFinishing));

        // Opening the list again from the tab makes it load afresh, so the new relative comes from
        // the server and not from local state.
        AppHost.tab(main, 4).getView().findViewById(R.id.ll_relative_friends).performClick();
        Activity again = AppHost.next(main);
        RecyclerView listed = again.findViewById(R.id.rv);
        assertTrue("the new relative is listed", AppHost.waitFor(() -> listed.getAdapter() != null
                && listed.getAdapter().getItemCount() == 3 && AppHost.visibleTexts(again).contains("王芳")));
        assertTrue(AppHost.visibleTexts(again).contains("13700000009"));
    }

    /** 2.25/2.45: the service tab's message button lists what my relatives sent me for help: their alarms and rescue
     *  requests, not those of a stranger. */
    @Test
    public void helpSentByRelativesIsListed() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp("13700000001", "张秀英");
        String mother = AppHost.session("13700000001", "secret1");
        // The other resident adds this one as her relative by name and phone; that link is what
        // lets this resident see her help requests.
        AppHost.post("relativesAdd", "{\"sessionId\":\"" + mother + "\",\"targetName\":\"李四\",\"targetPhone\":\"" + ME + "\"}");
        AppHost.post("AlarmPost", "{\"sessionId\":\"" + mother + "\",\"type\":2,\"latitude\":\"30.29\",\"longitude\":\"120.19\"}");
        AppHost.post("rescueAlarm", "{\"sessionId\":\"" + mother + "\",\"type\":0,\"category\":0,\"latitude\":\"30.29\",\"longitude\":\"120.19\"}");
        // The stranger has no link to this resident, so their rescue request must not appear in
        // the list.
        Residents.signUp("13700000077", "路人甲");
        AppHost.post("rescueAlarm", "{\"sessionId\":\"" + AppHost.session("13700000077", "secret1")
                + "\",\"type\":0,\"category\":0,\"latitude\":\"30.29\",\"longitude\":\"120.19\"}");
        Activity main = AppHost.logIn(ME, "secret1");

        AppHost.tab(main, 1).getView().findViewById(R.id.v_msg).performClick();
        Activity rescue = AppHost.next(main);
        assertTrue(String.valueOf(rescue), rescue instanceof RelativeFriendRescueActivity_);
        RecyclerView rows = rescue.findViewById(R.id.rv);
        // Exactly two rows, the linked resident's alarm and her rescue request, identified by her
        // name and the rows' texts.
        assertTrue("my mother's alarm and rescue request", AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2
                && AppHost.visibleTexts(rescue).contains("张秀英") && AppHost.visibleTexts(rescue).contains("120")
                && AppHost.visibleTexts(rescue).contains("紧急求助")));
        // After a further pause, the count is checked again so that a late answer adding the
        // stranger's row would be caught.
        AppHost.settle(300);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}

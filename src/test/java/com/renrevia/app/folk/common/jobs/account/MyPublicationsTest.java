/*
 * Drives the Mine screen's publications and favourites lists against FolkServer and checks both
 * the adapter counts and the server's stored records after each action. Posts and favourites are
 * seeded with direct AppHost.post calls under the logged-in session. Rows are then removed through
 * each row's v_delete button followed by the tv_confirm button of the dialog it raises. Every UI
 * step is followed by an AppHost.waitFor poll before any assertion. The favourites screen, also a
 * MyPublishActivity_, is opened three times: for a moment favourite, for an activity favourite,
 * and as a fresh reload that shows the drop persisted.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** Job 2.8: Mine → my publications lists what I posted (delete one there); my favourites (drop one there). */
@RunWith(RobolectricTestRunner.class)
public class MyPublicationsTest {

    @Test
    public void myPublicationsAndFavourites() throws Exception {
        Fragment mine = Account.mine();
        // The session id comes from the login prefs of the Mine fragment's activity, so the seeded
        // posts and favourites belong to the same user whose lists are opened.
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        // Both posts are stored straight through the server API, so the publications list should
        // hold exactly these two rows.
        AppHost.post("momentSave", "{\"sessionId\":\"" + session + "\",\"content\":\"楼下的花开了\"}");
        AppHost.post("momentSave", "{\"sessionId\":\"" + session + "\",\"content\":\"寻找走失的小猫\"}");

        Activity publish = Account.open(mine, R.id.ll_publish);
        assertTrue(publish instanceof MyPublishActivity_);
        // The wait targets the second post's text, the one posted last.
        assertTrue("my posts listed, newest first",
                AppHost.waitFor(() -> AppHost.visibleTexts(publish).contains("寻找走失的小猫")));
        RecyclerView list = publish.findViewById(R.id.recyclerView);
        assertEquals("only mine", 2, list.getAdapter().getItemCount());

        // Child 0 is the top row; the assertions below show that deleting it removes the later
        // post and keeps the earlier one.
        View first = list.getChildAt(0);
        first.findViewById(R.id.v_delete).performClick();
        // The latest dialog is the confirmation raised by the delete tap; nothing else opens a
        // dialog in between.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue("deleted", AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1));
        String left = FolkServer.records("moment").toString();
        assertTrue(left.contains("楼下的花开了"));
        assertFalse(left.contains("寻找走失的小猫"));

        // Favouriting needs the moment's server id, so the surviving moment is looked up in the
        // server store by its content.
        long kept = FolkServer.records("moment").stream().filter(m -> m.toString().contains("楼下的花开了"))
                .findFirst().get().get("id").getAsLong();
        // A value of 1 with category Moment marks the kept post as a favourite of this session's
        // user.
        AppHost.post("momentCollected", "{\"sessionId\":\"" + session + "\",\"momentId\":" + kept
                + ",\"value\":1,\"category\":\"Moment\"}");
        Activity favourites = Account.open(mine, R.id.ll_collection);
        // Favourites reuse the same activity class as publications, opened from a different Mine
        // row.
        assertTrue(favourites instanceof MyPublishActivity_);
        assertTrue("my favourites listed", AppHost.waitFor(() -> AppHost.visibleTexts(favourites).contains("楼下的花开了")));
        RecyclerView favs = favourites.findViewById(R.id.recyclerView);
        assertEquals(1, favs.getAdapter().getItemCount());
        favs.getChildAt(0).findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("no longer a favourite", AppHost.waitFor(() -> favs.getAdapter().getItemCount() == 0));
        // Dropping the favourite must also empty the server's collect records, not just the
        // on-screen list.
        assertEquals(0, FolkServer.records("collect").size());

        // This favourites activity 801, which the server must already hold; its title is what the
        // next wait looks for.
        AppHost.post("activityCollected", "{\"sessionId\":\"" + session + "\",\"activityId\":801,\"value\":1}");
        Activity again = Account.open(mine, R.id.ll_collection);
        assertTrue("a favourite activity", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("重阳节敬老院慰问")));
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        // The activity favourite is the only row, so child 0 is the one dropped.
        rows.getChildAt(0).findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("dropped", AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 0));
        // A fresh screen is opened and AppHost.answered is awaited before counting, so a zero
        // count reflects the server's reply rather than the old adapter.
        Activity reloaded = Account.open(mine, R.id.ll_collection);
        assertTrue(AppHost.waitFor(() -> AppHost.answered(reloaded)));
        assertEquals("gone on reload", 0, ((RecyclerView) reloaded.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}

/*
 * Opens the news tab's message list and checks that tapping a withdrawn-task message only shows a
 * toast. It then removes that message with its row's remove button and opens the notice message,
 * which marks it read. The clear-all action is tried twice: once cancelled, which keeps the
 * messages, and once confirmed, which empties them at the server. Each step is checked against the
 * server's message records, and the list is finally rebuilt to show it is empty.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.MessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.20: the news tab's bell lists the user's system messages; a notice message opens the notice. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void bellListsMessages() throws Exception {
        Activity main = FeedHost.login();
        // the seeded messages are addressed to the first resident the server registers
        assertEquals(1001L, FolkServer.records("user").get(0).get("id").getAsLong());
        Fragment news = AppHost.tab(main, 3);
        news.getView().findViewById(R.id.rl_alarm).performClick();
        Activity messages = AppHost.next(main);
        assertTrue(messages instanceof MessageListActivity_);
        // A fixed wait lets the list load before all its texts are read at once.
        AppHost.settle(1500);
        List<String> shown = AppHost.visibleTexts(messages);
        assertTrue(shown.toString(), shown.contains("您有一条新的通知公告") && shown.contains("任务已撤回"));

        AppHost.clickText(messages, "任务已撤回");
        assertEquals("a removed task only tells so", messages.getString(R.string.task_deleted),
                ShadowToast.getTextOfLatestToast());
        // A null from next() confirms that no screen was started by that tap.
        assertNull(AppHost.next(messages));

        // Climbs from the message's text view to its row root, whose id is convertView, to reach
        // that row's own remove button.
        View row = AppHost.find(messages.getWindow().getDecorView(), "任务已撤回");
        while (row.getId() != R.id.convertView) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_remove).performClick();
        // Removing one of the three seeded messages leaves two, and message 801 is then the first
        // one the server holds.
        assertTrue("removed", AppHost.waitFor(() -> FolkServer.records("message").size() == 2));
        assertEquals(801L, FolkServer.records("message").get(0).get("id").getAsLong());
        assertTrue("gone from the list", AppHost.waitFor(() -> !AppHost.visibleTexts(messages).contains("任务已撤回")));

        AppHost.clickText(messages, "您有一条新的通知公告");
        Activity article = AppHost.next(messages);
        assertTrue(article instanceof WebViewArticleActivity_);
        assertEquals(201L, article.getIntent().getLongExtra("id", 0));
        // Opening the notice sets the message's status to 1 at the server.
        assertTrue("read", AppHost.waitFor(() -> FolkServer.records("message").get(0).get("status").getAsInt() == 1));

        messages.findViewById(R.id.tv_right_title).performClick(); // 一键清除
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        // The wait gives a cancelled clear time to reach the server, had it been sent, before the
        // count is checked.
        AppHost.settle(300);
        assertEquals("kept", 2, FolkServer.records("message").size());
        messages.findViewById(R.id.tv_right_title).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue("all cleared", AppHost.waitFor(() -> FolkServer.records("message").isEmpty()));
        assertTrue("told in the app's words", AppHost.waitFor(() -> ShadowToast.showedToast("操作成功")));
        // A new instance built from the same intent loads the list again from the server, so an
        // empty result reflects the cleared records rather than the old list's state.
        Activity reloaded = Robolectric.buildActivity(messages.getClass(), messages.getIntent()).setup().get();
        AppHost.settle(1500);
        assertFalse(AppHost.visibleTexts(reloaded).contains("您有一条新的通知公告"));
    }
}

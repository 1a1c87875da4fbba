/*
 * Takes one signed-in user through the detail screen of moment 701, opened from the home feed. The
 * user likes it, sends an empty comment and then a real one, and replies to that comment. Each
 * step is checked both in the server's stored records and on screen. The detail screen is rebuilt
 * twice from its own intent, so the later checks see what the server returns rather than what the
 * first screen added locally. Five more replies are then posted straight to the server API, using
 * a session for the same account.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ReplyDetailActivity_;

import java.util.Arrays;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.14: a moment from the home feed is read, liked and commented on; the comment shows under it, its replies in the reply detail. */
@RunWith(RobolectricTestRunner.class)
public class MomentLikeCommentTest {

    @Test
    public void readLikeAndCommentOnAMoment() throws Exception {
        Activity main = FeedHost.login();
        Fragment home = AppHost.tab(main, 0);
        RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
        FeedHost.row(feed, "社区广场的樱花开了，欢迎大家来看看。").performClick();
        Activity details = AppHost.next(main);
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(details).contains("社区广场的樱花开了，欢迎大家来看看。"));
        // The moment starts with two likes, so the like below has to raise this label to three.
        assertTrue("the seeded likes, counted", AppHost.visibleTexts(details).contains("点赞(2)"));

        details.findViewById(R.id.ll_like).performClick();
        // One like brings the favour store to three records. Index 0 is then checked for the new
        // like's target, which holds only if the store lists its newest record first.
        assertTrue("liked", AppHost.waitFor(() -> FolkServer.records("favour").size() == 3));
        assertEquals("701", FolkServer.records("favour").get(0).get("targetId").getAsString());
        assertTrue("told", AppHost.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));

        details.findViewById(R.id.ll_comment_option).performClick();
        EditText editor = details.findViewById(R.id.et_comment);
        // The editor is still empty here. The count is read at once, not waited for, so it only
        // proves nothing was recorded by that moment.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("an empty comment is not sent", 0, FolkServer.records("moment_reply").size());
        editor.setText("真好看");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue("commented", AppHost.waitFor(() -> FolkServer.records("moment_reply").size() == 1));
        JsonObject reply = FolkServer.records("moment_reply").get(0);
        assertEquals("701", reply.get("momentId").getAsString());
        assertEquals("真好看", reply.get("content").getAsString());
        assertTrue("the comment shows", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("真好看")));

        ExpandableListView comments = details.findViewById(R.id.detail_page_lv_comment);
        comments.performItemClick(comments.getChildAt(0), 0, comments.getItemIdAtPosition(0)); // reply to the comment
        editor.setText("谢谢夸奖");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue("replied", AppHost.waitFor(() -> FolkServer.records("moment_reply").size() == 2));
        // A new instance of the same screen, built from the same intent, has to load its comments
        // afresh. The grouping checked below is therefore what the server returns.
        Activity reopened = Robolectric.buildActivity(details.getClass(), details.getIntent()).setup().get();
        ExpandableListView reloaded = reopened.findViewById(R.id.detail_page_lv_comment);
        assertTrue("the reply stays under its comment on reload", AppHost.waitFor(() -> reloaded.getExpandableListAdapter() != null
                && reloaded.getExpandableListAdapter().getGroupCount() == 1
                && reloaded.getExpandableListAdapter().getChildrenCount(0) == 1));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(reopened).toString().contains("谢谢夸奖")));
        List<String> shown = AppHost.visibleTexts(reopened);
        assertFalse("one reply: no link to all replies", shown.stream().anyMatch(t -> t.contains("全部回复") || t.endsWith("条回复")));
        assertFalse(reloaded.findViewById(R.id.ll_total_revert).isShown());
        // The comment and its reply both count toward 评论(2), and the like made above gives 点赞(3).
        assertTrue(AppHost.visibleTexts(reopened).toString(), AppHost.visibleTexts(reopened).containsAll(Arrays.asList("点赞(3)", "评论(2)")));

        // five more replies to the comment: past five, its row offers them all in the reply detail
        String me = AppHost.session(FeedHost.PHONE, "secret1");
        // Records come newest first, so after the comment and its reply, index 1 is the comment.
        // The direct posts attach to its id.
        String commentId = FolkServer.records("moment_reply").get(1).get("id").getAsString();
        for (int i = 1; i <= 5; i++) {
            // commentId goes in unquoted, as a JSON number. With the reply made in the UI, this
            // brings the comment to six replies.
            AppHost.post("momentSaveReply", "{\"sessionId\":\"" + me + "\",\"momentId\":701,\"commentId\":" + commentId
                    + ",\"content\":\"第" + i + "条回复\"}");
        }
        Activity again = Robolectric.buildActivity(details.getClass(), details.getIntent()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("共6条回复")));
        View all = null;
        // Only shown views are scanned, and the last match wins, so the link comes from a visible
        // row.
        for (View v : AppHost.shownViews(again.getWindow().getDecorView())) {
            if (v.getId() == R.id.ll_total_revert) all = v;
        }
        all.performClick();
        Activity replies = AppHost.next(again);
        assertTrue(String.valueOf(replies), replies instanceof ReplyDetailActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(replies).contains("6条回复")));
        // The reply made in the UI is shown addressed to the comment's author, 李四, who is the
        // account signed in here. It appears beside the last of the posted replies.
        assertTrue(AppHost.visibleTexts(replies).toString(), AppHost.visibleTexts(replies).containsAll(Arrays.asList("回复李四:谢谢夸奖", "第5条回复")));
    }
}

/*
 * Runs the left-behind care clue flow end to end against the local test server under Robolectric:
 * a resident reports an anonymous clue, two staff logins in turn answer it and one hands it on,
 * and the resident then reads both replies. Each step is checked twice, once in the server's
 * stored records ("qa", "qa_reply", "assign") and once on screen. The helpers clues and open carry
 * every login to the clue list and to its single row, and open requires exactly one clue to exist.
 * Record counts are exact sizes that grow step by step, so the steps only hold in this order.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilLiushouListActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouAnswerCreateActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

import java.util.Arrays;

/** 2.52: Service tab → 民政服务 → 关爱三留守 → 上报线索: an anonymous clue is stored and listed as mine; the grid
 *  worker of its street finds it in her own 关爱三留守, answers it and hands it on to the community's secretary, who
 *  answers it too; at 360x640dp the writer reaches both answers by scrolling the details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeftBehindClueTest {

    @Test
    public void reportAnAnonymousClue() throws Exception {
        // The server is started here, before any registration, login or FolkServer.records check
        // below.
        AppHost.startServer();
        AppHost.register(SafetyHost.PHONE, "secret1", "李四", 7);
        Activity list = clues(AppHost.logIn(SafetyHost.PHONE, "secret1"));

        AppHost.clickText(list, "上报线索");
        Activity create = AppHost.next(list);
        assertTrue(String.valueOf(create), create instanceof CivilPolicyLiushouCreateActivity_);
        ((EditText) create.findViewById(R.id.et_content)).setText("村东头王奶奶独居，近日生病无人照看");
        // Toggling anonymity before publishing is what the stored anonymous = 1 below checks.
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        // waitFor polls until the publish reaches the server; an exact size of 1 also rules out a
        // second stored clue.
        assertTrue("clue stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        JsonObject clue = FolkServer.records("qa").get(0);
        assertEquals("村东头王奶奶独居，近日生病无人照看", clue.get("content").getAsString());
        assertEquals(1, clue.get("anonymous").getAsInt());
        // The list is read only after the create screen has finished.
        assertTrue(AppHost.waitFor(create::isFinishing));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Both conditions are polled together because the list reloads after the create screen
        // closes; a single row carrying the unanswered label is the new clue.
        assertTrue("listed as mine, unanswered", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(list).contains("未回复")));
        Activity mine = open(list);
        // On the writer's own details the combined reply and hand-on bar must stay hidden.
        assertFalse("the writer may not answer it", mine.findViewById(R.id.comment_with_turn_over).isShown());

        // the grid worker of 东湖街道 finds it among her street's clues
        Activity staffList = clues(AppHost.logIn("13900009102", "staff9102"));
        Activity details = open(staffList);
        assertTrue("she may answer and hand it on", details.findViewById(R.id.tv_reply).isShown()
                && details.findViewById(R.id.rl_turn_over).isShown());
        // answer opens the given answer screen from the details and publishes the text.
        AppHost.answer(details, CivilPolicyLiushouAnswerCreateActivity_.class, "已联系村医上门");
        assertTrue("answered", AppHost.waitFor(() -> FolkServer.records("qa_reply").size() == 1));
        // Polling both texts waits for the details to reload, after which the count label reads
        // 回复(1).
        assertTrue("the clue and the reply under it, counted", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("已联系村医上门")
                && AppHost.visibleTexts(details).contains("回复(1)")));
        // The clue shows the anonymous placeholder instead of its writer, while the reply shows
        // the name of the staff member who wrote it.
        assertTrue("the anonymous clue names no one, the reply its writer", AppHost.visibleTexts(details).containsAll(Arrays.asList("匿名用户", "刘晓燕")));

        details.findViewById(R.id.rl_turn_over).performClick();
        // handOn picks the named recipient and enters the note in the hand-on flow that the click
        // above opened.
        AppHost.handOn(details, "孙丽", "请社区入户看望"); // to the community's secretary
        assertTrue("handed on", AppHost.waitFor(() -> FolkServer.records("assign").size() == 1));
        JsonObject assign = FolkServer.records("assign").get(0);
        // The hand-over record points back at the clue through its id; the category and the
        // recipient's user id are compared as stored values.
        assertEquals(clue.get("id").getAsLong(), assign.get("entityId").getAsLong());
        assertEquals(32, assign.get("entityCategory").getAsInt());
        assertEquals(9103, assign.getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());

        // On the trace tab the hand-over line must name both people and carry the note.
        AppHost.clickText(details, "跟踪");
        assertTrue("the trace tab shows the hand-over", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("请社区入户看望")
                && AppHost.visibleTexts(details).contains("刘晓燕 转交给东湖社区-孙丽;")));

        // The recipient logs in, opens the same single clue and answers it, which brings the
        // stored replies to two.
        Activity secretary = open(clues(AppHost.logIn("13900009103", "staff9103")));
        AppHost.answer(secretary, CivilPolicyLiushouAnswerCreateActivity_.class, "社区已安排入户看望");
        assertTrue("she answers too", AppHost.waitFor(() -> FolkServer.records("qa_reply").size() == 2));

        Activity asked = clues(AppHost.logIn(SafetyHost.PHONE, "secret1"));
        // The writer's row must count both replies, as "2回复".
        assertTrue("the writer's row counts the replies", AppHost.waitFor(() -> AppHost.visibleTexts(asked).contains("2回复")));
        // scrolledTo brings entry 1 of rv_reply into view at the screen size set by @Config and
        // looks for the given text there.
        assertTrue("the second answer, down to its writer, reached by scrolling",
                AppHost.scrolledTo(open(asked), R.id.rv_reply, 1, "刘晓燕"));
    }

    /** Service tab → 民政服务 → 关爱三留守: the clues the user may see. */
    private static Activity clues(Activity main) throws Exception {
        // Tab index 1 is the service tab.
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        // The tile grid fills asynchronously, so tapping before it has items would find no tile.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(civil).contains("关爱三留守")));
        AppHost.clickText(civil, "关爱三留守");
        Activity list = AppHost.next(civil);
        assertTrue(String.valueOf(list), list instanceof CivilLiushouListActivity_);
        // settle gives the list's first load time before callers read it.
        AppHost.settle(500);
        return list;
    }

    /** Opens the list's only clue. */
    private static Activity open(Activity list) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Exactly one row is required; with more, position 0 need not be the clue under test.
        assertTrue("one clue listed", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, which
        // is why this click comes after the count wait.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity details = AppHost.next(list);
        // The details count as loaded only once the clue's text shows.
        assertTrue("its details", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("村东头王奶奶独居，近日生病无人照看")));
        return details;
    }
}

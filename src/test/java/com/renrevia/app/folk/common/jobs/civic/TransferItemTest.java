/*
 * Checks how items are handed on to handlers found by name, driving the civic screens under
 * Robolectric against the test server and reading its assign records. The first test hands a
 * mailbox letter on from its details screen and checks the record and the trace tab. It then
 * withdraws the hand-over through the trace row's recall control and confirm dialog, and logs in
 * as the handler to check that the answer controls are hidden. The second test creates an item
 * from the event-deal screen, hands it on, and has the handler reply from their own list.
 * eventDeal reaches that screen through the home fragment's work button and the workbench page's
 * JavaScript bridge.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.CommentEventCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.CustomEventDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity;
import com.renrevia.app.folk.common.workstation.activity.EventCreateActivity_;
import com.renrevia.app.folk.common.workstation.activity.EventDealActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.42: a staff member of the letter's region hands a mailbox letter on to a handler found by name; the letter's
 *  trace tab shows to whom, and the staff member withdraws the hand-over there (撤回), which the handler then lacks. */
@RunWith(RobolectricTestRunner.class)
public class TransferItemTest {

    /**
     * No test here posts this letter, so it must come from the server's starting data; it is used
     * to find the letter in each list and details screen.
     */
    private static final String LETTER = "小区东侧路口缺少红绿灯，老人过马路不安全";

    /**
     * The staff account logging in is never registered here, so the server must already hold it;
     * the handler's registered name contains the one character that handOn searches by.
     */
    @Test
    public void handALetterOnToAHandler() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000602", "secret1", "街道干部吴", 7);
        Activity main = AppHost.logIn("13900009102", "staff9102");
        Activity mailbox = Civic.homeService(main, "政策咨询");
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(mailbox).contains(LETTER)));
        RecyclerView list = mailbox.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for rows not laid out, which is why the
        // letter's text is waited for before row 0 is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(mailbox);
        assertTrue("details", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(LETTER)));

        // rl_turn_over must be shown for this staff member; its click starts the hand-over flow
        // that handOn completes with a name and a message.
        View turnOver = details.findViewById(R.id.rl_turn_over);
        assertTrue("the letter may be handed on", turnOver.isShown());
        turnOver.performClick();
        AppHost.handOn(details, "吴", "请街道协调交警部门处理");

        // The assign record is the server's side of the hand-over; userData holds one entry per
        // chosen handler, and its first userId must match the one AppHost gave the registered
        // handler.
        List<JsonObject> assigns = FolkServer.records("assign");
        assertEquals("the hand-over to this handler", 1, assigns.size());
        JsonObject assign = assigns.get(0);
        assertEquals(951, assign.get("entityId").getAsLong());
        assertEquals("请街道协调交警部门处理", assign.get("assignContent").getAsString());
        assertEquals(AppHost.userId("13800000602"),
                assign.getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());

        // tab2 switches the details to the trace, whose rows load after the click, hence the wait.
        details.findViewById(R.id.tab2).performClick();
        assertTrue("the trace tab shows the hand-over", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("请街道协调交警部门处理")));
        List<String> shown = AppHost.visibleTexts(details);
        // visibleTexts is a list, so contains needs the whole line to match, including the
        // trailing semicolon.
        assertTrue("to whom", shown.contains("刘晓燕 转交给东湖社区-街道干部吴;"));

        // its writer withdraws it: confirmed, the hand-over is gone and the trace says so
        RecyclerView trace = details.findViewById(R.id.rv_trace);
        // Row 0 of the trace is the hand-over just made, and its recall control must be shown
        // before it is clicked.
        View recall = trace.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recall_resign);
        assertTrue("the writer may withdraw it", recall.isShown());
        recall.performClick();
        // The settle lets the confirm dialog appear before the latest dialog is read; its
        // tv_confirm sends the withdrawal.
        AppHost.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("withdrawn", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("刘晓燕 撤回转交")));
        // The withdrawal removes the assign record from the server, so the count drops from one to
        // zero.
        assertEquals(0, FolkServer.records("assign").size());
        // Clicking the same mailbox row again builds fresh details, so the trace checked below is
        // the one reloaded from the server.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity again = AppHost.next(mailbox);
        again.findViewById(R.id.tab2).performClick();
        assertTrue("after a reload", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("刘晓燕 撤回转交")));
        RecyclerView rows = again.findViewById(R.id.rv_trace);
        // The trace keeps both entries after a reload: the withdrawal and, at position 1, the
        // original hand-over.
        assertEquals("the hand-over stays in the trace", 2, rows.getAdapter().getItemCount());
        // Row 1 may not be laid out yet, so it is scrolled to and settled before its holder is
        // asked for.
        rows.scrollToPosition(1);
        AppHost.settle(200);
        View handOver = rows.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(AppHost.texts(handOver).contains("请街道协调交警部门处理"));
        // Once withdrawn, the hand-over's recall control is gone, so it cannot be withdrawn a
        // second time.
        assertEquals("withdrawn once", View.GONE, handOver.findViewById(R.id.tv_recall_resign).getVisibility());

        // the handler it was taken back from may no longer answer it or hand it on
        Activity theirs = Civic.homeService(AppHost.logIn("13800000602", "secret1"), "政策咨询");
        RecyclerView letters = theirs.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(theirs).contains(LETTER)));
        letters.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity mine = AppHost.next(theirs);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains(LETTER)));
        // comment_with_turn_over holds the answer and hand-on controls; it must be hidden for the
        // handler the letter was taken back from, while the second test expects it shown for a
        // handler still assigned.
        assertFalse(mine.findViewById(R.id.comment_with_turn_over).isShown());
    }

    /** 2.42: a staff member starts an item from the workbench's 事件处理 (新建) and hands it to a handler found by name,
     *  who finds it under 转交我的 there and answers it. */
    @Test
    public void startAnItemFromTheWorkbench() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000603", "secret1", "街道干部林", 7);
        // The staff login again relies on an account held by the server; eventDeal returns the
        // event-deal screen reached through the workbench bridge.
        Activity deal = eventDeal(AppHost.logIn("13900009103", "staff9103"));
        // iv_new may not be shown at once, so it is waited for instead of being checked
        // immediately.
        assertTrue("staff may start an item", AppHost.waitFor(() -> deal.findViewById(R.id.iv_new).isShown()));
        deal.findViewById(R.id.iv_new).performClick();
        Activity create = AppHost.next(deal);
        assertTrue(create instanceof EventCreateActivity_);
        // Confirming with no content and no recording must keep the form open and raise the toast
        // checked next.
        create.findViewById(R.id.tv_confirm).performClick();
        assertEquals("nothing is sent empty", "请输入内容或录制声音", ShadowToast.getTextOfLatestToast());
        AppHost.text(create, R.id.et_content, "东湖社区3号楼外墙脱落，需尽快排查");
        create.findViewById(R.id.tv_confirm).performClick();
        // The single assign record carries both the item's content and the hand-over message, so
        // the item and its hand-over reach the server together.
        AppHost.handOn(create, "林", "请林干部现场查看");

        JsonObject item = FolkServer.records("assign").get(0);
        assertEquals("东湖社区3号楼外墙脱落，需尽快排查", item.get("content").getAsString());
        assertEquals("请林干部现场查看", item.get("assignContent").getAsString());
        assertEquals(AppHost.userId("13800000603"),
                item.getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());

        // The handler's own event-deal list may have no holder at position 0 until it is laid out,
        // hence the null check inside the wait.
        Activity handed = eventDeal(AppHost.logIn("13800000603", "secret1"));
        RecyclerView toMe = handed.findViewById(R.id.recyclerView);
        assertTrue("转交我的", AppHost.waitFor(() -> toMe.findViewHolderForAdapterPosition(0) != null
                && AppHost.texts(toMe.findViewHolderForAdapterPosition(0).itemView).contains("东湖社区3号楼外墙脱落，需尽快排查")));
        toMe.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(handed);
        assertTrue(details instanceof CustomEventDetailsActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("东湖社区3号楼外墙脱落，需尽快排查")));
        // The answer controls show here because this handler still holds the hand-over, unlike the
        // withdrawn case in the first test.
        assertTrue("the handler may answer", details.findViewById(R.id.comment_with_turn_over).isShown());
        details.findViewById(R.id.tv_reply).performClick();
        Activity reply = AppHost.next(details);
        assertTrue(reply instanceof CommentEventCreateActivity_);
        // Publishing an empty reply must only raise the please-enter-content toast and send
        // nothing.
        reply.findViewById(R.id.tv_publish).performClick();
        assertEquals(reply.getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());
        AppHost.text(reply, R.id.et_content, "已到现场，设置围挡");
        reply.findViewById(R.id.tv_publish).performClick();
        assertTrue("sent", AppHost.waitFor(reply::isFinishing));
        // Clicking the row again builds fresh details, which must show the reply as loaded from
        // the server.
        toMe.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity again = AppHost.next(handed);
        assertTrue("the answer is shown", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("已到现场，设置围挡")));
    }

    /** From the home tab's work button, the workbench page opens its 事件处理 screen. */
    private static Activity eventDeal(Activity main) throws Exception {
        // AppHost.fragment finds the home fragment by its simple class name; the work button may
        // not be visible at once, hence the wait.
        View work = AppHost.fragment(main, "HomeFragmentNew_").getView().findViewById(R.id.fl_work);
        assertTrue(AppHost.waitFor(() -> work.getVisibility() == View.VISIBLE));
        work.performClick();
        Activity workbench = AppHost.next(main);
        // Robolectric's shadow WebView records interfaces added under a name; calling the one
        // named jsObj directly does what a call from the page would do.
        WebviewCommonActivity.JSInterface bridge = (WebviewCommonActivity.JSInterface) shadowOf(
                (WebView) workbench.findViewById(R.id.webView)).getJavascriptInterface("jsObj");
        Thread.sleep(600); // the bridge drops a call within 0.5 s of the last tap
        // Type eventDeal makes the bridge start the event-deal screen, which must be the next
        // activity the workbench starts.
        bridge.pushToViewController("{\"type\":\"eventDeal\"}");
        Activity deal = AppHost.next(workbench);
        assertTrue(String.valueOf(deal), deal instanceof EventDealActivity_);
        return deal;
    }
}

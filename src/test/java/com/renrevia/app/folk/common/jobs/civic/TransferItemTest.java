package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.activity.RegionsActivity_;
import com.renrevia.app.folk.common.workstation.activity.SearchWorkStationActivity_;
import com.renrevia.app.folk.common.workstation.activity.ZhuanjiaoDialogStyleActivity_;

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

    private static final String LETTER = "小区东侧路口缺少红绿灯，老人过马路不安全";

    @Test
    public void handALetterOnToAHandler() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000602", "secret1", "街道干部吴", 7);
        Activity main = AppHost.logIn("13900009102", "staff9102");
        Activity mailbox = Civic.homeService(main, "政策咨询");
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(mailbox).contains(LETTER)));
        RecyclerView list = mailbox.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(mailbox);
        assertTrue("details", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(LETTER)));

        View turnOver = details.findViewById(R.id.rl_turn_over);
        assertTrue("the letter may be handed on", turnOver.isShown());
        turnOver.performClick();
        Activity regions = AppHost.next(details);
        assertTrue(regions instanceof RegionsActivity_);
        assertTrue("the region tree", AppHost.waitFor(() -> AppHost.visibleTexts(regions).contains("城东区")));

        regions.findViewById(R.id.ll_search).performClick();
        Activity search = AppHost.next(regions);
        assertTrue(search instanceof SearchWorkStationActivity_);
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals("nobody chosen yet", "请先选择转交对象", ShadowToast.getTextOfLatestToast());
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("吴");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertTrue("the handler is found", AppHost.waitFor(() -> found.getAdapter().getItemCount() == 1));
        AppHost.settle(200);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_m).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        Activity submit = AppHost.next(search);
        assertTrue(submit instanceof ZhuanjiaoDialogStyleActivity_);
        AppHost.text(submit, R.id.et_content, "请街道协调交警部门处理");
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        submit.findViewById(R.id.tv_confirm).performClick();
        assertTrue("sent", AppHost.waitFor(submit::isFinishing));

        List<JsonObject> assigns = FolkServer.records("assign");
        assertEquals("the hand-over to this handler", 1, assigns.size());
        JsonObject assign = assigns.get(0);
        assertEquals(951, assign.get("entityId").getAsLong());
        assertEquals("请街道协调交警部门处理", assign.get("assignContent").getAsString());
        assertEquals(AppHost.userId("13800000602"),
                assign.getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());

        details.findViewById(R.id.tab2).performClick();
        assertTrue("the trace tab shows the hand-over", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("请街道协调交警部门处理")));
        List<String> shown = AppHost.visibleTexts(details);
        assertTrue("to whom", shown.contains("刘晓燕 转交给东湖社区-街道干部吴;"));

        // its writer withdraws it: confirmed, the hand-over is gone and the trace says so
        RecyclerView trace = details.findViewById(R.id.rv_trace);
        View recall = trace.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recall_resign);
        assertTrue("the writer may withdraw it", recall.isShown());
        recall.performClick();
        AppHost.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("withdrawn", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("刘晓燕 撤回转交")));
        assertEquals(0, FolkServer.records("assign").size());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity again = AppHost.next(mailbox);
        again.findViewById(R.id.tab2).performClick();
        assertTrue("after a reload", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("刘晓燕 撤回转交")));
        RecyclerView rows = again.findViewById(R.id.rv_trace);
        assertEquals("the hand-over stays in the trace", 2, rows.getAdapter().getItemCount());
        rows.scrollToPosition(1);
        AppHost.settle(200);
        View handOver = rows.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(AppHost.texts(handOver).contains("请街道协调交警部门处理"));
        assertEquals("withdrawn once", View.GONE, handOver.findViewById(R.id.tv_recall_resign).getVisibility());

        // the handler it was taken back from may no longer answer it or hand it on
        Activity theirs = Civic.homeService(AppHost.logIn("13800000602", "secret1"), "政策咨询");
        RecyclerView letters = theirs.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(theirs).contains(LETTER)));
        letters.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity mine = AppHost.next(theirs);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains(LETTER)));
        assertFalse(mine.findViewById(R.id.comment_with_turn_over).isShown());
    }
}

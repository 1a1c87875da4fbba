package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ConflicSolveActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.ConflictRecordCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.39: the community's 书记 (staff of the seeded dispute's region) hands it on with 转交 to a resident mediator, who
 * opens it from "矛盾调解" as its solver and records the result; a resident who is no solver gets no handling bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MediateDisputeTest {

    private static final String DISPUTE = "邻居装修噪音扰民，多次沟通无果";

    @Test
    public void theMediatorSetsTheDisputeSolved() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000501", "secret1", "社区调解员", 7);
        handOnAsStaff("社区调解员");
        Activity detail = openDispute(AppHost.logIn("13800000501", "secret1"), true);

        View bar = detail.findViewById(R.id.comment_with_turn_over);
        assertTrue("the mediator's handling bar", bar.isShown());
        // the names sit beside the applicant's; the tabs' empty list row (list_empty_common) holds views of the same ids
        View names = (View) detail.findViewById(R.id.tv_apply_name).getParent();
        assertEquals("the applicant", "钱大爷", ((TextView) names.findViewById(R.id.tv_apply_name)).getText().toString());
        assertEquals("the one mediated with", "孙先生", ((TextView) names.findViewById(R.id.tv_target_name)).getText().toString());

        // a mediation record, added from the records tab, shows there
        AppHost.clickText(detail, "处理记录");
        assertEquals("添加调解记录", Civic.textOf(detail, R.id.tv_reply));
        detail.findViewById(R.id.tv_reply).performClick();
        Activity record = Robolectric.buildActivity(ConflictRecordCreateActivity_.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        AppHost.text(record, R.id.et_content, "已上门了解情况，约双方周末面谈");
        Thread.sleep(1600); // within 1.5 s of the hand-over's confirm, a tap is taken for a double tap
        record.findViewById(R.id.tv_publish).performClick();
        assertTrue("the record shows", AppHost.waitFor(() -> record.isFinishing()
                && AppHost.visibleTexts(detail).contains("已上门了解情况，约双方周末面谈")));
        AppHost.clickText(detail, "纠纷详情");
        assertEquals("设为已解决", Civic.textOf(detail, R.id.tv_reply));
        detail.findViewById(R.id.tv_reply).performClick();
        Intent solveIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity solve = Robolectric.buildActivity(ConflicSolveActivity_.class, solveIntent).setup().get();
        AppHost.text(solve, R.id.et_content, "调");
        solve.findViewById(R.id.tv_right_title).performClick();
        assertEquals("too short", String.format("请输入%d-%d个字", 2, 500), ShadowToast.getTextOfLatestToast());
        AppHost.text(solve, R.id.et_content, "双方约定装修时间为工作日白天，已和解");
        solve.findViewById(R.id.tv_right_title).performClick();
        assertTrue("recorded", AppHost.waitFor(solve::isFinishing));

        List<JsonObject> solutions = FolkServer.records("conflict_solution");
        assertEquals(1, solutions.size());
        assertEquals(901, solutions.get(0).get("conflictId").getAsLong());
        assertEquals("双方约定装修时间为工作日白天，已和解", solutions.get(0).get("content").getAsString());

        // reopened, the dispute is solved: its trace has the solved step's time, and it is offered no more
        Activity again = openDispute(AppHost.logIn("13800000501", "secret1"), true);
        assertEquals("已解决", Civic.textOf(again, R.id.tv_status));
        assertEquals("已解决", Civic.textOf(again, R.id.tv_reply));
        while (shadowOf(again).getNextStartedActivityForResult() != null) {
            continue; // the screens started on the way here
        }
        again.findViewById(R.id.tv_reply).performClick();
        assertEquals("no solving screen", null, shadowOf(again).getNextStartedActivityForResult());
        assertTrue("the solution in the trace", AppHost.visibleTexts(again).contains("双方约定装修时间为工作日白天，已和解"));
    }

    @Test
    public void aResidentWhoIsNoSolverCannotHandleIt() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000502", "secret1", "居民甲", 7);
        Activity detail = openDispute(AppHost.logIn("13800000502", "secret1"), false);
        assertTrue(!detail.findViewById(R.id.comment_with_turn_over).isShown());
    }

    /** 孙丽, 书记 of the dispute's community, opens it (she may handle it and hand it on) and hands it on with 转交
     *  to the resident of that name, found by name (confirming before choosing anyone is refused). */
    private static void handOnAsStaff(String name) throws Exception {
        Activity detail = openDispute(AppHost.logIn("13900009103", "staff9103"), true);
        assertTrue("staff's handling bar", detail.findViewById(R.id.comment_with_turn_over).isShown());
        View turnOver = detail.findViewById(R.id.rl_turn_over);
        assertTrue("staff may hand it on", turnOver.isShown());
        turnOver.performClick();
        AppHost.handOn(detail, name, "请调解员上门调解");
        JsonObject assign = FolkServer.records("assign").get(0);
        assertEquals(901, assign.get("entityId").getAsLong());
        assertEquals(11, assign.get("entityCategory").getAsInt());
        assertEquals(AppHost.userId("13800000501"),
                assign.getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());
    }

    /** The list opens on the to-handle tab (no apply button) for a mediator, on the own tab for others. */
    private static Activity openDispute(Activity main, boolean mediator) throws Exception {
        Activity list = Civic.homeService(main, "矛盾调解");
        assertTrue(list instanceof ConflictsList4dot1Activity_);
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(DISPUTE)));
        assertEquals("the tab it opens on", !mediator, list.findViewById(R.id.submitView).isShown());
        ListView rows = list.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).performClick();
        Activity detail = AppHost.next(list);
        assertTrue(detail instanceof ConflictDetailsActivity4dot0_);
        assertTrue("shown", AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains(DISPUTE)));
        AppHost.settle(300);
        return detail;
    }
}

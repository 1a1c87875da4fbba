/*
 * Drives the situation-report screens under Robolectric against a server started through AppHost,
 * checking both what the screens show and what the server records. The first test opens the report
 * list by its intent from the logged-in main screen and fills the add form. It then checks the
 * stored record, the list entry, the detail page and a handler's reply posted straight to the
 * server. The second test resets PushEventManager's static instance by reflection before anything
 * else. It then feeds a push intent carrying only the record id and type 3 into
 * NotifiyHelperActivity and checks that the details screen it starts loads that record.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.FeedbackAddActivity_;
import com.renrevia.app.folk.common.ui.activity.FeedbackDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;
import com.renrevia.app.folk.common.ui.activity.NotifiyHelperActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.40: file a situation report from the report list's add action. Nothing in the code starts the report list (its
 * control row is never wired), so the list is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SituationReportTest {

    @Test
    public void fileAnAnonymousReport() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000901", "secret1", "陈静", 7);
        Activity main = AppHost.logIn("13800000901", "secret1");
        // The controller is kept, not only its activity, because the list is later paused and
        // resumed through it to make it reload.
        ActivityController<FeedbackListActivity_> listController = Robolectric.buildActivity(FeedbackListActivity_.class,
                FeedbackListActivity_.intent(main).get()).setup();
        Activity list = listController.get();
        AppHost.settle(300);
        // tv_right_title is the list's add action, so the next started screen must be the add
        // form.
        list.findViewById(R.id.tv_right_title).performClick();
        Activity form = AppHost.next(list);
        assertTrue(String.valueOf(form), form instanceof FeedbackAddActivity_);
        AppHost.settle(300);

        // Submitting with empty content must keep the form open and raise only the
        // please-enter-content toast.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());

        AppHost.text(form, R.id.et_content, "河边护栏松动，有孩子在附近玩耍");
        // ll_anno sets the report anonymous; with it set, the stored record must carry anonymous 1
        // and an empty phone instead of the user's number.
        form.findViewById(R.id.ll_anno).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishing marks the post as accepted, so the server's records are read only
        // after it.
        assertTrue("sent", AppHost.waitFor(form::isFinishing));
        List<JsonObject> reports = FolkServer.records("feedback");
        // Exactly one record also shows that the earlier empty submit sent nothing.
        assertEquals(1, reports.size());
        assertEquals("河边护栏松动，有孩子在附近玩耍", reports.get(0).get("content").getAsString());
        assertEquals(1, reports.get(0).get("anonymous").getAsInt());
        assertEquals("", reports.get(0).get("phone").getAsString());

        // back on the list, the report is among the user's own
        listController.pause().resume();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("河边护栏松动，有孩子在附近玩耍")));
        // the report opens its details
        ListView rows = list.findViewById(R.id.pt_ListView);
        // performItemClick needs a row view, so the test waits for the adapter to hold the single
        // report before asking it for row 0.
        assertTrue("listed", AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity detail = AppHost.next(list);
        assertTrue(String.valueOf(detail), detail instanceof FeedbackDetailActivity_);
        assertTrue("details shown", AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("河边护栏松动，有孩子在附近玩耍")));
        // a new report waits to be handled
        assertTrue(AppHost.visibleTexts(detail).toString(), AppHost.visibleTexts(detail).contains("待处理"));
        // a handler's reply shows in the details
        AppHost.register("13800000902", "secret1", "网格员郑", 7);
        AppHost.post("feedReply", "{\"sessionId\":\"" + AppHost.session("13800000902", "secret1") + "\",\"clueId\":"
                + reports.get(0).get("id") + ",\"content\":\"已通知河道管理处加固\"}");
        // A new detail screen is built from the same class and intent, so the reply is read by a
        // fresh load of that record.
        Activity again = Robolectric.buildActivity(detail.getClass(), detail.getIntent()).setup().get();
        assertTrue(AppHost.visibleTexts(again).toString(), AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("已通知河道管理处加固")));
    }

    /** A report's push names only its id; the details it opens load by that id. */
    @Test
    public void aReportsPushOpensItsDetails() throws Exception {
        // The static field is reached by reflection and opened with setAccessible before it can be
        // written; this must happen before the server starts and the user logs in.
        java.lang.reflect.Field instance = PushEventManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // it keeps the first application it is given, as in PushTest
        AppHost.startServer();
        AppHost.register("13800000903", "secret1", "陈静", 7);
        // The report is filed through the server's feedAdd call, so the push is the only UI path
        // under test here.
        AppHost.post("feedAdd", "{\"sessionId\":\"" + AppHost.session("13800000903", "secret1") + "\",\"content\":\"路灯不亮\"}");
        Activity main = AppHost.logIn("13800000903", "secret1");
        // The intent carries only the record id read back from the server and type 3, which
        // NotifiyHelperActivity must route to the feedback details.
        Intent push = new Intent(main, NotifiyHelperActivity.class)
                .putExtra("id", FolkServer.records("feedback").get(0).get("id").getAsLong()).putExtra("type", 3);
        Activity detail = AppHost.next(Robolectric.buildActivity(NotifiyHelperActivity.class, push).setup().get());
        assertTrue(String.valueOf(detail), detail instanceof FeedbackDetailActivity_);
        assertTrue(AppHost.visibleTexts(detail).toString(), AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("路灯不亮")));
    }
}

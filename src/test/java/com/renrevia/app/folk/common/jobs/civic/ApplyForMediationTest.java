/*
 * Covers mediation applications reached from the home service grid through Civic.homeService. The
 * first test registers two users, logs in as the applicant and tries to submit without a target,
 * which a toast refuses. It then picks the target in ConflictTargetSearchActivity_ by name,
 * delivers that result by hand and submits. Afterwards it checks the stored conflict record, the
 * list row and the detail screen. The second test seeds eleven applications through
 * conflictPose4dot1 and checks that the list's search shows ten, then one more, with no repeats.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ConflictCreateActivity4dot1_;
import com.renrevia.app.folk.common.ui.activity.ConflictTargetSearchActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.38: from the home tab's "矛盾调解", apply for mediation against a neighbour found by name; the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForMediationTest {

    @Test
    public void applyAgainstASearchedNeighbour() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000101", "secret1", "张三", 7);
        AppHost.register("13800000102", "secret1", "李四", 7);
        Activity main = AppHost.logIn("13800000101", "secret1");
        Activity list = Civic.homeService(main, "矛盾调解");
        assertTrue(list instanceof ConflictsList4dot1Activity_);
        // The list gets time to load before its submit button is tapped.
        AppHost.settle(1000);

        list.findViewById(R.id.tv_submit).performClick();
        Activity create = AppHost.next(list);
        assertTrue(create instanceof ConflictCreateActivity4dot1_);
        // The party field is prefilled with the logged-in user's name.
        assertEquals("the party is the user", "张三", Civic.textOf(create, R.id.tv_party));

        ((EditText) create.findViewById(R.id.et_content)).setText("楼上漏水多次协商未果");
        create.findViewById(R.id.tv_confirm).performClick();
        // The toast is asserted straight after the tap, with no wait.
        assertEquals("no target yet", "请选择调解对象", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.ll_target).performClick();
        Intent searchIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(ConflictTargetSearchActivity_.class, searchIntent).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("李四");
        // Firing the editor action with IME_ACTION_SEARCH stands for the keyboard's search key
        // starting the lookup.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listView);
        // Searching "李四" must match exactly one registered user.
        assertTrue("the neighbour is found", AppHost.waitFor(() -> found.getAdapter().getCount() == 1));
        // A row view built from the adapter is passed as the clicked view, so the click does not
        // depend on the list having laid out its children.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(search.isFinishing());
        // The picked user comes back in the search screen's result intent, which is delivered to
        // the create screen by hand.
        shadowOf(create).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("李四", Civic.textOf(create, R.id.et_target));

        create.findViewById(R.id.tv_confirm).performClick();
        assertTrue("submitted", AppHost.waitFor(create::isFinishing));
        // The store already held one seeded conflict, so two are expected; the new application
        // sits at index 0.
        assertEquals("stored besides the seeded one", 2, FolkServer.records("conflict").size());
        JsonObject stored = FolkServer.records("conflict").get(0);
        assertEquals("楼上漏水多次协商未果", stored.get("content").getAsString());
        assertEquals("李四", stored.get("targetName").getAsString());
        // The record links both parties by server user id: the target is the searched neighbour
        // and the client is the logged-in applicant.
        assertEquals(AppHost.userId("13800000102"), stored.get("targetId").getAsLong());
        assertEquals(AppHost.userId("13800000101"), stored.get("clientId").getAsLong());
        assertTrue("the list shows it", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("楼上漏水多次协商未果")));

        ListView rows = list.findViewById(R.id.listView);
        // Row 0 is built fresh from the adapter and is expected to be the new application.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("the row's party", "张三", ((TextView) row.findViewById(R.id.tv_party)).getText().toString());
        assertEquals("the row's one mediated with", "李四", ((TextView) row.findViewById(R.id.tv_target)).getText().toString());
        // The built row itself is clicked, so the row view carries its own click handler that
        // opens the detail screen.
        row.performClick();
        Activity detail = AppHost.next(list);
        assertTrue("its details", AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("楼上漏水多次协商未果")));
        // the names sit beside the applicant's; the tabs' empty list row (list_empty_common) holds views of the same ids
        View names = (View) detail.findViewById(R.id.tv_apply_name).getParent();
        assertEquals("the applicant", "张三", ((TextView) names.findViewById(R.id.tv_apply_name)).getText().toString());
        assertEquals("the party", "张三", ((TextView) names.findViewById(R.id.tv_party_name)).getText().toString());
        assertEquals("the one mediated with", "李四", ((TextView) names.findViewById(R.id.tv_target_name)).getText().toString());
        // A new application shows the in-mediation status.
        assertEquals("调解中", Civic.textOf(detail, R.id.tv_status));
        assertTrue("its trace starts with the application", AppHost.visibleTexts(detail).contains("提交申请"));
        // The reply control, which offers marking the case resolved, must not be shown to the
        // applicant.
        assertTrue("the applicant is not offered 设为已解决", !detail.findViewById(R.id.tv_reply).isShown());
    }

    /** Eleven applications about the stairwell: searched from the list, the second page adds the eleventh, no repeats. */
    @Test
    public void searchedApplicationsPageOn() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000101", "secret1", "张三", 7);
        AppHost.register("13800000102", "secret1", "李四", 7);
        // Eleven applications are posted against the same neighbour, numbered 1 to 11 in the
        // content so that every one is distinct and all share the search keyword.
        for (int i = 1; i <= 11; i++) {
            AppHost.post("conflictPose4dot1", "{\"sessionId\":\"" + AppHost.session("13800000101", "secret1")
                    + "\",\"targetId\":" + AppHost.userId("13800000102") + ",\"targetName\":\"李四\",\"clientId\":"
                    + AppHost.userId("13800000101") + ",\"partyUserName\":\"张三\",\"content\":\"楼道堆放杂物第" + i + "次\"}");
        }
        Activity list = Civic.homeService(AppHost.logIn("13800000101", "secret1"), "矛盾调解");
        AppHost.settle(1000);
        list.findViewById(R.id.searchContainer).performClick();
        Activity search = AppHost.next(list);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("楼道堆放杂物");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listView);
        // The first search page holds ten rows; the adapter may still be null until the first
        // answer arrives.
        assertTrue("the first page", AppHost.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 10));
        View frame = search.findViewById(R.id.ptrFrame);
        // Two load-more pulls are made: the first should add the eleventh row and the second must
        // add nothing, so any repeated page would raise the count above 11.
        for (int pull = 0; pull < 2; pull++) {
            AppHost.loadMore(found, frame);
        }
        assertEquals("each application once", 11, found.getAdapter().getCount());
    }
}

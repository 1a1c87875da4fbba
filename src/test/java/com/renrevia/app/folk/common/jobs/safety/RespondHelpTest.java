/*
 * Responds to a neighbour's help request from the service tab. A second resident is registered and
 * asks for rescue through the API; the logged-in resident then finds the request in the help
 * request list, responds to it and ends it. The respond and end actions are checked by visibility
 * before and after the response, and again on a reopened request. The ended request must drop out
 * of the list, and each screen step is tied to the stored rescue and response records.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.GroupRescueListActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

/** 2.47: a neighbour asks for rescue; Service tab → help requests → the request → respond. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RespondHelpTest {

    @Test
    public void respondToANeighboursRequest() throws Exception {
        Activity main = SafetyHost.loggedIn();
        // Registered after loggedIn, so the neighbour is a second account beside the logged-in
        // one.
        AppHost.register("13900000010", "secret2", "王五", 9);
        String neighbour = AppHost.session("13900000010", "secret2");
        AppHost.post("rescueAlarm", "{\"sessionId\":\"" + neighbour
                + "\",\"type\":0,\"category\":0,\"latitude\":\"39.91\",\"longitude\":\"116.40\"}");
        // Position 0 is the only rescue stored so far.
        long rescueId = FolkServer.records("rescue").get(0).get("id").getAsLong();

        Fragment service = AppHost.tab(main, 1);
        service.getView().findViewById(R.id.v_rescue).performClick();
        Activity list = AppHost.next(main);
        assertTrue(String.valueOf(list), list instanceof GroupRescueListActivity_);
        ListView lv = list.findViewById(R.id.lv);
        // The adapter may still be null before the list loads, hence the null check.
        assertTrue("the request is listed", AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        assertTrue(AppHost.visibleTexts(list).toString(), AppHost.visibleTexts(list).contains("王五"));

        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Activity rescue = AppHost.next(list);
        assertTrue(String.valueOf(rescue), rescue instanceof RescueActivity_);
        // settle gives the request screen time to load.
        AppHost.settle(1500);
        View respond = rescue.findViewById(R.id.ll_respRescue);
        assertEquals(View.VISIBLE, respond.getVisibility());
        View end = rescue.findViewById(R.id.ll_endRescue);
        // The end action stays hidden until someone has responded.
        assertEquals("结束求助 waits for a response", View.GONE, end.getVisibility());
        respond.performClick();
        assertTrue("response stored", AppHost.waitFor(() -> FolkServer.records("rescue_response").size() == 1));
        JsonObject response = FolkServer.records("rescue_response").get(0);
        assertEquals(rescueId, response.get("targetId").getAsLong());
        // The response is stored under the responder's name, that of the logged-in resident.
        assertEquals("李四", response.get("userName").getAsString());
        assertTrue(AppHost.waitFor(() -> end.getVisibility() == View.VISIBLE
                && respond.getVisibility() == View.GONE));

        // reopened, the request is still being answered
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Activity reopened = AppHost.next(list);
        AppHost.settle(1500);
        assertEquals("the response is remembered", View.GONE, reopened.findViewById(R.id.ll_respRescue).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ll_endRescue).getVisibility());

        // 结束求助 ends it and greys the actions
        end.performClick();
        assertTrue("rescue ended", AppHost.waitFor(
                () -> "2".equals(String.valueOf(FolkServer.records("rescue").get(0).get("status")).replace("\"", ""))));
        // Once ended, the end action no longer takes clicks.
        assertTrue(AppHost.waitFor(() -> !end.isClickable()));

        // once ended, the help requests no longer list it
        service.getView().findViewById(R.id.v_rescue).performClick();
        Activity fresh = AppHost.next(main);
        ListView none = fresh.findViewById(R.id.lv);
        AppHost.settle(1500);
        // A null adapter counts as zero rows.
        assertEquals("an ended request is not listed", 0, none.getAdapter() == null ? 0 : none.getAdapter().getCount());
    }
}

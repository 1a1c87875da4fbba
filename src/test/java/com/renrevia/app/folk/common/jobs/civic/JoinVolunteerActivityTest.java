/*
 * Drives a resident's sign-up for a volunteer activity end to end under Robolectric against the
 * local FolkServer. The resident opens the volunteer list from the home tab, opens the first
 * listed activity and confirms the sign-up dialog. The test then checks the stored membership
 * record, the detail screen's changed state and the joined tab of the personal list. Robolectric
 * records the activities a screen starts instead of launching them, so each next screen is built
 * by hand from the intent the one before recorded, and the steps must run in this order.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.community.activity.CommunityVolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityListActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.35: from the home tab's "志愿服务", open an approved activity and sign up for it. */
@RunWith(RobolectricTestRunner.class)
public class JoinVolunteerActivityTest {

    private static final String TITLE = "重阳节敬老院慰问";

    @Test
    public void signUpForAnActivity() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000401", "secret1", "孙丽", 7);
        Activity main = AppHost.logIn("13800000401", "secret1");
        Activity list = Civic.homeService(main, "志愿服务");
        assertTrue(list instanceof VolunteerActivityList1dot0Activity_);
        // The list loads asynchronously, so the test polls until the title shows before it touches
        // row 0, which it takes to be this activity.
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(TITLE)));

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The click only records an intent; the detail screen is created from that intent on the
        // next lines.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(CommunityVolunteerActivityWebviewActivity_.class, detailIntent)
                .setup().get();
        View join = detail.findViewById(R.id.submit);
        assertTrue("the sign-up button of an approved activity", AppHost.waitFor(join::isShown));
        // The click waits until the detail has both shown its button and had its answer from the
        // server.
        assertTrue("the activity's options loaded", AppHost.waitFor(() -> AppHost.answered(detail)));

        join.performClick();
        AppHost.settle(200);
        // settle gives the dialog time to appear, and the latest shown dialog is taken as the
        // sign-up confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("signed up", AppHost.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));

        List<JsonObject> members = FolkServer.records("activity_member");
        // Exactly one membership row shows that a single sign-up was written, for the seeded
        // activity and for this user's id.
        assertEquals(1, members.size());
        assertEquals(801, members.get(0).get("activityId").getAsLong());
        assertEquals(AppHost.userId("13800000401"), members.get(0).get("userId").getAsLong());
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.applied).isShown()));
        assertTrue(Civic.textOf(detail, R.id.applied).startsWith("已报名"));
        // After the sign-up, the applied label takes the place of the sign-up button.
        assertTrue(!join.isShown());

        list.findViewById(R.id.tv_right_title).performClick(); // my activities
        Activity mine = Robolectric.buildActivity(VolunteerActivityListActivity_.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((android.support.v4.view.ViewPager) mine.findViewById(R.id.viewPager)).setCurrentItem(1); // 我参与的
        // The activity has to be listed on page 1 of the pager for this user, not only on the
        // general list.
        assertTrue("the joined activity", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains(TITLE)));
    }
}

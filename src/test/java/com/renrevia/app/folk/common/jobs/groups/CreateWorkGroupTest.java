/*
 * Creates a work group from the home add menu. Confirming with only a name must warn about the
 * missing region. The region screen is then started for a result, built from the captured intent,
 * and the row at adapter position 4 is ticked. Its choice is read by reflection and delivered back
 * with result code 1100, so the create screen shows it and the saved group carries the region's
 * code.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.activity.RegionChooseActivity_;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.28 Create a work group: Home "+" -> 创建工作群 -> name, region (organization) -> saved with the region's code. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkGroupTest {

    @Test
    public void createAWorkGroupForARegion() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000283", "韩六");
        main.findViewById(R.id.iv_add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        // The row view comes from the adapter's getView rather than getChildAt, so position 2 need
        // not be laid out as a child; that position opens the work-group screen.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        Activity create = AppHost.next(main);
        assertTrue(create instanceof WorkGroupCreateActivity_);
        AppHost.settle(500);

        ((EditText) create.findViewById(R.id.et_name)).setText("东湖网格工作群");
        create.findViewById(R.id.tv_confirm).performClick();
        // The name alone is not enough; without a region, confirm stops at this toast.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.resigon_layout).performClick();
        // The captured intent is reused in receiveResult below, so the result matches the request
        // the create screen made.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity regions = Robolectric.buildActivity(RegionChooseActivity_.class, pick).setup().get();
        AppHost.settle(1000);
        RecyclerView tree = regions.findViewById(R.id.recyclerView);
        // Scrolling binds position 4; the loop then looks among the laid-out children for it by
        // adapter position, because child index and adapter position differ once scrolled.
        tree.scrollToPosition(4);
        AppHost.settle(300);
        View street = null;
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (tree.getChildViewHolder(tree.getChildAt(i)).getAdapterPosition() == 4) {
                street = tree.getChildAt(i); // 东湖街道
            }
        }
        // street stays null, and this throws, if position 4 was not laid out.
        street.findViewById(R.id.cb_1).performClick();
        AppHost.settle(300);
        // back() sets result 1100 with the choice, then finishes; on a device finish() hands that result on at
        // once, before BaseActivity.back()'s later setResult(RESULT_OK). Under Robolectric it is read here.
        java.lang.reflect.Field chosen = com.renrevia.app.folk.common.workstation.activity.RegionChooseActivity.class
                .getDeclaredField("selected");
        // setAccessible lets the test read the field whatever its declared access.
        chosen.setAccessible(true);
        // The cast picks the Serializable overload of putExtra, under the key the create screen
        // reads.
        Intent result = new Intent().putExtra("zzjg", (java.io.Serializable) chosen.get(regions));
        Thread.sleep(600); // back() ignores a tap that comes too soon after the last one, in any screen
        regions.findViewById(R.id.iv_back).performClick();
        assertTrue(regions.isFinishing());
        shadowOf(create).receiveResult(pick, 1100, result);
        // The chosen region's name must now show on the create screen.
        assertTrue(AppHost.visibleTexts(create).contains("东湖街道"));

        Thread.sleep(1600); // a second tap within 1.5 s is ignored
        create.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> FolkServer.records("group").size() == 3));
        JsonObject group = FolkServer.records("group").get(0);
        assertEquals("东湖网格工作群", group.get("name").getAsString());
        // The saved group carries the code of the region picked above.
        assertEquals("330102001", group.get("code").getAsString());
    }
}

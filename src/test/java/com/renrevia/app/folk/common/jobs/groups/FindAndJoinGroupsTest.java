/*
 * Logs in a resident, opens the group list from the home group icon and checks the listed group,
 * its counts and the filters' starting state. It applies to join through the row's status button
 * and a confirm dialog, then checks the apply record, the group's homepage, the "my groups" screen
 * and the region filter screen.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.GroupList4dot1Activity_;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.26 Find and join groups: Home "乡策" -> group list -> apply to join a group; the region filter lists regions. */
@RunWith(RobolectricTestRunner.class)
public class FindAndJoinGroupsTest {

    @Test
    public void findAGroupFromHomeAndApplyToJoin() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000261", "李四");
        main.findViewById(R.id.iv_group).performClick();
        Activity list = AppHost.next(main);
        assertTrue(list instanceof GroupList4dot1Activity_);
        AppHost.settle(1000);
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("东湖广场舞队"));
        // Matched as one exact string, including the four spaces between the two counts.
        assertTrue("its members, counted", texts.contains("0成员    3内容"));
        assertTrue("filters start unpressed", list.findViewById(R.id.ll_category_normal).isShown()
                && !list.findViewById(R.id.ll_category_pressed).isShown());

        ListView lv = list.findViewById(R.id.listview);
        // Row 0 is the group named above; its status area opens the join dialog.
        lv.getChildAt(0).findViewById(R.id.ll_status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirms without typing, so the apply carries the default words checked below.
        AppHost.find(dialog.getWindow().getDecorView(), "确定").performClick();
        // The apply is sent in the background, so the toast is polled for.
        assertTrue(AppHost.waitFor(() -> "成功发送申请".equals(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> applies = FolkServer.records("group_apply");
        assertEquals(1, applies.size());
        assertEquals("301", applies.get(0).getAsJsonArray("groupIds").get(0).getAsString());
        // The default greeting is built from the applicant's display name.
        assertEquals("您好，我是李四~", applies.get(0).get("content").getAsString());

        lv.getChildAt(0).performClick();
        Activity home = AppHost.next(list);
        // answered waits until the group's homepage has had its server reply before its buttons
        // are read.
        assertTrue("group loaded", AppHost.waitFor(() -> AppHost.answered(home)));
        assertEquals("joined: the group offers publishing", "发布",
                ((TextView) home.findViewById(R.id.tv_publish)).getText().toString());

        // Opened from the list screen, not from the group's homepage, which stays on the stack.
        list.findViewById(R.id.iv_right2).performClick(); // 我的群组
        Activity mine = AppHost.next(list);
        AppHost.settle(1000);
        texts = AppHost.visibleTexts(mine);
        assertTrue(texts.toString(), texts.contains("东湖广场舞队"));
        assertFalse("not a member there", texts.contains("柳岸邻里互助群"));

        // the region filter: the resident's community has no regions below it, so its street's communities show
        list.findViewById(R.id.rl_region).performClick();
        Activity regions = AppHost.next(list);
        // Both communities of the street must load; the absence of the "not yet open" text is
        // checked next.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(regions).containsAll(Arrays.asList("东湖社区", "柳岸社区"))));
        assertFalse(AppHost.visibleTexts(regions).contains("暂未开通"));
    }
}

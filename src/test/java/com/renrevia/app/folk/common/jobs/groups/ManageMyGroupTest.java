/*
 * Tests how an owner manages a group through the real screens, with each check made both on screen
 * and in the server's stored records. myGroupDetails builds the shared setup: it starts the
 * server, makes the owner and a second member, saves the group with that member added, and returns
 * the intent the homepage fires for the details screen. Tests build the details screen from that
 * intent with Robolectric, so it can be rebuilt later. The join-request test instead seeds a
 * pending application and uses messages and sessionList to reach the message list and its
 * SessionFragment.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.session.SessionFragment;
import com.renrevia.app.folk.common.ui.activity.ChangeGroupOwnerActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupDescActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupList1dot4Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupReceivedApplyListActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.29 Manage a group I own: group homepage -> group details (members, category) -> rename it -> dissolve it; or hand it to a member;
 *  approve a join request from the message list. */
@RunWith(RobolectricTestRunner.class)
public class ManageMyGroupTest {

    @Test
    public void renameThenDissolveMyGroup() throws Exception {
        // The intent is kept so that the details screen can be rebuilt with the same extras after
        // the rename, forcing a fresh load.
        Intent open = myGroupDetails();
        Activity details = Robolectric.buildActivity(GroupMyDetailsActivity_.class, open).setup().get();
        // Record 0 is taken as the seeded group. Its id is compared again after the rename to show
        // the same record was updated rather than a new one added.
        String groupId = FolkServer.records("group").get(0).get("id").getAsString();
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(details).toString(), AppHost.visibleTexts(details).contains("老年合唱团"));
        assertTrue("its members", AppHost.visibleTexts(details).containsAll(java.util.Arrays.asList("周九", "吴一")));
        assertTrue("its category by name", AppHost.visibleTexts(details).contains("兴趣爱好"));

        // The name row starts the editor for a result. The editor is built from that intent so
        // that its save reaches the server.
        details.findViewById(R.id.ll_group_name).performClick();
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity name = Robolectric.buildActivity(GroupDescActivity_.class, edit).setup().get();
        ((EditText) name.findViewById(R.id.et_content)).setText("夕阳红合唱团");
        name.findViewById(R.id.tv_right_title).performClick();
        // Saving finishes the editor. The stored record must then change its name only, keeping
        // its description and category 11.
        assertTrue(AppHost.waitFor(name::isFinishing));
        JsonObject group = FolkServer.records("group").get(0);
        assertEquals(groupId, group.get("id").getAsString());
        assertEquals("夕阳红合唱团", group.get("name").getAsString());
        assertEquals("每周二排练", group.get("description").getAsString());
        assertEquals("the rename keeps the category", 11, group.get("groupCategoryId").getAsInt());
        // After a fresh load the new name and the category, shown by name, must both appear. The
        // count of 3 groups is unchanged, so the rename added no group.
        Activity reopened = Robolectric.buildActivity(GroupMyDetailsActivity_.class, open).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(reopened).contains("夕阳红合唱团")));
        assertTrue(AppHost.visibleTexts(reopened).toString(), AppHost.visibleTexts(reopened).contains("兴趣爱好"));
        assertEquals(3, FolkServer.records("group").size());

        // The member search hides its clear icon while empty. A query matching the second member
        // shows that member and the clear icon; a query matching no one shows the empty text;
        // clearing brings both members back.
        details.findViewById(R.id.ll_group_member).performClick();
        Activity members = AppHost.next(details);
        assertTrue("its members", AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("吴一")));
        assertFalse("no empty view over them", AppHost.visibleTexts(members).contains("暂无数据"));
        assertFalse("nothing to clear", members.findViewById(R.id.iv_clear).isShown());
        AppHost.text(members, R.id.et_search, "吴");
        assertTrue("found", AppHost.visibleTexts(members).contains("吴一") && members.findViewById(R.id.iv_clear).isShown());
        assertFalse(AppHost.visibleTexts(members).contains("暂无数据"));
        AppHost.text(members, R.id.et_search, "张");
        assertTrue("none found", AppHost.visibleTexts(members).contains("暂无数据"));
        members.findViewById(R.id.iv_clear).performClick();
        assertTrue("cleared: all members again", AppHost.visibleTexts(members).containsAll(java.util.Arrays.asList("周九", "吴一"))
                && !AppHost.visibleTexts(members).contains("暂无数据"));

        // Dissolving asks for confirmation. After 确定 the group record is removed (3 down to 2),
        // and the result intent carries k_is_remove_group set to true for the screen that started
        // details.
        details.findViewById(R.id.btn_Delete).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppHost.waitFor(details::isFinishing));
        assertEquals(2, FolkServer.records("group").size());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("k_is_remove_group", false));
    }

    @Test
    public void theOwnerMayAddAndRemoveMembers() throws Exception {
        // For the owner, the member grid holds both members plus the 添加 and 删除 cells.
        Activity details = Robolectric.buildActivity(GroupMyDetailsActivity_.class, myGroupDetails()).setup().get();
        AppHost.settle(1500);
        List<String> grid = AppHost.texts(details.findViewById(R.id.gv_gDetail));
        assertTrue(grid.toString(), grid.containsAll(Arrays.asList("周九", "吴一", "添加", "删除")));
    }

    @Test
    public void handMyGroupToAMember() throws Exception {
        Intent open = myGroupDetails();
        Activity details = Robolectric.buildActivity(GroupMyDetailsActivity_.class, open).setup().get();
        AppHost.settle(1500);
        // The owner-change screen is started for a result, and the test builds it from the intent
        // that was actually fired.
        details.findViewById(R.id.ll_changeGroupOwner).performClick();
        Activity transfer = Robolectric.buildActivity(ChangeGroupOwnerActivity_.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        AppHost.settle(1000);
        assertTrue("the members to choose from", AppHost.waitFor(() -> AppHost.visibleTexts(transfer).contains("吴一")));
        AppHost.clickText(transfer, "吴一");
        // Tapping a member opens a confirmation dialog; its tv_confirm commits the hand-over and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.waitFor(transfer::isFinishing));
        // After the hand-over, the group record's userId is the second member's user id.
        assertEquals("the new owner", AppHost.userId("13800000292"), FolkServer.records("group").get(0).get("userId").getAsLong());
        // The former owner's 我的群组 is opened directly through the generated intent builder with
        // TYPE_GROUP_MINE. The group is still listed there, so handing it over kept the former
        // owner in it.
        Activity mine = Robolectric.buildActivity(GroupList1dot4Activity_.class, GroupList1dot4Activity_.intent(details)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).get()).setup().get();
        assertTrue("still a member, in 我的群组", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains("老年合唱团")));
    }

    /** 吴一 asks to join 周九's 老年合唱团, which wants approval: 周九's message list (the news tab's message icon) shows
     *  群组申请 with one waiting; there he agrees, and 吴一 finds the group in 我的群组; nothing waits any more. */
    @Test
    public void approveAJoinRequestFromTheMessageList() throws Exception {
        AppHost.startServer();
        String owner = GroupsHost.session("13800000291", "周九");
        String applicant = GroupsHost.session("13800000292", "吴一");
        // validate is 1 for this group, which the test's description says wants approval, so the
        // application below stays pending until the owner agrees.
        AppHost.post("groupSave", "{\"sessionId\":\"" + owner + "\",\"name\":\"老年合唱团\",\"description\":\"每周二排练\","
                + "\"groupCategory\":11,\"validate\":1,\"status\":1}");
        String groupId = FolkServer.records("group").get(0).get("id").getAsString();
        AppHost.post("groupApply", "{\"sessionId\":\"" + applicant + "\",\"groupIds\":[" + groupId + "],\"content\":\"您好，我是吴一~\"}");

        Activity main = AppHost.logIn("13800000291", "secret1");
        Activity sessions = messages(main);
        ListView options = sessions.findViewById(R.id.option_list);
        // The option list must hold two rows, the second reading 群组申请 with a count of 1. That row
        // is built straight from the adapter, so the check does not depend on the row being laid
        // out on screen.
        assertTrue("群组申请 with one waiting", AppHost.waitFor(() -> options.getCount() == 2
                && AppHost.texts(options.getAdapter().getView(1, null, options)).containsAll(Arrays.asList("群组申请", "1"))));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(sessions).contains("群组申请")));
        Thread.sleep(600); // a tap within 0.5 s of the last one (anywhere in the app) is dropped
        AppHost.clickText(sessions, "群组申请");
        Activity applies = AppHost.next(sessions);
        assertTrue(String.valueOf(applies), applies instanceof GroupReceivedApplyListActivity_);
        ListView rows = applies.findViewById(R.id.lv);
        assertTrue("the request", AppHost.waitFor(() -> AppHost.visibleTexts(applies).contains("吴一申请加入“老年合唱团”")));
        // The handle button on the first request row agrees to it. The row then reads 已添加, and the
        // stored application's status becomes 1.
        rows.getChildAt(0).findViewById(R.id.ll_handle).performClick();
        assertTrue("agreed", AppHost.waitFor(() -> AppHost.visibleTexts(applies).contains("已添加")));
        assertEquals(1, FolkServer.records("group_apply").get(0).get("status").getAsInt());

        // In the reopened message list, once the SessionFragment reports its load, only one option
        // row is left because the request row is gone.
        Activity again = messages(main);
        ListView after = again.findViewById(R.id.option_list);
        Fragment list = sessionList(again);
        assertNotNull(list);
        assertTrue("nothing waits: 系统消息 only", AppHost.waitFor(() -> AppHost.answered(list) && after.getCount() == 1));

        // The applicant logs in. The group list's iv_right2 opens 我的群组, where the group now
        // appears.
        Activity member = AppHost.logIn("13800000292", "secret1");
        member.findViewById(R.id.iv_group).performClick();
        Activity groups = AppHost.next(member);
        AppHost.settle(500);
        groups.findViewById(R.id.iv_right2).performClick();
        Activity mine = AppHost.next(groups);
        assertTrue("a member now, in 我的群组", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains("老年合唱团")));
    }

    /** The news tab's message icon opens the message list. */
    private static Activity messages(Activity main) throws Exception {
        Thread.sleep(600); // a tap within 0.5 s of the last one (anywhere in the app) is dropped
        // Tab index 3 is the news tab; the message icon is found in its fragment's view.
        AppHost.tab(main, 3).getView().findViewById(R.id.v_msg).performClick();
        return AppHost.next(main);
    }

    /** The message list's own fragment (its options and conversations). */
    private static Fragment sessionList(Activity sessions) {
        // Walks the fragments breadth first. The list is a copy, so child fragments can be
        // appended while it is walked, and the loop bound grows with it until every nested
        // fragment has been checked.
        List<Fragment> all = new ArrayList<>(((FragmentActivity) sessions).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof SessionFragment) {
                return all.get(i);
            }
            // Children go to the end of the list, so they are visited after every fragment already
            // in it.
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        // Returns null when no SessionFragment exists at any depth; the caller asserts against
        // that.
        return null;
    }

    /** 周九 owns 老年合唱团 (吴一 a member) and opens its details from the home tab's group list; their intent. */
    private static Intent myGroupDetails() throws Exception {
        AppHost.startServer();
        // The owner is registered and logged in through the screens first. session then calls
        // register for the same phone and logs in on the server only, which yields the session id
        // the posts need.
        Activity main = GroupsHost.loggedIn("13800000291", "周九");
        String me = GroupsHost.session("13800000291", "周九");
        AppHost.post("groupSave", "{\"sessionId\":\"" + me + "\",\"name\":\"老年合唱团\",\"description\":\"每周二排练\","
                + "\"groupCategory\":11,\"validate\":1,\"status\":1}");
        String groupId = FolkServer.records("group").get(0).get("id").getAsString();
        GroupsHost.session("13800000292", "吴一");
        // The second member is added by the owner directly rather than by applying, so no approval
        // step is involved.
        AppHost.post("groupAddMember", "{\"sessionId\":\"" + me + "\",\"groupId\":" + groupId + ",\"userIds\":["
                + AppHost.userId("13800000292") + "]}");

        main.findViewById(R.id.iv_group).performClick();
        Activity list = AppHost.next(main);
        // The group list has to be filled before its first row is tapped.
        AppHost.settle(1000);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
        Activity home = AppHost.next(list);
        // The homepage is scrolled to its top, where the group icon sits, before the icon is
        // tapped.
        AppHost.settle(1500);
        ((RecyclerView) home.findViewById(R.id.recyclerView)).scrollToPosition(0);
        // The icon starts details for a result. The intent is returned instead of an activity so
        // that each test builds, and rebuilds, the details screen itself.
        home.findViewById(R.id.iv_icon).performClick();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }
}

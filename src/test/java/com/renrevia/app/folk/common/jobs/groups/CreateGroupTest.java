/*
 * Drives group creation end to end under Robolectric against the local test server. Two users
 * first become friends through the server API. The logged-in one then opens the create screen from
 * the home add menu, fills it in and confirms, which saves a group record. The member picker that
 * the create screen started for a result is found, built as its own activity, used to pick the
 * friend, and its result is fed back; this must save a group_member record and then open the new
 * group's chat.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMemberSelectorActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.28 Create a group: Home "+" -> create group -> name, type -> pick a friend as member. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void createAGroupAndAddAFriend() throws Exception {
        // The server has to run before any session, login or post below, since all of them go
        // through it.
        AppHost.startServer();
        String friend = GroupsHost.session("13800000281", "钱七");
        Activity main = GroupsHost.loggedIn("13800000282", "孙八");
        String me = GroupsHost.session("13800000282", "孙八");
        // The friend sends the apply, addressed to the logged-in user by user id.
        AppHost.post("friendApply", "{\"sessionId\":\"" + friend + "\",\"content\":\"你好\",\"receiveUserId\":"
                + AppHost.userId("13800000282") + "}");
        // get(0) takes this apply as the only one in friend_apply; its id is what the handle call
        // needs.
        String applyId = FolkServer.records("friend_apply").get(0).get("id").getAsString();
        // The receiver handles the apply with status 1, after which the friend is listed in the
        // member picker checked below.
        AppHost.post("friendHandle", "{\"sessionId\":\"" + me + "\",\"friendApplyId\":" + applyId + ",\"status\":1}");

        main.findViewById(R.id.iv_add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        // Menu position 1 opens the create screen, as the next assert checks.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Activity create = AppHost.next(main);
        assertTrue(create instanceof GroupCreateGroupActivity_);
        AppHost.settle(500);

        // Confirming with the name still empty must stop at the warning toast and save nothing.
        create.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("楼道清洁队");
        ((EditText) create.findViewById(R.id.et_brief)).setText("每周六打扫楼道");
        create.findViewById(R.id.category_layout).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Picks the second type option; the saved group's groupCategoryId is checked against 12
        // below.
        types.performItemClick(types.getChildAt(1), 1, 1);
        Thread.sleep(1600); // a second tap within 1.5 s is ignored
        create.findViewById(R.id.tv_confirm).performClick();
        // Waits until the group table holds three records; the new group is then read at index 0,
        // so it must come first.
        assertTrue(AppHost.waitFor(() -> FolkServer.records("group").size() == 3));
        JsonObject group = FolkServer.records("group").get(0);
        assertEquals("楼道清洁队", group.get("name").getAsString());
        assertEquals("每周六打扫楼道", group.get("description").getAsString());
        assertEquals(12, group.get("groupCategoryId").getAsInt());

        // One-element array so the lambda can hand the found intent out, because a captured local
        // must be effectively final.
        Intent[] found = new Intent[1];
        // picker returns null until the create screen has started the selector, so waitFor keeps
        // polling it.
        assertTrue(AppHost.waitFor(() -> (found[0] = picker(create)) != null));
        Intent pick = found[0];
        // Robolectric only records started activities, so the selector is built by hand from the
        // captured intent.
        Activity selector = Robolectric.buildActivity(GroupMemberSelectorActivity_.class, pick).setup().get();
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(selector).toString(), AppHost.visibleTexts(selector).contains("钱七"));
        ListView friends = selector.findViewById(R.id.lv_content);
        // Row 0 is the only friend, the one made above.
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        // Confirming sets the selector's result and finishes it; the next line checks the finish.
        selector.findViewById(R.id.tv_right_title).performClick();
        assertTrue(selector.isFinishing());
        // Hands the selector's result code and intent to the create screen's onActivityResult,
        // matched by the same request intent.
        shadowOf(create).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertTrue(AppHost.waitFor(() -> FolkServer.records("group_member").size() == 1));
        JsonObject added = FolkServer.records("group_member").get(0);
        assertEquals(group.get("id").getAsString(), added.get("groupId").getAsString());
        // userIds holds ids as strings, so the friend's numeric id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(AppHost.userId("13800000281")), added.getAsJsonArray("userIds").get(0).getAsString());
        // then the new group's chat opens on its IM group
        assertTrue(AppHost.waitFor(create::isFinishing));
        // The started-activity queue can still hold other screens before the chat, so entries are
        // skipped until the chat's class name matches.
        Intent chat = shadowOf(create).getNextStartedActivity();
        while (chat != null && !ChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(create).getNextStartedActivity(); // the member picker before it
        }
        // The chat's userId extra must be the new group's thirdParty id.
        assertEquals(FolkServer.records("group").get(0).get("thirdParty").getAsString(), chat.getStringExtra("userId"));
    }

    /** The member picker that the create screen started for its result, once it has. */
    private static Intent picker(Activity create) {
        Intent next;
        // Peeks first so getNext is only called when an entry exists; each pass consumes one
        // queued intent, so anything before the picker is dropped for good.
        while ((next = shadowOf(create).peekNextStartedActivityForResult() == null ? null
                : shadowOf(create).getNextStartedActivityForResult().intent) != null) {
            if (next.getComponent() != null
                    && GroupMemberSelectorActivity_.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // The queue ran empty without the picker; the caller's waitFor tries again later.
        return null;
    }
}

/*
 * Two tests use the server API to seed one user as a capable person, together with a group that
 * user runs. The first test also gives that user a moment with another user's reply and a product
 * on sale. Each test then logs in as a third user and opens the capable-people list from the home
 * screen. The first checks the list row, the person's homepage, its message and dial actions and
 * its tabs; the second opens the groups tab and applies to join with words typed into the dialog.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.32 Find capable people: Home "乡能" -> the list of capable people -> one person's homepage -> message or call them. */
@RunWith(RobolectricTestRunner.class)
public class FindCapablePeopleTest {

    @Test
    public void findACapablePersonAndOpenTheirHomepage() throws Exception {
        AppHost.startServer();
        // This session posts the application and everything the person publishes below.
        String lawyer = GroupsHost.session("13800000321", "褚律师");
        AppHost.post("capableApply", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"褚律师\","
                + "\"identityNumber\":\"11010519491231002X\",\"types\":[1],\"field\":\"法律咨询\","
                + "\"brief\":\"免费解答邻里纠纷法律问题\"}");
        String moment = AppHost.post("momentSave", "{\"sessionId\":\"" + lawyer + "\",\"content\":\"周六上午在社区中心义务咨询\"}");
        // The new moment's id is read from the data object of the save response, so the reply can
        // name it.
        long momentId = JsonParser.parseString(moment).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
        // A different user's reply gives the moment the comment count of 1 checked on the
        // homepage.
        AppHost.post("momentSaveReply", "{\"sessionId\":\"" + GroupsHost.session("13800000323", "韩五")
                + "\",\"momentId\":" + momentId + ",\"content\":\"需要预约吗\"}");
        // A group the person runs, listed under the homepage's group tab.
        AppHost.post("groupSave", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"邻里法律角\",\"groupCategory\":11,\"status\":1}");
        // One product on sale, which the list row reports as one item being sold.
        AppHost.post("productPublish", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"家庭法律常识手册\",\"price\":\"15\"}");

        Activity main = GroupsHost.loggedIn("13800000322", "卫四");
        main.findViewById(R.id.iv_capable).performClick();
        Activity list = AppHost.next(main);
        assertTrue(list instanceof CapableList4dot1Activity_);
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("褚律师"));
        assertTrue(texts.toString(), texts.contains("免费解答邻里纠纷法律问题"));
        // The row joins the person's field and region with a slash.
        assertTrue("field and region", texts.contains("法律咨询/东湖社区"));
        assertTrue("goods on sale", texts.contains("有1个宝贝正在出售"));

        RecyclerView people = list.findViewById(R.id.recyclerView);
        // rl_main is the row's clickable body that opens the person's homepage.
        people.getChildAt(0).findViewById(R.id.rl_main).performClick();
        Activity person = AppHost.next(list);
        assertTrue(person instanceof CapableDetailsActivityCopy_);
        AppHost.settle(1500);
        texts = AppHost.visibleTexts(person);
        assertTrue(texts.toString(), texts.contains("褚律师"));
        assertTrue(texts.toString(), texts.contains("免费解答邻里纠纷法律问题"));

        person.findViewById(R.id.ll_send_msg).performClick(); // 发消息
        Activity chat = AppHost.next(person);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        // The chat is keyed by the person's user id prefixed with "user".
        assertEquals("user" + AppHost.userId("13800000321"), chat.getIntent().getStringExtra("userId"));
        person.findViewById(R.id.ll_dial).performClick(); // 拨号
        Intent dial = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the person's phone number as a tel: URI.
        assertEquals("tel:13800000321", dial.getDataString());
        // the tabs switch the list: from 动态 (the person's moment) to 问答 (none: the empty view) and back
        ListView content = person.findViewById(R.id.listView);
        // Header rows count in getCount, so list sizes below are compared as header plus rows.
        int header = content.getHeaderViewsCount();
        // Exactly one row: the single moment seeded above.
        assertTrue("the moments first", AppHost.waitFor(() -> content.getCount() == header + 1));
        AppHost.clickText(person, "问答");
        // 问答 asks twice while its list is empty: both answers come before the tab is left
        assertTrue("no questions", AppHost.waitFor(() -> AppHost.answered(person) && content.getCount() == header
                && AppHost.visibleTexts(person).contains("暂无数据")));
        // The empty view is kept so it can be checked to hide once the moments come back.
        View empty = person.findViewById(R.id.ll_content);
        AppHost.clickText(person, "动态");
        assertTrue(AppHost.waitFor(() -> content.getCount() == header + 1));
        // Scrolling past the header lays out the first row, so its texts become visible.
        content.setSelection(header); // below the header
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(person).contains("周六上午在社区中心义务咨询")));
        // The count of 1 comes from the single reply seeded above.
        assertTrue("its comment counted", AppHost.visibleTexts(person).contains("1"));
        assertTrue("the empty view goes with its content", AppHost.waitFor(() -> empty.getVisibility() == View.GONE));
        // The comment editor stays hidden until a comment is started.
        assertFalse("no comment editor until one comments", person.findViewById(R.id.et_comment).isShown());
        ((android.view.ViewGroup) person.findViewById(R.id.tab_layout)).getChildAt(3).performClick(); // 群组: those they run
        // One row: the single group seeded above.
        assertTrue(AppHost.waitFor(() -> content.getCount() == header + 1));
        content.setSelection(header);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(person).contains("邻里法律角")));
    }

    @Test
    public void applyToJoinACapablePersonsGroupWithOwnWords() throws Exception {
        // Only the capable-person application and the group are seeded; no moment or product is
        // needed here.
        AppHost.startServer();
        String lawyer = GroupsHost.session("13800000321", "褚律师");
        AppHost.post("capableApply", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"褚律师\","
                + "\"identityNumber\":\"11010519491231002X\",\"types\":[1],\"field\":\"法律咨询\","
                + "\"brief\":\"免费解答邻里纠纷法律问题\"}");
        AppHost.post("groupSave", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"邻里法律角\",\"groupCategory\":11,\"status\":1}");

        Activity main = GroupsHost.loggedIn("13800000322", "卫四");
        main.findViewById(R.id.iv_capable).performClick();
        Activity list = AppHost.next(main);
        AppHost.settle(1500);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.rl_main).performClick();
        Activity person = AppHost.next(list);
        AppHost.settle(1500);
        ListView content = person.findViewById(R.id.listView);
        int header = content.getHeaderViewsCount();
        ((android.view.ViewGroup) person.findViewById(R.id.tab_layout)).getChildAt(3).performClick(); // 群组
        assertTrue(AppHost.waitFor(() -> content.getCount() == header + 1));
        content.setSelection(header);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(person).contains("邻里法律角")));
        // After scrolling, the last laid-out child is the group row; its status area opens the
        // join dialog.
        content.getChildAt(content.getChildCount() - 1).findViewById(R.id.ll_status).performClick(); // 加入
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("我想来听听法律课");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppHost.waitFor(() -> "成功发送申请".equals(ShadowToast.getTextOfLatestToast())));
        List<JsonObject> applies = FolkServer.records("group_apply");
        assertEquals(1, applies.size());
        assertEquals("the words typed in the dialog", "我想来听听法律课", applies.get(0).get("content").getAsString());
    }
}

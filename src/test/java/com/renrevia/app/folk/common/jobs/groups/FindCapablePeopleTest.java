package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 2.32 Find capable people: Home "乡能" -> the list of capable people -> one person's homepage -> message or call them. */
@RunWith(RobolectricTestRunner.class)
public class FindCapablePeopleTest {

    @Test
    public void findACapablePersonAndOpenTheirHomepage() throws Exception {
        AppHost.startServer();
        String lawyer = GroupsHost.session("13800000321", "褚律师");
        AppHost.post("capableApply", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"褚律师\","
                + "\"identityNumber\":\"11010519491231002X\",\"types\":[1],\"field\":\"法律咨询\","
                + "\"brief\":\"免费解答邻里纠纷法律问题\"}");
        AppHost.post("productPublish", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"家庭法律常识手册\",\"price\":\"15\"}");

        Activity main = GroupsHost.loggedIn("13800000322", "卫四");
        main.findViewById(R.id.iv_capable).performClick();
        Activity list = AppHost.next(main);
        assertTrue(list instanceof CapableList4dot1Activity_);
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("褚律师"));
        assertTrue(texts.toString(), texts.contains("免费解答邻里纠纷法律问题"));
        assertTrue("field and region", texts.contains("法律咨询/东湖社区"));
        assertTrue("goods on sale", texts.contains("有1个宝贝正在出售"));

        RecyclerView people = list.findViewById(R.id.recyclerView);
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
        assertEquals("user" + AppHost.userId("13800000321"), chat.getIntent().getStringExtra("userId"));
        person.findViewById(R.id.ll_dial).performClick(); // 拨号
        Intent dial = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000321", dial.getDataString());
    }
}

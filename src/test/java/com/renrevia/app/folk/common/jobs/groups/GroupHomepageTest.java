/*
 * Drives a group's homepage end to end under Robolectric. A resident set up only on the server
 * posts a moment and two activities, then applies to join. A second resident logs in through the
 * screens, opens the first row of the group list and checks the homepage header, its moments and
 * its activity tab, then the member list. The checks run in that order and share one RecyclerView.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 2.27 Visit a group homepage: from the group list, its moments and, on the activity tab, its activities. */
@RunWith(RobolectricTestRunner.class)
public class GroupHomepageTest {

    @Test
    public void groupHomepageShowsItsMomentsAndActivities() throws Exception {
        // The server has to be running before any session is made or any post is sent below.
        AppHost.startServer();
        String member = GroupsHost.session("13800000271", "王五");
        // The moment is limited to group 301 (accessLimited 1), so it should show up only on that
        // group's homepage.
        AppHost.post("momentSave", "{\"sessionId\":\"" + member + "\",\"content\":\"今晚广场舞照常进行\","
                + "\"accessLimited\":1,\"accessGroupIds\":[301]}");
        AppHost.post("activitySave", "{\"sessionId\":\"" + member + "\",\"groupId\":301,\"title\":\"周末联欢会\","
                + "\"content\":\"周六晚上东湖广场\",\"address\":\"东湖广场\",\"startTime\":\"2026-12-19 19:00\",\"deadline\":\"2099-12-19 21:00\"}");
        // This activity goes to group 302 and is the negative case: the activity tab checked below
        // must not list it.
        AppHost.post("activitySave", "{\"sessionId\":\"" + member + "\",\"groupId\":302,\"title\":\"别的群的活动\",\"deadline\":\"2099-12-19 21:00\"}");
        AppHost.post("groupApply", "{\"sessionId\":\"" + member + "\",\"groupIds\":[301],\"content\":\"我是王五\"}");

        // The visitor is a different resident from the poster, so the member list at the end can
        // tell the two apart.
        Activity main = GroupsHost.loggedIn("13800000272", "赵六");
        main.findViewById(R.id.iv_group).performClick();
        Activity list = AppHost.next(main);
        // The list has to be filled before its first row is tapped. The homepage that row opens is
        // expected to carry the group 301 content seeded above.
        AppHost.settle(1000);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).performClick();
        Activity home = AppHost.next(list);
        assertTrue(home instanceof GroupMomentsActivity1_);
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("东湖广场舞队"));
        assertTrue(texts.toString(), texts.contains("每晚七点东湖广场跳舞"));
        // The header shows the member count as a number followed by 人.
        assertTrue("its members, counted", texts.contains("1人"));
        RecyclerView moments = home.findViewById(R.id.recyclerView);
        // The tab layout and the member count are reached at position 0, so moments begin at
        // position 1 and must be scrolled into view before their text is read.
        moments.scrollToPosition(1);
        AppHost.settle(300);
        texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("今晚广场舞照常进行"));

        moments.scrollToPosition(0);
        AppHost.settle(300);
        ((LinearLayout) home.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        AppHost.settle(1500);
        // The same RecyclerView now lists activities, and only group 301's activity may appear
        // among them.
        moments.scrollToPosition(1);
        AppHost.settle(300);
        texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("周末联欢会"));
        assertFalse(texts.toString(), texts.contains("别的群的活动"));

        moments.scrollToPosition(0);
        AppHost.settle(300);
        home.findViewById(R.id.tv_member_num).performClick();
        Activity members = AppHost.next(home);
        // The member list must show the poster and not the visitor, with no empty placeholder over
        // the rows.
        assertTrue("the group's members", AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("王五")));
        assertFalse("not the visitor", AppHost.visibleTexts(members).contains("赵六"));
        assertFalse("no empty view over them", AppHost.visibleTexts(members).contains("暂无数据"));
    }
}

package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilLiushouListActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

import java.util.Arrays;

/** 2.52: Service tab → 民政服务 → 关爱三留守 → 上报线索: an anonymous clue is stored and listed as mine;
 *  opened, it shows the reply it got. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeftBehindClueTest {

    @Test
    public void reportAnAnonymousClue() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(civil).contains("关爱三留守")));
        AppHost.clickText(civil, "关爱三留守");
        Activity list = AppHost.next(civil);
        assertTrue(String.valueOf(list), list instanceof CivilLiushouListActivity_);
        AppHost.settle(500);

        AppHost.clickText(list, "上报线索");
        Activity create = AppHost.next(list);
        assertTrue(String.valueOf(create), create instanceof CivilPolicyLiushouCreateActivity_);
        ((EditText) create.findViewById(R.id.et_content)).setText("村东头王奶奶独居，近日生病无人照看");
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("clue stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        JsonObject clue = FolkServer.records("qa").get(0);
        assertEquals("村东头王奶奶独居，近日生病无人照看", clue.get("content").getAsString());
        assertEquals(1, clue.get("anonymous").getAsInt());
        assertTrue(AppHost.waitFor(create::isFinishing));

        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("listed as mine", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));

        AppHost.register("13900000011", "secret1", "民政干部赵", 9);
        AppHost.post("qa_reply_create", "{\"sessionId\":\"" + AppHost.session("13900000011", "secret1")
                + "\",\"id\":" + clue.get("id").getAsLong() + ",\"content\":\"已联系村医上门\"}");
        AppHost.settle(200);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity details = AppHost.next(list);
        assertTrue("the clue and the reply under it, counted", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("已联系村医上门")
                && AppHost.visibleTexts(details).contains("回复(1)")));
        assertTrue("the anonymous clue names no one, the reply its writer", AppHost.visibleTexts(details).containsAll(Arrays.asList("匿名用户", "民政干部赵")));
    }
}

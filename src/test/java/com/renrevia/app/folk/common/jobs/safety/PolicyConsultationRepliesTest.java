package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationReplyListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.51: the asker opens a policy question from 民政服务 → 政策咨询 and reads the reply it got under it, and all of them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PolicyConsultationRepliesTest {

    private static final String QUESTION = "高龄津贴怎么申请？";
    private static final String REPLY = "携带身份证和户口本到社区民政窗口办理";

    @Test
    public void readTheRepliesToMyQuestion() throws Exception {
        AppHost.startServer();
        AppHost.register(SafetyHost.PHONE, "secret1", "李四", 9);
        AppHost.register("13900000010", "secret1", "民政干部王", 9);
        String asked = AppHost.post("civil_policy_create", "{\"sessionId\":\"" + AppHost.session(SafetyHost.PHONE, "secret1")
                + "\",\"content\":\"" + QUESTION + "\",\"contentType\":2}");
        long id = JsonParser.parseString(asked).getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
        // more than three replies bring the 更多 link to the list of all
        for (String reply : new String[] {"补充：需本人到场", "补充：代办需委托书", "补充：工作日办理", REPLY}) {
            AppHost.post("civil_policy_reply_create", "{\"sessionId\":\"" + AppHost.session("13900000010", "secret1")
                    + "\",\"id\":" + id + ",\"content\":\"" + reply + "\"}");
        }

        Activity main = AppHost.logIn(SafetyHost.PHONE, "secret1");
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(civil).contains("政策咨询")));
        AppHost.clickText(civil, "政策咨询");
        Activity list = AppHost.next(civil);
        assertTrue("my question listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(QUESTION)));
        RecyclerView questions = list.findViewById(R.id.recyclerView);
        questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();

        Activity details = AppHost.next(list);
        assertTrue(details instanceof CivilPolicyConsultationInfoActivity_);
        assertTrue("the question", AppHost.waitFor(() -> AppHost.answered(details)
                && AppHost.visibleTexts(details).contains(QUESTION)));
        assertTrue("the reply under it, counted", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(REPLY)
                && AppHost.visibleTexts(details).contains("回复(4)")));
        assertTrue("who asked", AppHost.visibleTexts(details).contains("李四"));
        AppHost.clickText(details, "更多");
        Activity replies = AppHost.next(details);
        assertTrue(replies instanceof CivilPolicyConsultationReplyListActivity_);
        assertTrue("the reply and who gave it", AppHost.waitFor(() -> AppHost.visibleTexts(replies).contains(REPLY)
                && AppHost.visibleTexts(replies).contains("民政干部王")));
        assertTrue("no empty view over it", !AppHost.visibleTexts(replies).contains("暂无数据"));
    }
}

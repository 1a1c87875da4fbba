/*
 * Checks that policy questions get answered and that the asker can read those answers. The
 * question is created directly through the server API, a staff login answers it four times through
 * the app after an empty answer is refused, and the asker reads the replies in the details and
 * then in the full reply list. The helper opened walks from the main screen to the first
 * question's details and also waits for the row's reply-count label, so every call checks that
 * count as well. Just before the full list is opened, a second question with its own reply is
 * posted, so the list must keep to its own question.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationAnswerCreateActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationReplyListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 2.51: a 网格员 of the asker's street opens a policy question from 民政服务 → 政策咨询 and answers it (an empty answer
 * is refused); the asker, not offered 回答, reads the replies under it, and all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PolicyConsultationRepliesTest {

    /**
     * The question text identifies both the list row and the details in opened.
     */
    private static final String QUESTION = "高龄津贴怎么申请？";
    /**
     * The last of the four replies, looked for in the details and in the full list.
     */
    private static final String REPLY = "携带身份证和户口本到社区民政窗口办理";

    @Test
    public void readTheRepliesToMyQuestion() throws Exception {
        AppHost.startServer();
        AppHost.register(SafetyHost.PHONE, "secret1", "李四", 7);
        // Created through the API rather than the screens; contentType 2 is simply sent with it.
        AppHost.post("civil_policy_create", "{\"sessionId\":\"" + AppHost.session(SafetyHost.PHONE, "secret1")
                + "\",\"content\":\"" + QUESTION + "\",\"contentType\":2}");
        // With no answer yet, the asker's row shows the unanswered label.
        opened(AppHost.logIn(SafetyHost.PHONE, "secret1"), "未回复");

        Activity staff = opened(AppHost.logIn("13900009102", "staff9102"), "未回复");
        // Staff are offered 回答 here, while the asker's check further down expects it hidden.
        assertTrue("staff are offered 回答", staff.findViewById(R.id.tv_anwser).isShown());
        // more than three replies bring the 更多 link to the list of all
        String[] replies = {"补充：需本人到场", "补充：代办需委托书", "补充：工作日办理", REPLY};
        // Each round opens a fresh answer screen from the details and waits for the count to reach
        // i + 1 before the next round; for example, the third reply gives 回复(3).
        for (int i = 0; i < replies.length; i++) {
            staff.findViewById(R.id.tv_anwser).performClick();
            Activity answer = AppHost.next(staff);
            assertTrue(answer instanceof CivilPolicyConsultationAnswerCreateActivity_);
            // Only the first round tries an empty publish, and the toast text confirms the refusal
            // before the real text is typed.
            if (i == 0) {
                answer.findViewById(R.id.tv_publish).performClick();
                assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            }
            AppHost.text(answer, R.id.et_content, replies[i]);
            answer.findViewById(R.id.tv_publish).performClick();
            // Waiting for the answer screen to finish keeps the next round's click on the details.
            assertTrue(AppHost.waitFor(answer::isFinishing));
            String counted = "回复(" + (i + 1) + ")";
            assertTrue("answered, counted", AppHost.waitFor(() -> AppHost.visibleTexts(staff).contains(counted)));
        }

        // The asker's row must now count all four replies, as "4回复".
        Activity details = opened(AppHost.logIn(SafetyHost.PHONE, "secret1"), "4回复");
        assertTrue("the reply under it, counted", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(REPLY)
                && AppHost.visibleTexts(details).contains("回复(4)")));
        assertTrue("who asked", AppHost.visibleTexts(details).contains("李四"));
        assertTrue("the asker is not offered 回答", !details.findViewById(R.id.tv_anwser).isShown());
        // another question with its own reply, which the list of this one's must leave out
        String other = AppHost.post("civil_policy_create", "{\"sessionId\":\"" + AppHost.session(SafetyHost.PHONE, "secret1")
                + "\",\"content\":\"低保怎么申请？\",\"contentType\":1}");
        // The staff session replies to the other question through that id.
        AppHost.post("civil_policy_reply_create", "{\"sessionId\":\"" + AppHost.session("13900009102", "staff9102")
                + "\",\"id\":" + JsonParser.parseString(other).getAsJsonObject().getAsJsonObject("data").get("id")
                + ",\"content\":\"低保另有答复\"}");
        // With four replies the 更多 link must be present.
        AppHost.clickText(details, "更多");
        Activity replyList = AppHost.next(details);
        assertTrue(replyList instanceof CivilPolicyConsultationReplyListActivity_);
        assertTrue("the reply and who gave it", AppHost.waitFor(() -> AppHost.visibleTexts(replyList).contains(REPLY)
                && AppHost.visibleTexts(replyList).contains("刘晓燕")));
        assertTrue("only this question's replies", !AppHost.visibleTexts(replyList).contains("低保另有答复"));
        // The empty-state text must not show over a filled list.
        assertTrue("no empty view over it", !AppHost.visibleTexts(replyList).contains("暂无数据"));
    }

    /** From the main screen: 服务 → 民政服务 → 政策咨询, its row showing the replies counted → the question's details, once loaded. */
    private static Activity opened(Activity main, String counted) throws Exception {
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        // Waits until the tile grid has filled before tapping.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(civil).contains("政策咨询")));
        AppHost.clickText(civil, "政策咨询");
        Activity list = AppHost.next(civil);
        // Both texts are polled together, so the list has loaded and shows the expected count.
        assertTrue("the question listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(QUESTION)
                && AppHost.visibleTexts(list).contains(counted)));
        RecyclerView questions = list.findViewById(R.id.recyclerView);
        // Position 0 is the only question in the list each time this helper runs.
        questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity details = AppHost.next(list);
        assertTrue(details instanceof CivilPolicyConsultationInfoActivity_);
        // answered serves as the signal that the details have loaded, and the question text must
        // show as well.
        assertTrue("the question", AppHost.waitFor(() -> AppHost.answered(details)
                && AppHost.visibleTexts(details).contains(QUESTION)));
        return details;
    }
}

package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.jobs.contacts.Residents;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.question.activity.QuestionActivity_;
import com.renrevia.app.folk.common.ui.activity.QuestionCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.QuestionReplyCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.ReplyQuestionDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectVisilityScopeActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.31 Quick Q&A: Home "我问我答" -> ask a question for friends only (好友可见: 邀请我答 lists it for a friend, not for a
 * stranger nor the asker); the empty form is refused; a 网格员 logs in and answers it (an empty answer refused); the
 * asker reads it, replies in its thread and rates it once.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionTest {

    @Test
    public void askAQuestionFromHome() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000311", "冯二");
        main.findViewById(R.id.iv_question).performClick();
        Activity questions = AppHost.next(main);
        assertTrue(questions instanceof QuestionActivity_);
        AppHost.settle(1000);
        questions.findViewById(R.id.tv_submit).performClick();
        Activity ask = AppHost.next(questions);
        assertTrue(ask instanceof QuestionCreateActivity_);
        AppHost.settle(1000);

        ask.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容或语音", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600); // a second tap within 1.5 s is ignored
        ((EditText) ask.findViewById(R.id.et_content)).setText("小区附近哪里可以办居住证？");
        ask.findViewById(R.id.ll_select_range).performClick(); // 可见范围: 好友可见 only
        Intent range = shadowOf(ask).getNextStartedActivityForResult().intent;
        Activity scopes = Robolectric.buildActivity(SelectVisilityScopeActivity_.class, range).setup().get();
        AppHost.clickText(scopes, "所在群可见");
        AppHost.clickText(scopes, "能人可见");
        scopes.findViewById(R.id.tv_right_title).performClick();
        shadowOf(ask).receiveResult(range, shadowOf(scopes).getResultCode(), parcelled(shadowOf(scopes).getResultIntent()));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(ask).contains("好友可见")));
        ask.findViewById(R.id.tv_send).performClick();
        assertTrue(AppHost.waitFor(ask::isFinishing));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        JsonObject question = FolkServer.records("question").get(0);
        assertEquals("小区附近哪里可以办居住证？", question.get("content").getAsString());
        assertEquals(String.valueOf(AppHost.userId("13800000311")), question.get("userId").getAsString());
        assertEquals(0, question.get("anonymous").getAsInt());
        assertEquals("[1]", question.get("scope").toString());

        // 刘晓燕, 网格员 of the asker's street, logs in and answers it; an empty answer is refused
        Activity staff = AppHost.logIn("13900009102", "staff9102");
        Activity toAnswer = openQuestion(staff, "小区附近哪里可以办居住证？");
        assertTrue("staff may answer", AppHost.waitFor(() -> AppHost.answered(toAnswer)
                && toAnswer.findViewById(R.id.comment_with_turn_over).isShown()));
        toAnswer.findViewById(R.id.tv_reply).performClick();
        Activity answering = AppHost.next(toAnswer);
        assertTrue(answering instanceof QuestionReplyCreateActivity_);
        answering.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        AppHost.text(answering, R.id.et_content, "去街道便民服务中心办理");
        answering.findViewById(R.id.tv_publish).performClick();
        assertTrue(AppHost.waitFor(answering::isFinishing));
        assertTrue("the answer shows", AppHost.waitFor(() -> AppHost.visibleTexts(toAnswer).contains("去街道便民服务中心办理")));
        JsonObject answered = FolkServer.records("question_reply").get(0);
        assertEquals(String.valueOf(AppHost.userId("13900009102")), answered.get("userId").getAsString());
        assertTrue("not a friend: not invited", !invited(staff).contains("小区附近哪里可以办居住证？"));

        String neighbour = GroupsHost.session("13800000312", "陈三");
        Residents.befriend("13800000312", "13800000311");
        assertTrue("a friend is invited", invited(AppHost.logIn("13800000312", "secret1")).contains("小区附近哪里可以办居住证？"));
        String answer = answered.get("id").getAsString();
        for (int i = 1; i <= 6; i++) {
            String to = i < 6 ? answer : FolkServer.records("question_reply").get(0).get("id").getAsString(); // the last answers one in the thread
            AppHost.post("questionChildReply", "{\"sessionId\":\"" + neighbour + "\",\"replyId\":" + to
                    + ",\"content\":\"补充" + i + "\"}");
        }
        main = AppHost.logIn("13800000311", "secret1");
        Activity details = openQuestion(main, "小区附近哪里可以办居住证？");
        assertTrue(details instanceof GroupQuestionDetailsActivity_);
        assertTrue("the question and its answer", AppHost.waitFor(() -> AppHost.visibleTexts(details)
                .containsAll(java.util.Arrays.asList("小区附近哪里可以办居住证？", "去街道便民服务中心办理", "刘晓燕"))));
        assertTrue("the asker does not answer", !details.findViewById(R.id.comment_with_turn_over).isShown());

        // the answer's whole thread: a reply there comes back to the question's row when leaving
        AppHost.clickText(details, "共6条回复");
        Intent threadIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity thread = Robolectric.buildActivity(ReplyQuestionDetailActivity_.class, threadIntent).setup().get();
        assertTrue(AppHost.visibleTexts(thread).contains("陈三：补充6"));
        assertTrue(!AppHost.visibleTexts(thread).contains("暂无数据"));
        AppHost.text(thread, R.id.et_comment, "谢谢，明天就去");
        thread.findViewById(R.id.ll_group_replay).performClick();
        assertTrue("replied", AppHost.waitFor(() -> AppHost.visibleTexts(thread).contains("冯二：谢谢，明天就去")));
        assertEquals(7, FolkServer.records("question_reply").stream().filter(r -> r.has("replyId")).count());
        thread.onBackPressed();
        assertTrue(thread.isFinishing());
        shadowOf(details).receiveResult(threadIntent, shadowOf(thread).getResultCode(), parcelled(shadowOf(thread).getResultIntent()));
        assertTrue("the row counts the new reply", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("共7条回复")));

        // the asker rates the answer once, stars and words; a rating without stars is refused
        AppHost.rate(details, 0, "答得清楚，谢谢");
        assertTrue("the rating shows", AppHost.waitFor(() -> AppHost.visibleTexts(details)
                .containsAll(java.util.Arrays.asList("满意", "答得清楚，谢谢"))));
        assertTrue("rated once", !details.findViewById(R.id.iv_stars_comment).isShown());
        Activity rated = openQuestion(main, "小区附近哪里可以办居住证？");
        assertTrue("reopened, the rating shows", AppHost.waitFor(() -> AppHost.answered(rated)
                && AppHost.visibleTexts(rated).contains("答得清楚，谢谢")));
        assertTrue("and no second rating is offered", !rated.findViewById(R.id.iv_stars_comment).isShown());

        // a question asked with a photo and a voice note shows both in its details
        AppHost.post("questionQuickCreat", "{\"sessionId\":\"" + neighbour + "\",\"content\":\"楼道灯坏了找谁修？\",\"scope\":[0,1,2],"
                + "\"attachments\":[{\"url\":\"http://127.0.0.1/files/lamp.png\",\"type\":0},"
                + "{\"url\":\"http://127.0.0.1/files/ask.mp3\",\"seconds\":\"5\",\"type\":1}]}");
        Activity asked = openQuestion(main, "楼道灯坏了找谁修？");
        GridView photos = asked.findViewById(R.id.gv_images);
        GridView voices = asked.findViewById(R.id.gv_voices);
        assertTrue("one photo, one voice note", AppHost.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1
                && voices.getAdapter() != null && voices.getAdapter().getCount() == 1));
        List<String> mine = invited(main);
        assertTrue("the friend's question, not the asker's own", mine.contains("楼道灯坏了找谁修？")
                && !mine.contains("小区附近哪里可以办居住证？"));
    }

    /** A reply to someone in an answer's thread shows its text as typed, angle brackets too. */
    @Test
    public void aReplyToSomeoneShowsItsTextAsTyped() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000311", "冯二");
        String neighbour = GroupsHost.session("13800000312", "陈三");
        AppHost.post("questionQuickCreat", "{\"sessionId\":\"" + neighbour + "\",\"content\":\"电梯几点检修？\",\"scope\":[0,1,2]}");
        String question = FolkServer.records("question").get(0).get("id").getAsString();
        AppHost.post("questionReply", "{\"sessionId\":\"" + neighbour + "\",\"questionId\":" + question + ",\"content\":\"下午两点\"}");
        String answer = FolkServer.records("question_reply").get(0).get("id").getAsString();
        AppHost.post("questionChildReply", "{\"sessionId\":\"" + neighbour + "\",\"replyId\":" + answer
                + ",\"receiveUserName\":\"冯二\",\"content\":\"<2点>前停用\"}");
        Activity details = openQuestion(main, "电梯几点检修？");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("回复冯二:<2点>前停用")));
    }

    /** In 我问我答, tapping 我的提问 (which reloads it) and leaving by the back icon before it is answered; the
     *  answer reaches a page whose views are gone. */
    @Test
    public void leavingTheQuestionsBeforeTheyLoad() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000311", "冯二");
        main.findViewById(R.id.iv_question).performClick();
        ActivityController<QuestionActivity_> questions = Robolectric.buildActivity(QuestionActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup();
        List<Fragment> pages = questions.get().getSupportFragmentManager().getFragments();
        assertTrue(AppHost.waitFor(() -> pages.size() == 3 && AppHost.answered(questions.get())));
        Fragment mine = pages.get(1);
        AppHost.clickText(questions.get(), "我的提问");
        questions.get().findViewById(R.id.iv_back).performClick();
        questions.destroy();
        assertTrue("answered", AppHost.waitFor(() -> AppHost.answered(mine)));
    }

    /** The result as it reaches the screen on a device: a copy, through a parcel. */
    private static Intent parcelled(Intent result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The texts of 邀请我答, the third page of 我问我答 opened from the home screen, once its pages are answered. */
    private static List<String> invited(Activity main) throws Exception {
        main.findViewById(R.id.iv_question).performClick();
        Activity list = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> AppHost.answered(list)));
        return AppHost.texts(AppHost.fragment(list, "QuestionInviteListFragment_").getView());
    }

    /** From the home screen's 我问我答, the question's row in the list (its three pages load apart: the tap goes to
     *  全部提问's row once every page is answered) opens its details. */
    private static Activity openQuestion(Activity main, String question) throws Exception {
        main.findViewById(R.id.iv_question).performClick();
        Activity list = AppHost.next(main);
        assertTrue("listed", AppHost.waitFor(() -> AppHost.answered(list) && AppHost.visibleTexts(list).contains(question)));
        AppHost.clickText(list, question);
        return AppHost.next(list);
    }
}

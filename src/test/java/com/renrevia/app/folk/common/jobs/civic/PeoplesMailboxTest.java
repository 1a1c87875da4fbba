/*
 * Follows one letter from its anonymous writer through two staff members and back, each step
 * logging in as someone else against the same server. The writer's screens check that an empty
 * letter is refused and that the stored letter is anonymous and names no one. A street staff
 * member answers it from the letters they are responsible for and hands it on; the community's
 * secretary answers it as well; the writer then sees both answers and rates them once. openFirst
 * and answer are shared by these steps: answer takes a Callable so that it can reopen the details
 * the same way each caller first opened them.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.CommentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.workstation.activity.MyRegionActivity_;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.37: from the home tab's "政策咨询", write an anonymous letter; it is stored, listed and opens in its details. A
 *  staff member of the street finds it under 我负责的, answers it and hands it on (转交) to the community's secretary,
 *  who answers it too; the writer rates the answers once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PeoplesMailboxTest {

    private static final String LETTER = "建议在小区东门增设路灯";

    @Test
    public void writeALetterAndReadItBack() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000201", "secret1", "王芳", 7);
        Activity main = AppHost.logIn("13800000201", "secret1");
        Activity mailbox = Civic.homeService(main, "政策咨询");
        assertTrue(mailbox instanceof PolicyAdviceActivity_);
        AppHost.settle(1000);

        mailbox.findViewById(R.id.tv_submit).performClick();
        Intent createIntent = shadowOf(mailbox).getNextStartedActivityForResult().intent;
        Activity create = Robolectric.buildActivity(PolicyAdviceCreateActivity_.class, createIntent).setup().get();
        // Publishing with no content is refused with the app's please_enter_content text, and the
        // server still holds only its seeded letter.
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("nothing is sent empty", create.getString(R.string.please_enter_content),
                ShadowToast.getTextOfLatestToast());
        assertEquals("only the seeded letter", 1, FolkServer.records("policy").size());

        ((EditText) create.findViewById(R.id.et_content)).setText(LETTER);
        // Turning anonymous on makes the stored letter carry anonymous 1.
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("sent", AppHost.waitFor(create::isFinishing));
        assertEquals(2, FolkServer.records("policy").size());
        // The new letter is read at index 0, ahead of the seeded one.
        JsonObject stored = FolkServer.records("policy").get(0);
        assertEquals(LETTER, stored.get("content").getAsString());
        assertEquals(1, stored.get("anonymous").getAsInt());

        // The form's own result code is passed back to the list by hand, and the list then shows
        // the letter.
        shadowOf(mailbox).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(mailbox).contains(LETTER)));
        Activity details = openFirst(mailbox);
        assertTrue(details instanceof PolicyAdviceDetailsActivity_);
        assertTrue("details shown", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(LETTER)));
        assertTrue("an anonymous letter names no author", !AppHost.visibleTexts(details).contains("王芳"));

        assertFalse("the writer may neither answer nor hand it on", details.findViewById(R.id.comment_with_turn_over).isShown());
        details.onBackPressed(); // back to the list, which takes the letter's state from the details
        shadowOf(mailbox).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue("still listed", AppHost.visibleTexts(mailbox).contains(LETTER));

        // a staff member of the street finds it among the letters they are responsible for, answers it and hands it on
        Activity staffBox = Civic.homeService(AppHost.logIn("13900009102", "staff9102"), "政策咨询");
        assertTrue("我负责的", AppHost.waitFor(() -> staffBox.findViewById(R.id.iv_right1).isShown()));
        staffBox.findViewById(R.id.iv_right1).performClick();
        Activity mine = AppHost.next(staffBox);
        assertTrue(mine instanceof MyRegionActivity_);
        assertTrue("the letter from their region", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains(LETTER)));
        RecyclerView theirs = mine.findViewById(R.id.recyclerView);
        // The Callable clicks the first row's ll_main and returns the screen that starts, so
        // answer can open the same letter a second time to check the reply.
        Callable<Activity> open = () -> {
            theirs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main).performClick();
            return AppHost.next(mine);
        };
        // answer returns the details reopened after the reply, and the hand-over below is done
        // from those.
        Activity letter = answer(open, "已联系物业，下周安装");

        letter.findViewById(R.id.rl_turn_over).performClick();
        AppHost.handOn(letter, "孙丽", "请社区落实"); // to the community's secretary

        // the secretary it was handed to answers it too
        Activity box = Civic.homeService(AppHost.logIn("13900009103", "staff9103"), "政策咨询");
        // For the secretary the letter is first in the ordinary list, so openFirst serves as the
        // way to open it.
        answer(() -> openFirst(box), "社区已与物业确认安装时间");

        // the writer reads both answers and rates them once, with a satisfaction and a word
        Activity own = Civic.homeService(AppHost.logIn("13800000201", "secret1"), "政策咨询");
        Activity answered = openFirst(own);
        assertTrue("the answers are shown", AppHost.waitFor(() -> AppHost.visibleTexts(answered).containsAll(
                Arrays.asList("回复(2)", "孙丽", "社区已与物业确认安装时间"))));
        assertFalse("no 播放 without a voice, no 回复 that answers nothing", AppHost.visibleTexts(answered).contains("播放")
                || AppHost.visibleTexts(answered).contains("回复"));
        // The street staff member's answer is at position 1 of rv_reply and shows only after
        // scrolling there.
        assertTrue("the second answer, reached by scrolling", AppHost.scrolledTo(answered, R.id.rv_reply, 1, "已联系物业，下周安装"));
        // Choice 0 shows as 满意 beside the written word, and the stars control is hidden once
        // rated.
        AppHost.rate(answered, 0, "处理及时，谢谢");
        assertTrue("rated", AppHost.waitFor(() -> AppHost.visibleTexts(answered).containsAll(Arrays.asList("满意", "处理及时，谢谢"))));
        assertFalse("once", answered.findViewById(R.id.iv_stars_comment).isShown());
        // Opening the letter again from the list checks that the server kept the rating and that
        // rating is still not offered.
        Activity again = openFirst(own);
        assertTrue("after a reload", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("处理及时，谢谢")));
        assertFalse("not offered again", again.findViewById(R.id.iv_stars_comment).isShown());
        // The 跟踪 tab holds the trace, whose row 0 carries the note written with the hand-over.
        AppHost.clickText(again, "跟踪");
        assertTrue("the hand-over's trace row, reached by scrolling", AppHost.scrolledTo(again, R.id.rv_trace, 0, "请社区落实"));
    }

    /** Opens the details of the list's first letter, once it is listed. */
    private static Activity openFirst(Activity list) throws Exception {
        // The wait needs the first row laid out and showing this letter, so a list that is still
        // loading or shows another letter first fails here instead of opening the wrong one.
        RecyclerView letters = list.findViewById(R.id.recyclerView);
        assertTrue("listed", AppHost.waitFor(() -> letters.findViewHolderForAdapterPosition(0) != null
                && AppHost.texts(letters.findViewHolderForAdapterPosition(0).itemView).contains(LETTER)));
        letters.findViewHolderForAdapterPosition(0).itemView.performClick();
        // AppHost.next gives the screen that the click started.
        return AppHost.next(list);
    }

    /** Answers the letter from the details that open offers to answer: an empty answer is refused, then one is sent and
     *  shows in the details opened again, which are returned. */
    private static Activity answer(Callable<Activity> open, String text) throws Exception {
        Activity details = open.call();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(LETTER)));
        assertTrue("offered to answer", details.findViewById(R.id.comment_with_turn_over).isShown());
        details.findViewById(R.id.tv_reply).performClick();
        Activity reply = AppHost.next(details);
        assertTrue(reply instanceof CommentCreateActivity_);
        // An empty answer is refused with the same text as an empty letter.
        reply.findViewById(R.id.tv_publish).performClick();
        assertEquals("nothing is sent empty", reply.getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText(text);
        reply.findViewById(R.id.tv_publish).performClick();
        assertTrue("sent", AppHost.waitFor(reply::isFinishing));
        // open is called a second time after the reply screen finishes, so the check reads freshly
        // loaded details.
        Activity again = open.call();
        assertTrue("the answer is shown", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains(text)));
        return again;
    }
}

/*
 * Sends product feedback from Settings and a complaint from a friend's chat settings, then checks
 * both in FolkServer's feedback records. The friendship is made at FolkServer before the friends
 * list opens: a second account applies and the resident accepts. Each send counts as done when its
 * screen finishes, and the sleeps before some taps wait out the screens' tap guards.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.PersonalDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.ProductFeedBcakActivity_;
import com.renrevia.app.folk.common.ui.activity.TousuActivity_;
import com.renrevia.app.folk.common.ui.activity.TousuTypeActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.5: send product feedback from Settings, and a complaint from the chat settings' complaint types. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackAndComplaintReachTheServer() throws Exception {
        Fragment mine = Account.mine();
        // ll_set on the Mine tab opens Settings; the settle and the sleep come before its first
        // tap.
        Activity settings = Account.open(mine, R.id.ll_set);
        AppHost.settle(500);
        Thread.sleep(1600); // Settings takes no second tap within 1.5 s of the last
        settings.findViewById(R.id.ll_ProductFeedback).performClick();
        Activity feedback = AppHost.next(settings);
        assertTrue(feedback instanceof ProductFeedBcakActivity_);
        // Markup in the content is refused with the not_support_html toast; the plain text that
        // follows is accepted.
        text(feedback, R.id.et_feedback_conten, "<b>加粗</b>");
        feedback.findViewById(R.id.tv_right_title).performClick();
        assertEquals(feedback.getString(R.string.not_support_html), ShadowToast.getTextOfLatestToast());
        text(feedback, R.id.et_feedback_conten, "希望增加夜间模式");
        feedback.findViewById(R.id.tv_right_title).performClick();
        assertTrue("sent", AppHost.waitFor(feedback::isFinishing));

        // the complaint: a friend's card from the home tab's friends, the chat with them, its settings
        AppHost.register("13800000102", Account.PASSWORD, "王芳", 7);
        // The second account applies to the resident, addressed by the resident's user id.
        AppHost.post("friendApply", "{\"sessionId\":\"" + AppHost.session("13800000102", Account.PASSWORD)
                + "\",\"content\":\"你好\",\"receiveUserId\":" + AppHost.userId(Account.PHONE) + "}");
        // The resident accepts, with status 1, the first friend_apply record, which is the only
        // application made.
        AppHost.post("friendHandle", "{\"sessionId\":\"" + AppHost.session(Account.PHONE, Account.PASSWORD)
                + "\",\"friendApplyId\":" + FolkServer.records("friend_apply").get(0).get("id") + ",\"status\":1}");
        Activity main = mine.getActivity();
        // Back on the home tab of the same main screen, which holds the v_friends entry.
        AppHost.tab(main, 0);
        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        // The list fills after the server answers, so the friend's name is waited for before it is
        // clicked.
        assertTrue("friend listed", AppHost.waitFor(() -> AppHost.visibleTexts(friends).contains("王芳")));
        AppHost.clickText(friends, "王芳");
        Activity card = AppHost.next(friends);
        assertTrue(AppHost.waitFor(() -> "王芳".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString())));
        Thread.sleep(600); // the card drops a tap within 0.5 s of the last one (anywhere in the app)
        card.findViewById(R.id.btn_send).performClick();
        Activity chat = AppHost.next(card);
        AppHost.settle(500);
        // right_layout_1 of the chat opens PersonalDetailsActivity_, where the complaint row
        // lives.
        chat.findViewById(R.id.right_layout_1).performClick();
        Activity chatSettings = AppHost.next(chat);
        assertTrue(chatSettings instanceof PersonalDetailsActivity_);
        chatSettings.findViewById(R.id.ll_tousu).performClick();
        Activity types = AppHost.next(chatSettings);
        assertTrue(types instanceof TousuTypeActivity_);
        Thread.sleep(1600); // the type list takes no second tap within 1.5 s of the last
        // ll_1 is the first complaint type.
        types.findViewById(R.id.ll_1).performClick();
        Activity complaint = AppHost.next(types);
        assertTrue(complaint instanceof TousuActivity_);
        text(complaint, R.id.et_feedback_conten, "对方发布虚假信息");
        complaint.findViewById(R.id.tv_right_title).performClick();
        assertTrue("sent", AppHost.waitFor(complaint::isFinishing));

        List<JsonObject> sent = FolkServer.records("feedback");
        // Two records: index 0 holds the later complaint and index 1 the earlier feedback.
        assertEquals(2, sent.size());
        assertEquals("对方发布虚假信息", sent.get(0).get("content").getAsString());
        assertEquals("希望增加夜间模式", sent.get(1).get("content").getAsString());
        // Only the feedback's sender is checked, against the resident's user id.
        assertEquals(AppHost.userId(Account.PHONE), sent.get(1).get("userId").getAsLong());
    }

    /**
     * Replaces the text of an EditText found by id.
     */
    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}

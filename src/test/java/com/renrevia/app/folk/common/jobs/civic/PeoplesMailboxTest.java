package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.37: from the home tab's "政策咨询", write an anonymous letter; it is stored, listed and opens in its details. */
@RunWith(RobolectricTestRunner.class)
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
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("nothing is sent empty", create.getString(R.string.please_enter_content),
                ShadowToast.getTextOfLatestToast());
        assertEquals("only the seeded letter", 1, FolkServer.records("policy").size());

        ((EditText) create.findViewById(R.id.et_content)).setText(LETTER);
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("sent", AppHost.waitFor(create::isFinishing));
        assertEquals(2, FolkServer.records("policy").size());
        JsonObject stored = FolkServer.records("policy").get(0);
        assertEquals(LETTER, stored.get("content").getAsString());
        assertEquals(1, stored.get("anonymous").getAsInt());

        shadowOf(mailbox).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(mailbox).contains(LETTER)));
        RecyclerView list = mailbox.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(mailbox);
        assertTrue(details instanceof PolicyAdviceDetailsActivity_);
        assertTrue("details shown", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains(LETTER)));
        assertTrue("an anonymous letter names no author", !AppHost.visibleTexts(details).contains("王芳"));

        // a community worker replies; the letter's details show the reply and its count
        AppHost.register("13800000202", "secret1", "社区书记", 7);
        AppHost.post("policyReply", "{\"sessionId\":\"" + AppHost.session("13800000202", "secret1") + "\",\"questionId\":"
                + stored.get("id").getAsLong() + ",\"content\":\"已联系物业，下周安装\"}");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity again = AppHost.next(mailbox);
        assertTrue("the reply is shown", AppHost.waitFor(() -> AppHost.visibleTexts(again).contains("已联系物业，下周安装")));
        assertTrue(AppHost.visibleTexts(again).toString(), AppHost.visibleTexts(again).contains("社区书记"));
    }
}

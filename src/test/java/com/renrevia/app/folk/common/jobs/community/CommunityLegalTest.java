/*
 * Robolectric tests that drive the community legal consultation screens against a local server
 * reached through AppHost, and after each UI step check the records FolkServer has stored.
 * askAnAdviser takes one question through three logins in a fixed order: the resident asks, the
 * staff account answers, then the resident rates the answer. At each step it rebuilds the legal
 * page with law() and reaches the question through question(), so both roles share those helpers.
 * answerWithAPictureOnly stores the question by posting straight to the save endpoint, then checks
 * that a reply holding only an image is accepted and sent.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.CommunityLawActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityLegalQuestionDetailsActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityLegalCreateActivity_;
import com.renrevia.app.folk.common.community.activity.QaReplyCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;



/** 2.59: in the community's legal page, ask one of its advisers a question of a chosen type; the community's
 *  secretary finds it among the consultations, answers it, and the asker rates the answer once. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLegalTest {

    @Test
    public void askAnAdviser() throws Exception {
        // The server must be up before registering and logging in, since both go through it.
        AppHost.startServer();
        AppHost.register(Resident.PHONE, "secret1", Resident.NAME, 7);
        AppHost.logIn(Resident.PHONE, "secret1");
        Activity law = law();
        RecyclerView advisers = law.findViewById(R.id.recyclerView);
        // An item count of one can be reached before the adviser's name is drawn, so the wait
        // requires both; position 0 below is then that single adviser.
        assertTrue("adviser listed", AppHost.waitFor(() -> advisers.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(law).contains("赵律师")));
        // The RecyclerView is given a measure and a 1080 x 2000 layout so that view holders exist;
        // without them findViewHolderForAdapterPosition(0) returns null.
        advisers.measure(0, 0);
        advisers.layout(0, 0, 1080, 2000);
        advisers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order).performClick();
        Activity create = AppHost.next(law);
        assertTrue(create instanceof CommunityLegalCreateActivity_);
        AppHost.settle(1000);

        // The content is filled but no type is chosen, so this submit must be refused; a count of
        // 0 in legal_question proves nothing was stored.
        AppHost.text(create, R.id.et_content, QUESTION);
        create.findViewById(R.id.tv_submit).performClick();
        AppHost.settle(500);
        assertEquals("no type chosen, nothing sent", 0, FolkServer.records("legal_question").size());

        create.findViewById(R.id.ll_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView options = types.findViewById(R.id.lv_options);
        // Position 1 and id 1 pick the second option of the type dialog; the label check on the
        // next line ties that position to its text.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("出行", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());
        create.findViewById(R.id.tv_submit).performClick();
        assertTrue("question stored", AppHost.waitFor(() -> FolkServer.records("legal_question").size() == 1));
        JsonObject question = FolkServer.records("legal_question").get(0);
        assertEquals(QUESTION, question.get("content").getAsString());
        assertEquals(81L, question.get("adviserId").getAsLong());
        // 31 is the community id that law() puts into the ModuleInfo; the adviser and consulting
        // ids must match the records the server serves for that adviser.
        assertEquals(31L, question.get("communityId").getAsLong());
        assertEquals(602L, question.get("consultingId").getAsLong());

        // it opens from 我的咨询; the asker may not answer it, nor rate it unanswered
        Activity detail = question(law);
        assertTrue("who asked", AppHost.visibleTexts(detail).contains(Resident.NAME));
        // isShown is false when the view or any ancestor is hidden, so this OR is false only when
        // both the reply button and the rating entry are hidden.
        assertFalse(detail.findViewById(R.id.tv_reply).isShown() || detail.findViewById(R.id.iv_stars_comment).isShown());

        // the secretary of 东湖社区 finds it among her consultations and answers it
        AppHost.logIn("13900009103", "staff9103");
        // A fresh law() is built after the login so that the page loads under the staff session,
        // not the resident's.
        Activity answering = question(law());
        assertTrue("she may answer it", answering.findViewById(R.id.tv_reply).isShown());
        Activity reply = AppHost.answer(answering, QaReplyCreateActivity_.class, ANSWER);
        // Both conditions must hold: a reply stored on the server and the reply screen closing
        // itself.
        assertTrue("answered", AppHost.waitFor(() -> FolkServer.records("qa_reply").size() == 1 && reply.isFinishing()));

        // the asker sees the answer and rates it, once
        AppHost.logIn(Resident.PHONE, "secret1");
        Activity answered = question(law());
        assertTrue("the answer", AppHost.waitFor(() -> AppHost.visibleTexts(answered).contains(ANSWER)));
        AppHost.rate(answered, 0, RATING); // the asker is offered to rate it
        assertTrue("rated", AppHost.waitFor(() -> FolkServer.records("comment").size() == 1));
        assertEquals(2, FolkServer.records("comment").get(0).get("stars").getAsInt());
        // The screen is reopened so that the check reads the state the server now returns, not
        // what the old screen kept.
        Activity reloaded = question(law());
        assertTrue("the rating shows", AppHost.waitFor(() -> AppHost.visibleTexts(reloaded).contains(RATING)));
        assertFalse("and is not offered again", reloaded.findViewById(R.id.iv_stars_comment).isShown());
    }

    /** The secretary answers with a picture and no words: 发布 is offered for it, and the answer is sent. */
    @Test
    public void answerWithAPictureOnly() throws Exception {
        AppHost.startServer();
        AppHost.register(Resident.PHONE, "secret1", Resident.NAME, 7);
        // The JSON is built by concatenation, so the session and QUESTION must hold no quotes or
        // backslashes; the ids are the same ones askAnAdviser checks.
        AppHost.post("community_legal_question_save", "{\"sessionId\":\"" + AppHost.session(Resident.PHONE, "secret1")
                + "\",\"content\":\"" + QUESTION + "\",\"communityId\":31,\"adviserId\":81,\"consultingId\":602}");
        AppHost.logIn("13900009103", "staff9103");
        Activity answering = question(law());
        answering.findViewById(R.id.tv_reply).performClick();
        Activity reply = AppHost.next(answering);
        AppHost.settle(500);
        GridView grid = reply.findViewById(R.id.gv_image);
        // Clicking slot 0 of the image grid opens picking; pickFromAlbum then supplies one image.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.pickFromAlbum(reply, 1);
        AppHost.settle(200);
        // No text was entered, so the publish goes through only if the reply screen accepts an
        // image on its own.
        reply.findViewById(R.id.tv_publish).performClick();
        assertTrue("answered", AppHost.waitFor(() -> FolkServer.records("qa_reply").size() == 1 && reply.isFinishing()));
    }

    /**
     * QUESTION also serves question() as the text that finds the row in the consultation list and
     * on the details screen.
     */
    private static final String QUESTION = "楼上漏水物业不管怎么办";
    private static final String ANSWER = "可先向街道调解委员会申请调解";
    private static final String RATING = "回答及时，很有帮助";

    /** The community's legal page, as the community home starts it. */
    private static Activity law() {
        // ModuleInfo is an inner class, so it needs an enclosing VillageEntryData instance.
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        community.name = "幸福小区";
        // setup() runs create, start and resume, so the page has begun loading by the time it is
        // returned.
        return Robolectric.buildActivity(CommunityLawActivity_.class,
                CommunityLawActivity_.intent(RuntimeEnvironment.getApplication()).communitybean(community).get())
                .setup().get();
    }

    /** 我的咨询 → the only consultation listed, opened. */
    private static Activity question(Activity law) throws Exception {
        law.findViewById(R.id.tv_right_title).performClick();
        Activity mine = AppHost.next(law);
        RecyclerView asked = mine.findViewById(R.id.recyclerView);
        // The wait comes before the layout so that the adapter already holds the row that position
        // 0 reads.
        assertTrue("the question listed", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains(QUESTION)));
        asked.measure(0, 0);
        asked.layout(0, 0, 1080, 2000);
        // Row 0 is taken to be the question; every caller has stored exactly one.
        asked.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next(mine);
        // The activity's string serves as the failure message, so a failure names whichever screen
        // opened instead.
        assertTrue(String.valueOf(detail), detail instanceof CommunityLegalQuestionDetailsActivity_);
        assertTrue("its details", AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains(QUESTION)));
        return detail;
    }
}

package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.CommunityLawActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityLegalQuestionDetailsActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityLegalCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.59: in the community's legal page, ask one of its advisers a question of a chosen type. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLegalTest {

    @Test
    public void askAnAdviser() throws Exception {
        Resident.logIn();
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        community.name = "幸福小区";
        Activity law = Robolectric.buildActivity(CommunityLawActivity_.class,
                CommunityLawActivity_.intent(RuntimeEnvironment.getApplication()).communitybean(community).get())
                .setup().get();
        RecyclerView advisers = law.findViewById(R.id.recyclerView);
        assertTrue("adviser listed", AppHost.waitFor(() -> advisers.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(law).contains("赵律师")));
        advisers.measure(0, 0);
        advisers.layout(0, 0, 1080, 2000);
        advisers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order).performClick();
        Activity create = AppHost.next(law);
        assertTrue(create instanceof CommunityLegalCreateActivity_);
        AppHost.settle(1000);

        AppHost.text(create, R.id.et_content, "楼上漏水物业不管怎么办");
        create.findViewById(R.id.tv_submit).performClick();
        AppHost.settle(500);
        assertEquals("no type chosen, nothing sent", 0, FolkServer.records("legal_question").size());

        create.findViewById(R.id.ll_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView options = types.findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("出行", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());
        create.findViewById(R.id.tv_submit).performClick();
        assertTrue("question stored", AppHost.waitFor(() -> FolkServer.records("legal_question").size() == 1));
        JsonObject question = FolkServer.records("legal_question").get(0);
        assertEquals("楼上漏水物业不管怎么办", question.get("content").getAsString());
        assertEquals(81L, question.get("adviserId").getAsLong());
        assertEquals(31L, question.get("communityId").getAsLong());
        assertEquals(602L, question.get("consultingId").getAsLong());

        // it opens from 我的咨询
        law.findViewById(R.id.tv_right_title).performClick();
        Activity mine = AppHost.next(law);
        RecyclerView asked = mine.findViewById(R.id.recyclerView);
        assertTrue("my question listed", AppHost.waitFor(() -> AppHost.visibleTexts(mine).contains("楼上漏水物业不管怎么办")));
        asked.measure(0, 0);
        asked.layout(0, 0, 1080, 2000);
        asked.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = AppHost.next(mine);
        assertTrue(String.valueOf(detail), detail instanceof CommunityLegalQuestionDetailsActivity_);
        assertTrue("its details", AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("楼上漏水物业不管怎么办")));
        assertTrue("who asked", AppHost.visibleTexts(detail).contains(Resident.NAME));
    }
}

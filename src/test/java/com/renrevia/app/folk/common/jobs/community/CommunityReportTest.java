package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.CommunityReportActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityReportCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.60: report an issue to the community, anonymously (the screen "我要上报" opens). */
@RunWith(RobolectricTestRunner.class)
public class CommunityReportTest {

    @Test
    public void reportAnIssueAnonymously() throws Exception {
        Resident.logIn();
        VillageEntryData.ModuleInfo community = new VillageEntryData().new ModuleInfo();
        community.id = 31;
        Activity reports = Robolectric.buildActivity(CommunityReportActivity_.class, CommunityReportActivity_
                .intent(RuntimeEnvironment.getApplication()).communitybean(community).category(5L).get()).setup().get();
        reports.findViewById(R.id.tv_submit).performClick();
        Activity create = AppHost.next(reports);
        assertTrue(String.valueOf(create), create instanceof CommunityReportCreateActivity_);
        AppHost.settle(500);
        AppHost.text(create, R.id.et_content, "   ");
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("blank content refused", "内容不能为空", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1600);
        AppHost.text(create, R.id.et_content, "3号楼路灯坏了");
        create.findViewById(R.id.rl_anonymous_toggle).performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("report stored", AppHost.waitFor(() -> FolkServer.records("qa").size() == 1));
        JsonObject report = FolkServer.records("qa").get(0);
        assertEquals("3号楼路灯坏了", report.get("content").getAsString());
        assertEquals(1, report.get("anonymous").getAsInt());
        assertEquals(31L, report.get("communityId").getAsLong());
        assertEquals(5L, report.get("category").getAsLong());
        assertTrue(AppHost.waitFor(create::isFinishing));
    }
}

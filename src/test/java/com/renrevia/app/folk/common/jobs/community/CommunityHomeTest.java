/*
 * Checks my community's home screen under Robolectric. Resident.openCommunity supplies the screen,
 * and the test waits on its loaded entries, counts, marquee and module tabs. Clicks on the
 * entries, the survey bar and the notices bar are checked by reading the next intent Robolectric
 * recorded, its target class and extras, without running the started screen. Only the reports
 * entry is run through AppHost.next, to show a report posted straight to the server.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.activity.BaishiCommunityActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityLawActivity_;
import com.renrevia.app.folk.common.community.activity.CommunityReportActivity_;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 2.58: the hometown tab's community button opens my community's home: its entries, notices in the marquee, the
 * counts of notices, activities and surveys, a tab a module with its articles, 发布动态 opening the moment publisher;
 * the entries lead to 2.59-2.61, the bars to its notices and surveys.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    @Test
    public void openMyCommunityFromTheHometownTab() throws Exception {
        Activity community = Resident.openCommunity();
        assertTrue(community instanceof CommunityActivity_);
        assertEquals("幸福小区", ((TextView) community.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout entries = community.findViewById(R.id.tabView);
        // Five entries must be built before any is clicked, since the checks below pick them by
        // index 0, 3 and 4.
        assertTrue("the community's entries", AppHost.waitFor(() -> entries.getChildCount() == 5
                && AppHost.visibleTexts(community).contains("法治小区")));
        // The survey and activity counts arrive after the screen opens, so both are waited for
        // before the notice count is read.
        assertTrue(AppHost.waitFor(() -> "1".equals(text(community, R.id.tv_survey_count))
                && "1".equals(text(community, R.id.tv_activity_count))));
        assertEquals("2", text(community, R.id.tv_new_notice));
        assertTrue(community.findViewById(R.id.marqueeView).isShown());
        assertTrue(AppHost.visibleTexts(community).contains("发布动态"));
        assertTrue("a tab a module, the first one's articles listed", AppHost.waitFor(() ->
                AppHost.visibleTexts(community).containsAll(Arrays.asList("小区动态", "物业公告", "幸福小区垃圾分类宣传周"))));
        AppHost.clickText(community, "物业公告");
        // Clicking the second module's tab must move the pager to page 1.
        assertTrue(AppHost.waitFor(() -> ((ViewPager) community.findViewById(R.id.viewPager)).getCurrentItem() == 1));
        AppHost.clickText(community, "发布动态");
        // getNextStartedActivity removes the intent it returns, so each click is read right after
        // it.
        Intent publish = shadowOf(community).getNextStartedActivity();
        assertEquals(VillageMomentCreateActivity_.class.getName(), publish.getComponent().getClassName());

        entries.getChildAt(0).performClick();
        Intent law = shadowOf(community).getNextStartedActivity();
        assertEquals(CommunityLawActivity_.class.getName(), law.getComponent().getClassName());
        // The law entry passes the community's module info as a serializable extra with a
        // category; its id matches the communityId that the survey and notice bars pass below.
        assertEquals(31L, ((VillageEntryData.ModuleInfo) law.getSerializableExtra("communitybean")).id);
        assertEquals(18L, law.getLongExtra("category", 0));
        entries.getChildAt(3).performClick();
        Intent goods = shadowOf(community).getNextStartedActivity();
        assertEquals(BaishiCommunityActivity_.class.getName(), goods.getComponent().getClassName());
        assertEquals(7L, goods.getLongExtra("category", 0));
        // The session is read from the login prefs so the report can be posted as this user before
        // the reports entry opens.
        String session = new LoginUserPrefs_(community).sessionId().get();
        AppHost.post("qa_create", "{\"sessionId\":\"" + session + "\",\"content\":\"3号楼路灯坏了\",\"communityId\":31,\"category\":5}");
        // Entry 4 is run, not only checked, so its list must load the report just posted.
        entries.getChildAt(4).performClick();
        Activity reports = AppHost.next(community);
        assertTrue(String.valueOf(reports), reports instanceof CommunityReportActivity_);
        assertTrue("my reports listed", AppHost.waitFor(() -> AppHost.visibleTexts(reports).contains("3号楼路灯坏了")));
        assertEquals("问题上报", ((TextView) reports.findViewById(R.id.tv_title)).getText().toString());

        community.findViewById(R.id.rl_c).performClick();
        Intent surveys = shadowOf(community).getNextStartedActivity();
        assertEquals(SurveyActivity_.class.getName(), surveys.getComponent().getClassName());
        assertEquals(31L, surveys.getLongExtra("communityId", 0));
        community.findViewById(R.id.ll_tzgg).performClick();
        Intent notices = shadowOf(community).getNextStartedActivity();
        assertEquals(NoticesActivity_.class.getName(), notices.getComponent().getClassName());
        assertEquals(31L, notices.getLongExtra("communityId", 0));
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden view yields null, so a wait on a count keeps polling until that count is shown
        // instead of matching hidden text.
        return view.isShown() ? view.getText().toString() : null;
    }
}

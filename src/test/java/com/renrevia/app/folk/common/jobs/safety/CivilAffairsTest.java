/*
 * Walks the civil affairs screen behind the Service tab's 民政服务 tile. Each entry is opened by its
 * visible text, then the test checks which screen class starts and what seeded content it loads.
 * Every sub-screen is opened from the same civil screen, so each AppHost.next(civil) picks up the
 * activity that entry started. The online services entry sits at the end of the list and is
 * scrolled into view first. Its item opens the shared web screen, and the test checks the URL it
 * loaded.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilAffairsNewActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilBanShiActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilCommonActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilDepartmentListActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilDepartmentNewActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilWSBSActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.50: Service tab → 民政服务: its news, the marriage guide, the department, the care homes, the guides, online services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CivilAffairsTest {

    @Test
    public void guidesInstitutionsAndOnlineServices() throws Exception {
        Activity main = SafetyHost.loggedIn();
        GridView grid = AppHost.tab(main, 1).getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(String.valueOf(civil), civil instanceof CivilAffairsNewActivity_);
        // News loads asynchronously, so both the section title and one seeded headline are polled
        // together.
        assertTrue(AppHost.visibleTexts(civil).toString(), AppHost.waitFor(() ->
                AppHost.visibleTexts(civil).contains("民政动态") && AppHost.visibleTexts(civil).contains("城东区启动冬季送温暖活动")));

        AppHost.clickText(civil, "婚姻登记");
        Activity marriage = AppHost.next(civil);
        assertTrue(String.valueOf(marriage), marriage instanceof CivilCommonActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(marriage).contains("结婚登记需要带哪些材料")));

        AppHost.clickText(civil, "民政部门");
        Activity department = AppHost.next(civil);
        assertTrue(String.valueOf(department), department instanceof CivilDepartmentNewActivity_);
        assertTrue(AppHost.visibleTexts(department).toString(), AppHost.waitFor(() ->
                AppHost.visibleTexts(department).contains("城东区民政局") && AppHost.visibleTexts(department).contains("办事须知")));
        // The notice opens in place on the department screen, so no new activity is fetched.
        AppHost.clickText(department, "办事须知");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(department).contains("民政局窗口办事时间")));

        AppHost.clickText(civil, "养老机构");
        Activity homes = AppHost.next(civil);
        assertTrue(String.valueOf(homes), homes instanceof CivilDepartmentListActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(homes).contains("东湖街道敬老院")
                && AppHost.visibleTexts(homes).contains("城东区社会福利院")));
        // The care homes list holds one category only, so an entry from the marriage category must
        // be absent.
        assertFalse("another category", AppHost.visibleTexts(homes).contains("城东区婚姻登记处"));

        AppHost.clickText(civil, "办事指南");
        Activity guides = AppHost.next(civil);
        assertTrue(String.valueOf(guides), guides instanceof CivilBanShiActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(guides).contains("养老服务")
                && AppHost.visibleTexts(guides).contains("临时救助申请流程")));

        // The list is looked up inside refreshLayout, so the civil screen's own entry list is the
        // one scrolled.
        RecyclerView entries = civil.findViewById(R.id.refreshLayout).findViewById(R.id.recyclerView);
        // The last entry is scrolled into view and given time to lay out before it is clicked by
        // its text.
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        AppHost.settle(100);
        AppHost.clickText(civil, "网上办事");
        Activity online = AppHost.next(civil);
        assertTrue(String.valueOf(online), online instanceof CivilWSBSActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(online).contains("高龄津贴申领")));
        AppHost.clickText(online, "低保申请");
        Activity page = AppHost.next(online);
        assertTrue(String.valueOf(page), page instanceof WebviewCommonActivity_);
        AppHost.settle(100);
        WebView web = page.findViewById(R.id.webView);
        // Robolectric renders no page, so the check uses the last URL recorded by the WebView's
        // shadow.
        assertEquals("https://h5.example/civil/dibao.html", shadowOf(web).getLastLoadedUrl());
    }
}

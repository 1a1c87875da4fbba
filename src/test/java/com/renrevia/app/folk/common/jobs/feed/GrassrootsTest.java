/*
 * Follows the hometown tab into four screens: the village organizations, the moral models, the
 * legal advisers and the village rules. The organizations screen has three type tabs, and the test
 * checks that each one lists its own people. The models, advisers and rules screens are each
 * checked for an item of their own and, where relevant, for the absence of an article belonging to
 * another module.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.LawAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2.17: from the hometown tab, the village organizations (three tabs), moral models, legal advisers and rules. */
@RunWith(RobolectricTestRunner.class)
public class GrassrootsTest {

    @Test
    public void organizationsModelsAdvisersAndRules() throws Exception {
        Activity main = FeedHost.login();
        // Tab index 2 is the hometown tab; its view also holds the bottom grid that is used
        // further down.
        Fragment town = AppHost.tab(main, 2);
        town.getView().findViewById(R.id.rl_zzjg).performClick();
        Activity orgs = AppHost.next(main);
        assertTrue(orgs instanceof GrassrootsActivity_);
        // A fixed wait lets the type tabs and the first type's people load before the whole
        // screen's texts are read.
        AppHost.settle(1500);
        List<String> shown = AppHost.visibleTexts(orgs);
        assertTrue(shown.toString(), shown.contains("社区组织") && shown.contains("自治组织") && shown.contains("社会组织"));
        assertTrue(shown.toString(), shown.contains("周桂芳") && shown.contains("居委会主任"));
        // Switching the type tab makes the screen load that type's people, so each check waits for
        // a name that only that type has.
        AppHost.clickText(orgs, "自治组织");
        assertTrue("each type lists its people", AppHost.waitFor(() -> AppHost.visibleTexts(orgs).contains("郑永福")));
        AppHost.clickText(orgs, "社会组织");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(orgs).contains("冯晓燕")));

        // the hometown's bottom grid: 组织架构, 道德模范, 法律顾问, 问卷调查
        GridView grid = town.getView().findViewById(R.id.gridView);
        // The grid cell at index 1 is the moral models entry and index 2 is the legal advisers;
        // getChildAt depends on the grid having laid out those cells.
        grid.getChildAt(1).findViewById(R.id.ll_main).performClick();
        Activity models = AppHost.next(main);
        assertTrue(models instanceof MoralModelActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(models).contains("孝老爱亲模范张桂兰")));
        // The models screen must not show a publicity article from the hometown tab's own feed.
        assertTrue(!AppHost.visibleTexts(models).contains("临江市推进老旧小区改造"));

        grid.getChildAt(2).findViewById(R.id.ll_main).performClick();
        Activity lawyers = AppHost.next(main);
        assertTrue(lawyers instanceof LawAdviceActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(lawyers).contains("陈律师")));

        town.getView().findViewById(R.id.rl_cgmy).performClick();
        Activity rules = AppHost.next(main);
        assertTrue(rules instanceof VillageRegulationsActivity_);
        // The rules entry opens its screen with module 6; that screen is expected to list only
        // module 6's articles and none of the models' items.
        assertEquals(6L, rules.getIntent().getLongExtra("moduleId", 0));
        assertTrue("the module's articles", AppHost.waitFor(() -> AppHost.visibleTexts(rules).contains("东湖社区居民公约")));
        assertTrue(!AppHost.visibleTexts(rules).contains("孝老爱亲模范张桂兰"));
    }
}

/*
 * Checks that H5 tiles on the Service tab, the Home tab and the hometown grid open the right web
 * screen with the right page. Each tap goes through SafetyHost.tapTile on a grid whose adapter has
 * been polled until it is filled. AppHost.next then fetches the started activity, and the
 * WebView's shadow gives the last loaded URL. The opens helper runs this check over a table of
 * pairs, each a tile label and a path segment, and builds every expected URL from the segment. The
 * last test covers the home 道德模范 tile, which opens a native module instead of a web page.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.community.activity.CommunityModelActivity_;
import com.renrevia.app.folk.common.ui.activity.ShiMinYiJiaActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.49: Service tab tiles open their H5 pages: 便民服务 in the common web screen, 市民一家 in its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5ServicesTest {

    @Test
    public void serviceTilesOpenTheirPages() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        // Tiles can only be found once the grid's adapter has items from the server.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));

        SafetyHost.tapTile(grid, "便民服务");
        Activity common = AppHost.next(main);
        assertTrue(String.valueOf(common), common instanceof WebviewCommonActivity_);
        AppHost.settle(300);
        WebView page = common.findViewById(R.id.webView);
        assertEquals("https://h5.example/bianmin/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHost.visibleTexts(common).toString(), AppHost.visibleTexts(common).contains("便民服务"));
        // The empty-state text must be absent, which shows the page itself was put in place rather
        // than a placeholder.
        assertTrue("the page, not 暂无数据", !AppHost.visibleTexts(common).contains("暂无数据"));

        SafetyHost.tapTile(grid, "市民一家");
        Activity shimin = AppHost.next(main);
        assertTrue(String.valueOf(shimin), shimin instanceof ShiMinYiJiaActivity_);
        AppHost.settle(300);
        WebView home = shimin.findViewById(R.id.webView);
        assertEquals("https://h5.example/shimin/index.html", shadowOf(home).getLastLoadedUrl());
        // This screen has its own layout, and the test checks it for its own heading text.
        assertTrue(AppHost.visibleTexts(shimin).contains("便民之家"));

        // the hometown grid's H5 tile opens its page without the title bar
        AppHost.tab(main, 2);
        // The hometown grid loads asynchronously, so the tile's label is polled before it is
        // clicked.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("文明投票")));
        ((View) AppHost.find(main.findViewById(R.id.gridView), "文明投票").getParent()).performClick();
        Activity vote = AppHost.next(main);
        assertTrue(String.valueOf(vote), vote instanceof WebviewCommonActivity_);
        AppHost.settle(100);
        WebView votePage = vote.findViewById(R.id.webView);
        assertEquals("https://h5.example/toupiao/index.html", shadowOf(votePage).getLastLoadedUrl());
        // The back button belongs to the title bar, so its not being shown proves the bar is
        // hidden.
        assertTrue("no title bar", !vote.findViewById(R.id.iv_back).isShown());
    }

    @Test
    public void everyH5TileOpensItsPageAndTheMiniProgramStaysOutside() throws Exception {
        Activity main = SafetyHost.loggedIn();
        GridView service = AppHost.tab(main, 1).getView().findViewById(R.id.gv_tab);
        // More than three items are required before the three tiles below are looked up.
        assertTrue(AppHost.waitFor(() -> service.getAdapter().getCount() > 3));
        opens(main, service, new String[][]{{"不动产登记", "budongchan"}, {"智慧养老", "yanglao"}, {"更多服务", "gengduo"}});

        GridView home = AppHost.tab(main, 0).getView().findViewById(R.id.gv_service);
        assertTrue(AppHost.waitFor(() -> home.getAdapter().getCount() > 4));
        opens(main, home, new String[][]{{"就医服务", "jiuyi"}, {"教育服务", "jiaoyu"}, {"服务评价", "pingjia"},
                {"生活缴费", "jiaofei"}, {"家政服务", "jiazheng"}, {"公交出行", "gongjiao"}, {"社保查询", "shebao"}});
        // the mini program is WeChat's: no screen of the app opens
        SafetyHost.tapTile(home, "社区小程序");
        assertEquals(null, AppHost.next(main));
    }

    private static void opens(Activity main, GridView grid, String[][] tiles) throws Exception {
        for (String[] tile : tiles) {
            // Tiles are tapped in table order on the same main screen, and each page is fetched
            // with next before the next tap.
            SafetyHost.tapTile(grid, tile[0]);
            Activity page = AppHost.next(main);
            assertTrue(tile[0] + ": " + page, page instanceof WebviewCommonActivity_);
            AppHost.settle(100);
            WebView web = page.findViewById(R.id.webView);
            // The tile's label is the assertion message, so a wrong URL names the tile that
            // produced it.
            assertEquals(tile[0], "https://h5.example/" + tile[1] + "/index.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void homeHometownMoralModelsShowTheirModule() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment home = AppHost.tab(main, 0);
        GridView hometown = home.getView().findViewById(R.id.gv_hometown);
        // The adapter can be null before loading, so it is checked first, then for more than one
        // tile.
        assertTrue(AppHost.waitFor(() -> hometown.getAdapter() != null && hometown.getAdapter().getCount() > 1));
        SafetyHost.tapTile(hometown, "道德模范");
        Activity models = AppHost.next(main);
        assertTrue(String.valueOf(models), models instanceof CommunityModelActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(models).contains("孝老爱亲模范张桂兰")));
        // A headline from another module must be absent, so the screen shows only the moral models
        // module.
        assertTrue(!AppHost.visibleTexts(models).contains("临江市推进老旧小区改造"));
    }
}

/*
 * Tests the news tab (tab 3) for the account FeedHost.login signs in. The tab shows only the first
 * tag's articles, and article 301 is liked and commented on from its own screen. In the tag menu
 * the second user tag, 社区, is deleted, and search finds the other article. Both tests delete the
 * same tag but close the menu differently, one with its close button and one with back. Each then
 * reopens the menu to show the deletion was kept. Dialogs are found through Robolectric's
 * latest-dialog record, so every lookup returns whichever dialog was shown last.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.SearchMagazineActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolkServer;

/** Job 2.18: the news tab shows the first tag's articles; one is liked and commented on; a tag is removed in the tag menu; 搜索 finds an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsTabShowsArticles() throws Exception {
        Activity main = FeedHost.login();
        Fragment news = AppHost.tab(main, 3);
        List<String> shown = AppHost.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains("要闻") && shown.contains("临江市推进老旧小区改造"));
        // 东湖社区举办邻里节 belongs to the other tag, and it turns up later only through search.
        assertTrue("only the first tag's articles", !shown.contains("东湖社区举办邻里节"));

        AppHost.clickText(main, "临江市推进老旧小区改造");
        Activity article = AppHost.next(main);
        assertTrue(article instanceof WebViewArticleActivity_);
        AppHost.settle(1500);
        Thread.sleep(600);
        article.findViewById(R.id.iv_zan).performClick();
        assertTrue("liked", AppHost.waitFor(() -> FolkServer.records("info_like").size() == 1));
        // 301 is the article opened above, sent as the like's target.
        assertEquals("301", FolkServer.records("info_like").get(0).get("targetId").getAsString());
        Thread.sleep(600);
        ((EditText) article.findViewById(R.id.et_comment)).setText("改造后住得舒心多了");
        article.findViewById(R.id.tv_comment).performClick();
        assertTrue("commented", AppHost.waitFor(() -> FolkServer.records("info_reply").size() == 1));
        assertEquals("改造后住得舒心多了", FolkServer.records("info_reply").get(0).get("content").getAsString());
        assertEquals(301L, FolkServer.records("info_reply").get(0).get("infoId").getAsLong());
        // Closing the article returns to the main screen, so the tag menu can be opened from the
        // news tab.
        article.finish();
        news.getView().findViewById(R.id.rl_add).performClick();
        AppHost.settle(500);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        View menuView = menu.getWindow().getDecorView();
        GridView userTags = menuView.findViewById(R.id.gv_user_tags);
        assertEquals(Arrays.asList("要闻", "社区"), cells(userTags));
        menuView.findViewById(R.id.tv_edit).performClick();
        // The first tag, 要闻, keeps its delete icon hidden even in edit mode, so only the second
        // cell can be removed.
        assertEquals("only an editable tag can be removed", View.GONE, cell(userTags, 0).findViewById(R.id.iv_delete).getVisibility());
        cell(userTags, 1).findViewById(R.id.iv_delete).performClick();
        AppHost.settle(300);
        // The cells are rebuilt from the adapter, so this reads the grid's data after the
        // deletion.
        assertEquals(Arrays.asList("要闻"), cells(userTags));
        menuView.findViewById(R.id.iv_close).performClick();
        AppHost.settle(500);
        assertTrue(!menu.isShowing());

        // reopenedTags leaves its new dialog showing, so the next line dismisses it.
        assertEquals("the removed tag stays removed", Arrays.asList("要闻"), reopenedTags(news));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // 搜索 finds an article by a word of it and opens it
        news.getView().findViewById(R.id.rl_search).performClick();
        Activity search = AppHost.next(main);
        assertTrue(search instanceof SearchMagazineActivity_);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("邻里节");
        // The search runs on the keyboard's search action.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("found", AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("东湖社区举办邻里节")));
        // The word matches only the one article, so the other stays out of the results.
        assertTrue(!AppHost.visibleTexts(search).contains("临江市推进老旧小区改造"));
        AppHost.clickText(search, "东湖社区举办邻里节");
        assertTrue(AppHost.next(search) instanceof WebViewArticleActivity_);
    }

    @Test
    public void tagRemovedThenBackStaysRemoved() throws Exception {
        Activity main = FeedHost.login();
        Fragment news = AppHost.tab(main, 3);
        news.getView().findViewById(R.id.rl_add).performClick();
        AppHost.settle(500);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View menuView = menu.getWindow().getDecorView();
        GridView userTags = menuView.findViewById(R.id.gv_user_tags);
        menuView.findViewById(R.id.tv_edit).performClick();
        cell(userTags, 1).findViewById(R.id.iv_delete).performClick();
        AppHost.settle(300);
        // Back replaces the close button here, and the removal has to persist either way.
        menu.onBackPressed();
        AppHost.settle(500);
        assertTrue(!menu.isShowing());

        assertEquals("the removed tag stays removed", Arrays.asList("要闻"), reopenedTags(news));
    }

    /** The user's tags in the tag menu opened again, as the server now keeps them. */
    private static List<String> reopenedTags(Fragment news) throws InterruptedException {
        // This tap shows a new dialog, which becomes Robolectric's latest and is the one read. It
        // is left showing.
        news.getView().findViewById(R.id.rl_add).performClick();
        AppHost.settle(500);
        return cells(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(R.id.gv_user_tags));
    }

    /** The grid's cell as the grid draws it. */
    private static View cell(GridView grid, int position) {
        // Passing null as the recycled view has the adapter build a fresh view. The result
        // reflects the adapter's current data even before the grid lays itself out again.
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Collects the tv_name text of each cell in adapter order. An empty adapter gives an empty
     * list.
     */
    private static List<String> cells(GridView grid) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((android.widget.TextView) cell(grid, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}

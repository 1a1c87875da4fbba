/*
 * Logs a resident in and checks the home tab's weather, its latest notice line and the three rows
 * of the moments feed. It then likes a moment and checks both the server's favour records and the
 * toast, expects the row's like count to read 1, and opens the moment's details screen.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.12: the home tab shows weather, the latest notice and the moments feed; a moment is liked there and opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void homeTabShowsTheFeed() throws Exception {
        Activity main = FeedHost.login();
        Fragment home = AppHost.tab(main, 0);
        // The notice line is shown with a leading "·", so the expected text includes it.
        List<String> shown = AppHost.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains("22℃"));
        assertTrue(shown.toString(), shown.contains("·关于开展社区环境整治的通知"));

        RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
        // rows() scrolls to each position in turn because rows off screen are never bound, and
        // unbound rows would give no texts.
        List<String> rows = FeedHost.rows(feed);
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("王五") && rows.get(1).contains("社区广场的樱花开了，欢迎大家来看看。"));
        assertTrue(rows.get(2), rows.get(2).contains("三号楼下有只走失的小狗，谁家的？"));

        FeedHost.row(feed, "三号楼下有只走失的小狗，谁家的？").findViewById(R.id.v_like).performClick();
        // The like is complete once the server holds three favour records; the newest one is
        // expected at index 0, with target 702.
        assertTrue("liked", AppHost.waitFor(() -> FolkServer.records("favour").size() == 3));
        assertEquals("702", FolkServer.records("favour").get(0).get("targetId").getAsString());
        assertTrue("told", AppHost.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        // The row is found again after the like, and its texts must now include the count "1".
        assertTrue(FeedHost.rows(feed).get(2), AppHost.texts(FeedHost.row(feed, "三号楼下有只走失的小狗，谁家的？")).contains("1"));

        FeedHost.row(feed, "三号楼下有只走失的小狗，谁家的？").performClick();
        Activity details = AppHost.next(main);
        assertTrue(details instanceof MomentDetailsActivity_);
        // The moment that was liked, 702, is also the id the details screen receives.
        assertEquals(702L, details.getIntent().getLongExtra("momentId", 0));
    }
}

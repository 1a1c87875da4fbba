package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FolkServer;

/** Job 2.15: the hometown tab's carousel opens the village moments: listed, liked, opened to comment. */
@RunWith(RobolectricTestRunner.class)
public class VillageMomentsTest {

    @Test
    public void carouselOpensVillageMoments() throws Exception {
        Activity main = FeedHost.login();
        Fragment town = AppHost.tab(main, 2);
        ViewPager pages = pager(town.getView().findViewById(R.id.carousel));
        pages.getChildAt(0).performClick();
        Activity moments = AppHost.next(main);
        assertTrue(moments instanceof VillageMomentsActivity2dot2_);
        android.widget.ListView list = moments.findViewById(R.id.mLvMoment);
        assertTrue("loaded", AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertTrue("the moments fill the refresh frame", list.getParent() == moments.findViewById(R.id.mPtrFrame));
        assertTrue("on the screen", AppHost.waitFor(() -> AppHost.find(list, "社区广场的樱花开了，欢迎大家来看看。") != null));
        assertFalse(AppHost.visibleTexts(moments).toString(), AppHost.visibleTexts(moments).contains("重新加载"));
        // row 0 is the header; the rows below it are the moments, newest first
        String first = String.join(" ", AppHost.texts(list.getAdapter().getView(1, null, list)));
        String second = String.join(" ", AppHost.texts(list.getAdapter().getView(2, null, list)));
        assertTrue(first, first.contains("社区广场的樱花开了，欢迎大家来看看。") && first.contains("王五"));
        assertTrue(second, second.contains("三号楼下有只走失的小狗，谁家的？"));

        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_like_event).performClick();
        assertTrue("liked", AppHost.waitFor(() -> FolkServer.records("favour").size() == 3));
        assertEquals("702", FolkServer.records("favour").get(0).get("targetId").getAsString());

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_discuss_event).performClick();
        Activity details = AppHost.next(moments);
        assertTrue(details instanceof MomentDetailsActivity_);
        assertEquals(701L, details.getIntent().getLongExtra("momentId", 0));
        assertTrue("publishing needs the village's editable level",
                moments.findViewById(R.id.mPublishView).getVisibility() != View.VISIBLE);
    }

    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}

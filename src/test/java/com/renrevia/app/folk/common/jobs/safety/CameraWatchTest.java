package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LiveActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMapActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.48: Service tab → 可视对讲 → the cameras around → one camera's live view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraWatchTest {

    @Test
    public void camerasAreListedAndOneOpensLive() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "可视对讲");
        Activity monitor = AppHost.next(main);
        assertTrue(String.valueOf(monitor), monitor instanceof LiveMonitorActivity_);

        GridView cameras = monitor.findViewById(R.id.pt_GridView);
        assertTrue("cameras listed", AppHost.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2));
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(monitor).toString(), AppHost.visibleTexts(monitor).contains("幸福社区广场"));

        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        Activity live = AppHost.next(monitor);
        assertTrue(String.valueOf(live), live instanceof LiveActivity_);
        assertEquals(502L, live.getIntent().getLongExtra(LiveActivity_.VIDEO_ID_EXTRA, 0));

        // the map of the cameras around
        monitor.findViewById(R.id.ll_right_title).performClick();
        Activity map = AppHost.next(monitor);
        assertTrue(String.valueOf(map), map instanceof LiveMapActivity_);
        AppHost.settle(300);
        assertTrue(((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.contentContainer)
                .isResumed());
    }
}

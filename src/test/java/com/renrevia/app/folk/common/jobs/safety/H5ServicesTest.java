package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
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
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));

        SafetyHost.tapTile(grid, "便民服务");
        Activity common = AppHost.next(main);
        assertTrue(String.valueOf(common), common instanceof WebviewCommonActivity_);
        AppHost.settle(300);
        WebView page = common.findViewById(R.id.webView);
        assertEquals("https://h5.example/bianmin/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHost.visibleTexts(common).toString(), AppHost.visibleTexts(common).contains("便民服务"));

        SafetyHost.tapTile(grid, "市民一家");
        Activity shimin = AppHost.next(main);
        assertTrue(String.valueOf(shimin), shimin instanceof ShiMinYiJiaActivity_);
        AppHost.settle(300);
        WebView home = shimin.findViewById(R.id.webView);
        assertEquals("https://h5.example/shimin/index.html", shadowOf(home).getLastLoadedUrl());
        assertTrue(AppHost.visibleTexts(shimin).contains("便民之家"));
    }
}

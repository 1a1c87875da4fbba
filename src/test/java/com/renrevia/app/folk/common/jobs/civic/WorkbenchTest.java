/*
 * Exercises the workbench entry and one workstation list under Robolectric against the test
 * server. The first test finds the home fragment and opens the workbench web screen from its work
 * button. It checks the intent's extras, then calls the page's JavaScript bridge directly to open
 * two workstation screens. The second test loads a party list holding one posted article, stops
 * the server, and switches category through the add menu so that the reload fails. It then checks
 * that no row is left in the list.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.workstation.activity.ConflictsListWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.InfoCreateMainActivity_;
import com.renrevia.app.folk.common.workstation.activity.PartyWSActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/**
 * 2.43: a user with workbench access gets the home tab's work button, which opens the workbench H5 page at the
 * address the server's settings give; the page's bridge opens the workstation's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    @Test
    public void theWorkButtonOpensTheWorkbench() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000801", "secret1", "网格员冯", 7);
        Activity main = AppHost.logIn("13800000801", "secret1");
        Fragment home = null;
        // The fragment is matched by simple class name among the main screen's support fragments;
        // if several match, the last one wins, and if none does, home stays null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("HomeFragmentNew_")) {
                home = f;
            }
        }
        View work = home.getView().findViewById(R.id.fl_work);
        // The button may not be visible at once, so its visibility is waited for before it is
        // clicked.
        assertTrue("the work button for access 1", AppHost.waitFor(() -> work.getVisibility() == View.VISIBLE));
        work.performClick();
        Activity workbench = AppHost.next(main);
        assertTrue(workbench instanceof WebviewCommonActivity_);
        assertEquals("https://h5.example/workbench/index.html", workbench.getIntent().getStringExtra("url"));
        // The web screen must be told it was opened from the workstation by a true fromWorkStation
        // extra.
        assertTrue(workbench.getIntent().getBooleanExtra("fromWorkStation", false));

        // the page opens the workstation's screens through its bridge, for the region it shows
        WebviewCommonActivity.JSInterface bridge = (WebviewCommonActivity.JSInterface) org.robolectric.Shadows
                .shadowOf((android.webkit.WebView) workbench.findViewById(R.id.webView)).getJavascriptInterface("jsObj");
        Thread.sleep(600); // the bridge drops a call within 0.5 s of the last tap
        // The conflicts call carries a region name, a code and a date range; the list it opens
        // must take its title from regionName.
        bridge.pushToViewController("{\"type\":\"conflicts\",\"regionName\":\"东湖社区\",\"code\":\"330102001\","
                + "\"startDate\":\"2024-01-01\",\"endDate\":\"2024-12-31\"}");
        Activity conflicts = AppHost.next(workbench);
        assertTrue(String.valueOf(conflicts), conflicts instanceof ConflictsListWSActivity_);
        assertEquals("东湖社区", ((TextView) conflicts.findViewById(R.id.tv_title)).getText().toString());
        Thread.sleep(600); // the bridge drops a call within 0.5 s of the last
        // infoCreate needs no extra fields; the screen it opens must offer the notices category.
        bridge.pushToViewController("{\"type\":\"infoCreate\"}");
        Activity info = AppHost.next(workbench);
        assertTrue(String.valueOf(info), info instanceof InfoCreateMainActivity_);
        assertTrue(AppHost.visibleTexts(info).contains("通知公告"));
    }

    @Test
    public void aFailedReloadOfThePartyListLeavesNoDeadRow() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000802", "secret1", "网格员卫", 7);
        // The article is posted straight to the server in module 1 with one empty thumbnail, and
        // the party screen below is opened on that module.
        AppHost.post("infoSaveInfo", "{\"sessionId\":\"" + AppHost.session("13800000802", "secret1")
                + "\",\"moduleId\":1,\"title\":\"党员义务植树\",\"display\":3,\"thumbs\":[\"\"]}");
        Activity main = AppHost.logIn("13800000802", "secret1");
        // The party screen is built by its intent with a module and a region name, not reached
        // through the workbench.
        Activity party = Robolectric.buildActivity(PartyWSActivity_.class,
                PartyWSActivity_.intent(main).moduleId(1).regionName("东湖社区").get()).setup().get();
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(party).contains("党员义务植树"));

        FolkServer.stop(); // the reload for another category cannot reach the server
        // iv_right1 opens the category dialog; picking item 1 starts a reload that cannot reach
        // the stopped server.
        party.findViewById(R.id.iv_right1).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        AppHost.settle(1000);
        RecyclerView rows = party.findViewById(R.id.recyclerView);
        // Any photo still shown is clicked, so a row left from the first load would be clicked as
        // well; the list must then hold no child views.
        for (View photo : AppHost.shownViews(rows)) {
            if (photo.getId() == R.id.iv_icon) {
                photo.performClick(); // a photo of a row still shown
            }
        }
        assertEquals(0, rows.getChildCount());
    }
}

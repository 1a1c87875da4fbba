/*
 * Asks a policy question through the screens. The path goes from the service tab into civil
 * affairs, which must list both 政策咨询 and 关爱三留守, then to the consultation list and its create
 * screen. Publishing without a type stores nothing. After a type is picked from the option dialog,
 * the question is stored with contentType 1 and listed, and its details must hide the picture grid
 * because it was asked without pictures.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.activity.CivilAffairsNewActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationCreateActivity_;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationListActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.50 + 2.51: Service tab → 民政服务 → its entries → 政策咨询 → 在线咨询: pick a type, write, submit; it is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PolicyConsultationTest {

    @Test
    public void askAPolicyQuestionFromCivilAffairs() throws Exception {
        // loggedIn supplies the main screen of a logged-in resident.
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "民政服务");
        Activity civil = AppHost.next(main);
        assertTrue(String.valueOf(civil), civil instanceof CivilAffairsNewActivity_);
        // The visible texts serve as the failure message, so a failure shows what the screen held.
        assertTrue(AppHost.visibleTexts(civil).toString(), AppHost.waitFor(() -> AppHost.visibleTexts(civil).contains("政策咨询")
                && AppHost.visibleTexts(civil).contains("关爱三留守")));

        AppHost.clickText(civil, "政策咨询");
        Activity list = AppHost.next(civil);
        assertTrue(String.valueOf(list), list instanceof CivilPolicyConsultationListActivity_);
        // settle lets the list's first load finish before the click.
        AppHost.settle(500);
        AppHost.clickText(list, "在线咨询");
        Activity create = AppHost.next(list);
        assertTrue(String.valueOf(create), create instanceof CivilPolicyConsultationCreateActivity_);
        AppHost.settle(500);

        // without a type the question is refused
        ((EditText) create.findViewById(R.id.et_content)).setText("低保申请需要哪些材料？");
        create.findViewById(R.id.tv_publish).performClick();
        // The short settle gives any request time to arrive; zero stored records means the publish
        // was refused.
        AppHost.settle(300);
        assertEquals(0, FolkServer.records("civil_policy").size());

        create.findViewById(R.id.ll_advice_type).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView lv = options.findViewById(R.id.lv_options);
        // The first option, index 0, is the one stored as contentType 1 further down.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // At 1600 ms this lies 100 ms past that window, so the publish below is not dropped as a
        // repeat of the first tap.
        Thread.sleep(1600); // the screen takes no second tap within 1.5 s
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("question stored", AppHost.waitFor(() -> FolkServer.records("civil_policy").size() == 1));
        JsonObject question = FolkServer.records("civil_policy").get(0);
        assertEquals("低保申请需要哪些材料？", question.get("content").getAsString());
        assertEquals(1, question.get("contentType").getAsInt());
        // The list is checked only after the create screen has finished.
        assertTrue(AppHost.waitFor(create::isFinishing));

        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("listed", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));

        // asked without pictures: its details show no (empty) picture grid
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity details = AppHost.next(list);
        // answered together with the question's text marks the details as loaded.
        assertTrue(AppHost.waitFor(() -> AppHost.answered(details)
                && AppHost.visibleTexts(details).contains("低保申请需要哪些材料？")));
        assertFalse("no picture grid", details.findViewById(R.id.gv_images).isShown());
    }
}

/*
 * Drives the region picker as a logged-in resident would use it. openPicker signs a resident up
 * against the local server, logs in and opens the picker from the groups screen, and each test
 * then works on the picker activity it returns. Robolectric only records started activities, so
 * the search test builds the search screen from the intent the picker started. It then feeds the
 * search screen's result back to the picker with receiveResult, so the picker's own result can be
 * checked as well.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.RegionChooseActivity_;
import com.renrevia.app.folk.common.ui.activity.RegionSearchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** 2.68 (pick a region): the list filters' region picker, searched by name, returns the region found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseRegionTest {

    /**
     * Phone number the resident signs up and logs in with, distinct from the numbers the other
     * contacts tests use.
     */
    private static final String ME = "13800000091";

    @Test
    public void searchARegionByNameAndChooseIt() throws Exception {
        Activity choose = openPicker();
        // A fixed pause rather than a waitFor gives the picker time to load before its city row is
        // tapped.
        AppHost.settle(1000);
        choose.findViewById(R.id.rl_city).performClick(); // up from the resident's own community to the city
        AppHost.settle(500);
        choose.findViewById(R.id.iv_search).performClick();
        // The picker starts the search screen for a result; the recorded request is read here and
        // its intent reused below to build that screen.
        ShadowActivity.IntentForResult open = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(RegionSearchActivity_.class.getName(), open.intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(RegionSearchActivity_.class, open.intent).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("柳岸");
        // The search runs from the keyboard's search action, which is sent directly here after the
        // text is set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv);
        // waitFor polls until the list has an adapter holding exactly one match.
        assertTrue("found", AppHost.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        // Tapping the single row finishes the search screen, leaving the chosen region's name in
        // its result intent.
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("柳岸社区", picked.getStringExtra("k_region_name"));

        // Returns the search result to the picker under the same request intent. The picker then
        // finishes with RESULT_OK, passing the region name on together with a parent id the test
        // expects to be 8.
        shadowOf(choose).receiveResult(open.intent, Activity.RESULT_OK, picked);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(8, shadowOf(choose).getResultIntent().getIntExtra("k_parent_id", 0));
        assertEquals("柳岸社区", shadowOf(choose).getResultIntent().getStringExtra("k_region_name"));
    }

    /** The county tab, tapped once the picker shows the resident's own place, lists the city's counties. */
    @Test
    public void theCountyTabListsTheCounties() throws Exception {
        Activity choose = openPicker();
        // The county tab is tapped only after the picker's first load has answered.
        assertTrue("loaded", AppHost.waitFor(() -> AppHost.answered(choose)));
        choose.findViewById(R.id.rl_county).performClick();
        assertTrue("the counties", AppHost.waitFor(() -> AppHost.answered(choose)
                && AppHost.visibleTexts(choose).containsAll(java.util.Arrays.asList("城东区", "城西区"))));
    }

    /** A resident signed up and logged in opens the region picker from the groups tab. */
    private static Activity openPicker() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Activity main = AppHost.logIn(ME, "secret1");
        // Tapping the groups icon starts the groups screen, which AppHost.next returns.
        main.findViewById(R.id.iv_group).performClick();
        Activity groups = AppHost.next(main);
        assertTrue("groups loaded", AppHost.waitFor(() -> AppHost.answered(groups)));
        groups.findViewById(R.id.rl_region).performClick();
        // The picker is started for a result, so it is built from the recorded intent rather than
        // taken from AppHost.next.
        Activity choose = Robolectric.buildActivity(RegionChooseActivity_.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        return choose;
    }
}

/*
 * Logs a resident in and checks that the hometown tab shows its two publicity modules and an
 * article, with the publish button not visible. It then opens the search screen, searches for a
 * keyword, and expects the matching article while the unrelated one is absent.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2.16: the hometown tab shows its publicity modules with their articles; the search finds an article. */
@RunWith(RobolectricTestRunner.class)
public class HometownInfoTest {

    @Test
    public void hometownModulesAndSearch() throws Exception {
        Activity main = FeedHost.login();
        Fragment town = AppHost.tab(main, 2);
        List<String> shown = AppHost.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains("村务公开") && shown.contains("党务公开"));
        assertTrue(shown.toString(), shown.contains("临江市推进老旧小区改造"));
        // For this resident's account, the publish button must be anything but VISIBLE.
        assertTrue("the publish button stays hidden", town.getView().findViewById(R.id.tv_publish).getVisibility() != View.VISIBLE);

        town.getView().findViewById(R.id.v_search).performClick();
        Activity search = AppHost.next(main);
        assertTrue(search instanceof InfoSearchListActivity_);
        // A fixed pause lets the search screen finish opening before the keyword is typed.
        AppHost.settle(500);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("医保");
        // The search is started through the keyboard's search action on the field, the same path
        // the soft keyboard's search key takes.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("found", AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("城乡居民医保缴费指南")));
        // The results must be filtered to the keyword, so an article that does not match must be
        // absent.
        assertTrue(!AppHost.visibleTexts(search).contains("临江市推进老旧小区改造"));
    }
}

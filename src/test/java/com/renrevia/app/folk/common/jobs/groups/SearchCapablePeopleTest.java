/*
 * Tests the capable-people search. Capable applications are posted straight to the server for
 * other residents, so only the search side runs through the screens. A separate resident then logs
 * in, opens the capable list's search and submits a keyword through the keyboard's search action.
 * One test finds a person by name and reads their brief; the other checks paging, with ten results
 * on the first page and the eleventh after loading more.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.CapableSearchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 2.32 Find capable people: Home "乡能" -> the list's search -> a keyword finds the person. */
@RunWith(RobolectricTestRunner.class)
public class SearchCapablePeopleTest {

    @Test
    public void searchForACapablePersonByName() throws Exception {
        AppHost.startServer();
        String lawyer = GroupsHost.session("13800000331", "褚律师");
        // The application is seeded with the server call rather than through the apply screen.
        AppHost.post("capableApply", "{\"sessionId\":\"" + lawyer + "\",\"name\":\"褚律师\","
                + "\"identityNumber\":\"11010519491231002X\",\"types\":[1],\"field\":\"法律咨询\","
                + "\"brief\":\"免费解答邻里纠纷法律问题\"}");

        Activity search = search("褚律师");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(search).contains("免费解答邻里纠纷法律问题")));
    }

    /** Eleven people match: scrolled to the end, the next page brings the eleventh, and no one twice. */
    @Test
    public void loadTheNextPageOfFound() throws Exception {
        AppHost.startServer();
        // i runs from 10 to 20, which makes eleven people. Its two digits complete each 11-digit
        // phone number, for example 138000004 followed by 10, so every account is distinct.
        for (int i = 10; i < 21; i++) {
            AppHost.post("capableApply", "{\"sessionId\":\"" + GroupsHost.session("138000004" + i, "调解员" + i)
                    + "\",\"name\":\"调解员" + i + "\",\"types\":[1],\"field\":\"人民调解\",\"brief\":\"调解邻里纠纷\"}");
        }
        // The keyword is the brief all eleven share, so every one of them matches.
        Activity search = search("调解邻里纠纷");
        ListView found = search.findViewById(R.id.lv);
        assertTrue("the first page", AppHost.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 10));
        AppHost.loadMore(found, search.findViewById(R.id.ptrFrame));
        // The count must be exactly 11 and not 21, so the second page adds only the eleventh
        // person and repeats none of the first ten.
        assertEquals("each person once", 11, found.getAdapter().getCount());
    }

    /** 卫五 logs in, opens 能人 and its search, and searches the keyword; returns the search screen. */
    private static Activity search(String keyword) throws Exception {
        Activity main = GroupsHost.loggedIn("13800000332", "卫五");
        main.findViewById(R.id.iv_capable).performClick();
        Activity list = AppHost.next(main);
        AppHost.settle(500);
        list.findViewById(R.id.iv_right1).performClick();
        Activity search = AppHost.next(list);
        assertTrue(String.valueOf(search), search instanceof CapableSearchActivity_);
        AppHost.text(search, R.id.et_search, keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }
}

/*
 * Walks from the home fragment's friends entry to the department address book, searches it for a
 * single name character, and checks that the one hit opens a member-info screen with the member's
 * name, title and street. The test signs up and logs in only 13800000031; the member it finds is
 * not signed up here.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.activity.AddressBookActivity_;
import com.renrevia.app.folk.common.workstation.activity.MemberInfoActivity_;
import com.renrevia.app.folk.common.workstation.activity.SearchAddressBookActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 2.23: the department address book is searched by name and a member found opens their info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressBookSearchTest {

    @Test
    public void findAMemberByName() throws Exception {
        AppHost.startServer();
        Residents.signUp("13800000031", "赵六");
        Activity main = AppHost.logIn("13800000031", "secret1");
        // v_friends lives in the view of the fragment tagged HomeFragmentNew_, so it is looked up
        // there and not on the activity.
        AppHost.fragment(main, "HomeFragmentNew_").getView().findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        friends.findViewById(R.id.ll_department).performClick();
        Activity book = AppHost.next(friends);
        assertTrue(book instanceof AddressBookActivity_);

        book.findViewById(R.id.ll_search).performClick();
        Activity search = AppHost.next(book);
        assertTrue(search instanceof SearchAddressBookActivity_);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("陈");
        // Sends the keyboard's search action, which is what starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // The search must return one result, and its display text, a name followed by a nickname
        // in parentheses, must be on screen.
        assertTrue("one member found", AppHost.waitFor(() -> found.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(search).contains("陈建国(老陈)")));
        // Lets the RecyclerView lay out its rows; until then findViewHolderForAdapterPosition(0)
        // returns null.
        AppHost.settle(200);
        // The row's rl_m part is tapped, not the row view itself.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_m).performClick();

        Activity info = AppHost.next(search);
        assertTrue(info instanceof MemberInfoActivity_);
        assertTrue("the member's info", AppHost.waitFor(() -> AppHost.visibleTexts(info).contains("陈建国(老陈)")));
        List<String> shown = AppHost.visibleTexts(info);
        // The whole list of visible texts is the failure message, so a miss shows what the info
        // screen did display.
        assertTrue(shown.toString(), shown.contains("主任") && shown.contains("东湖街道"));
    }
}

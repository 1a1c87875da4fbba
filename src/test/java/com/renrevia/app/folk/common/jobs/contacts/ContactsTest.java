/*
 * Walks the contacts area end to end against the local server, asserting on view contents and on
 * the server's stored records. Each test signs residents up and logs in through AppHost, then
 * moves from the main screen into friends, groups, the organisation chart or the department
 * address book. AppHost.next follows each tap to the activity it started, and waitFor polls until
 * an asynchronous load shows up. The row helper scrolls a RecyclerView one position at a time,
 * because only bound rows have views that can be inspected.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.workstation.activity.AddressBookActivity_;
import com.renrevia.app.folk.common.workstation.activity.AddressBookDepartmentActivity_;
import com.renrevia.app.folk.common.workstation.activity.AddressBookDepartmentMemberActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.23: the friend list (search, a friend's card, deleting), 组织架构 and the department address book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsTest {

    /**
     * Two residents: ME logs in, and FRIEND is made ME's friend before login so the friend list
     * holds exactly one entry.
     */
    private static final String ME = "13800000021";
    private static final String FRIEND = "13800000022";

    @Test
    public void friendsCardSearchAndDelete() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(FRIEND, "王芳");
        Residents.befriend(FRIEND, ME);
        Activity main = AppHost.logIn(ME, "secret1");

        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        ListView list = friends.findViewById(R.id.lv_content);
        assertTrue("friend listed", AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && AppHost.visibleTexts(friends).contains("王芳")));
        EditText search = friends.findViewById(R.id.et_search);
        // Filtering happens as soon as the text changes, so the counts are checked without
        // waitFor. Clearing the box brings back the full list before row 0 is tapped.
        search.setText("张");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("王");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");

        // performItemClick needs a view, so a fresh view of row 0 is taken from the adapter for
        // it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity card = AppHost.next(friends);
        assertTrue(card instanceof ContactDetailActivity_);
        assertTrue(AppHost.waitFor(() -> FRIEND.equals(((TextView) card.findViewById(R.id.tv_tel)).getText().toString())));
        assertEquals("王芳", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("a friend is not offered 加好友", View.GONE, card.findViewById(R.id.submitView).getVisibility());
        assertFalse("nor its button", card.findViewById(R.id.tv_submit).isShown());
        assertEquals(View.VISIBLE, card.findViewById(R.id.v_remarks).getVisibility());
        Thread.sleep(600); // the card drops a tap within 0.5 s of the last one
        card.findViewById(R.id.v_remarks).performClick();
        Activity remarks = AppHost.next(card);
        assertEquals("设置备注", ((TextView) remarks.findViewById(R.id.tv_title)).getText().toString());
        // Fills the remarks field before the title bar's right button saves it.
        AppHost.text(remarks, R.id.et_remarks, "表姐");
        remarks.findViewById(R.id.tv_right_title).performClick();
        assertTrue("saved", AppHost.waitFor(remarks::isFinishing));
        new android.app.Instrumentation().callActivityOnResume(card); // back on the card
        assertTrue("the remark shown on the card", AppHost.waitFor(() ->
                "表姐".equals(((TextView) card.findViewById(R.id.tv_remarks)).getText().toString())));

        // A long press with no view turns on the delete button. The adapter then renders row 0
        // with that button, which is pressed and confirmed in the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue("deleted", AppHost.waitFor(() -> list.getAdapter().getCount() == 0));
        // Deleting removes only ME's side: no friend record is left for ME, while FRIEND's own
        // record remains.
        assertFalse(FolkServer.records("friend").stream().anyMatch(f -> f.get("userId").getAsLong() == AppHost.userId(ME)));
        assertTrue("the other still has me", FolkServer.records("friend").stream()
                .anyMatch(f -> f.get("userId").getAsLong() == AppHost.userId(FRIEND)));
    }

    /** The groups tab: pulling up lists the groups past its first page. */
    @Test
    public void groupsTabLoadsTheNextPage() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        // A session id lets the test create groups through the API directly, without going through
        // the UI.
        String me = AppHost.session(ME, "secret1");
        for (int i = 1; i <= 11; i++) { // with the two seeded groups, more than one page
            AppHost.post("groupSave", "{\"sessionId\":\"" + me + "\",\"name\":\"楼栋群" + i + "\",\"status\":1}");
        }
        Activity main = AppHost.logIn(ME, "secret1");
        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        assertTrue("the friends tab answered first", AppHost.waitFor(() -> AppHost.answered(friends)));
        ((ViewGroup) friends.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        ListView list = friends.findViewById(R.id.lv_content);
        // The 11 created groups plus the 2 seeded ones make 13; with a first page of 10, 3 are
        // left for the next page.
        assertTrue("the first page", AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));

        // Pulls up on the list inside its refresh layout to ask for the next page.
        AppHost.loadMore(list, friends.findViewById(R.id.refresh));
        assertTrue("and the rest after it", AppHost.waitFor(() -> list.getAdapter().getCount() == 13));
    }

    @Test
    public void departmentAddressBookDownToMembers() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Activity main = AppHost.logIn(ME, "secret1");

        main.findViewById(R.id.v_friends).performClick();
        Activity friends = AppHost.next(main);
        // The organisation chart opens from the friends screen. The same friends screen then opens
        // the address book, without returning from the chart first.
        friends.findViewById(R.id.ll_jiagou).performClick();
        Activity orgs = AppHost.next(friends);
        assertTrue(orgs instanceof GrassrootsActivity_);
        assertTrue("组织架构 lists the organisations", AppHost.waitFor(() -> AppHost.visibleTexts(orgs)
                .containsAll(java.util.Arrays.asList("社区组织", "自治组织", "社会组织", "周桂芳", "居委会主任"))));
        friends.findViewById(R.id.ll_department).performClick();
        Activity book = AppHost.next(friends);
        assertTrue(book instanceof AddressBookActivity_);
        RecyclerView regions = book.findViewById(R.id.recyclerView);
        // The region tree is expected to hold 7 items once it loads.
        assertTrue("region tree", AppHost.waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getItemCount() == 7));
        // row scrolls to the street's entry, and its rl_1 area opens that street's departments.
        View street = row(regions, "东湖街道");
        street.findViewById(R.id.rl_1).performClick();
        Activity departments = AppHost.next(book);
        assertTrue(departments instanceof AddressBookDepartmentActivity_);
        RecyclerView units = departments.findViewById(R.id.recyclerView);
        assertTrue("the street's departments", AppHost.waitFor(() -> units.getAdapter().getItemCount() == 2));
        List<String> bar = AppHost.visibleTexts(departments);
        assertFalse("the address book selects nothing", bar.contains("确认") || bar.contains("已选"));
        // The department's rl_m area opens its member list.
        row(units, "东湖街道综治中心").findViewById(R.id.rl_m).performClick();
        Activity members = AppHost.next(departments);
        assertTrue(members instanceof AddressBookDepartmentMemberActivity_);
        RecyclerView people = members.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> people.getAdapter().getItemCount() == 2));
        List<String> shown = AppHost.visibleTexts(members);
        assertTrue(shown.toString(), shown.contains("陈建国(老陈)") && shown.contains("刘晓燕") && shown.contains("网格员"));
        // The trail at the top shows each level passed on the way down, from the street to the
        // department.
        assertTrue("the trail down to the department", members.findViewById(R.id.iv_2).isShown()
                && shown.containsAll(java.util.Arrays.asList("东湖街道", "东湖街道综治中心")));
        // The trail's first entry leads back to the whole address book.
        TextView root = members.findViewById(R.id.tv_0);
        assertEquals("部门通讯录", root.getText().toString());
        root.performClick();
        assertTrue("back to the whole address book", AppHost.next(members) instanceof AddressBookActivity_);
    }

    /** The shown row with that name, scrolled to (the rows are taller than the screen). */
    private static View row(RecyclerView list, String name) throws Exception {
        // Scrolls to each position in turn and settles so its holder gets bound; positions with no
        // holder, or with no tv_name, are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(200);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView tv = holder == null ? null : holder.itemView.findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return holder.itemView;
            }
        }
        // Reached only when no bound row had a tv_name equal to name.
        throw new AssertionError(name + " not shown");
    }
}

/*
 * Walks the chooser chain for handing a mailbox letter on to department members. The details
 * screen starts a region tree, a region's departments screen and a department's member screen,
 * whose confirm starts the submit screen. A fixed screen-size qualifier sets how many rows are
 * laid out at once, which matters to the scrolling row lookup. The street's department screens are
 * built by hand from each started intent, so their controllers can be backed out and destroyed;
 * the community's are then reached through AppHost.next. The picked-member count carries over the
 * chain, so both picks end in one assign record listing two users.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.activity.BumenChooseActivity_;
import com.renrevia.app.folk.common.workstation.activity.DepartmentMemberChooseActivity_;
import com.renrevia.app.folk.common.workstation.activity.RegionsActivity_;
import com.renrevia.app.folk.common.workstation.activity.ZhuanjiaoDialogStyleActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.FolkServer;

/** 2.42: the street's director hands a mailbox letter on to a member of a street department and a member of the
 *  community's, each picked region → department → member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransferItemToDepartmentTest {

    /**
     * Logs in with a staff account the server already holds; no user is registered in this test.
     */
    @Test
    public void handALetterOnToADepartmentMember() throws Exception {
        AppHost.startServer();
        Activity mailbox = Civic.homeService(AppHost.logIn("13900009101", "staff9101"), "政策咨询");
        RecyclerView letters = mailbox.findViewById(R.id.recyclerView);
        // The adapter and the first holder can each be null while the list loads, so all three
        // conditions are checked before row 0 is clicked.
        assertTrue("listed", AppHost.waitFor(() -> letters.getAdapter() != null && letters.getAdapter().getItemCount() > 0
                && letters.findViewHolderForAdapterPosition(0) != null));
        letters.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(mailbox);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("小区东侧路口缺少红绿灯，老人过马路不安全")));
        assertTrue("the letter may be handed on", details.findViewById(R.id.rl_turn_over).isShown());
        details.findViewById(R.id.rl_turn_over).performClick();
        Activity regions = AppHost.next(details);
        assertTrue(regions instanceof RegionsActivity_);
        RecyclerView tree = regions.findViewById(R.id.recyclerView);
        // More than two rows are needed because the street and its two communities are all looked
        // up in the tree below.
        assertTrue("the region tree", AppHost.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 2));

        // ll_down expands the street's node; the settle lets the tree re-bind before row scrolls
        // to it again and returns its current view.
        row(tree, "东湖街道").findViewById(R.id.ll_down).performClick();
        AppHost.settle(300);
        View departmentsEntry = row(tree, "东湖街道").findViewById(R.id.rl_1);
        assertTrue("the street's departments are offered once it is opened", departmentsEntry.isShown());
        // rl_1 is a region's departments entry; it must show for the community that has a
        // department and stay hidden for the one without.
        assertTrue("and its community's, which has one", row(tree, "东湖社区").findViewById(R.id.rl_1).isShown()
                && !row(tree, "柳岸社区").findViewById(R.id.rl_1).isShown());
        departmentsEntry.performClick();
        // started reads the intent the regions screen sent and keeps the controller, so back can
        // later run it to its end.
        ActivityController<BumenChooseActivity_> streetUnits = started(regions, BumenChooseActivity_.class);
        Activity departments = streetUnits.get();
        RecyclerView units = departments.findViewById(R.id.recyclerView);
        // The server's data gives the street exactly two departments.
        assertTrue("the street's departments", AppHost.waitFor(() -> units.getAdapter().getItemCount() == 2));
        AppHost.settle(200);
        // On a department row rl_m opens its members; on a member row below it picks that member.
        row(units, "东湖街道综治中心").findViewById(R.id.rl_m).performClick();

        ActivityController<DepartmentMemberChooseActivity_> streetPeople = started(departments, DepartmentMemberChooseActivity_.class);
        Activity members = streetPeople.get();
        RecyclerView people = members.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> people.getAdapter().getItemCount() == 2));
        AppHost.settle(200);
        // The member screen shows the path picked so far, the region and then the department.
        List<String> crumbs = AppHost.visibleTexts(members);
        assertTrue(crumbs.toString(), crumbs.contains("东湖街道") && crumbs.contains("东湖街道综治中心"));
        row(people, "刘晓燕").findViewById(R.id.rl_m).performClick();
        // tv_num counts the members picked across the whole chooser, one after this first pick.
        assertEquals("1人", ((TextView) members.findViewById(R.id.tv_num)).getText().toString());
        back(streetPeople); // back to the tree, for the community's department
        // Both street screens are closed and destroyed so the region tree is on top again; the
        // count later reaching two shows the first pick outlives them.
        back(streetUnits);
        row(tree, "东湖社区").findViewById(R.id.rl_1).performClick();
        // The community's screens are reached through AppHost.next, because they are never backed
        // out of.
        Activity community = AppHost.next(regions);
        RecyclerView itsUnits = community.findViewById(R.id.recyclerView);
        assertTrue("the community's department", AppHost.waitFor(() -> AppHost.visibleTexts(community).contains("东湖社区居委会")));
        row(itsUnits, "东湖社区居委会").findViewById(R.id.rl_m).performClick();
        Activity itsMembers = AppHost.next(community);
        RecyclerView itsPeople = itsMembers.findViewById(R.id.recyclerView);
        assertTrue("its secretary", AppHost.waitFor(() -> itsPeople.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(itsMembers).contains("孙丽")));
        row(itsPeople, "孙丽").findViewById(R.id.rl_m).performClick();
        // Two means the street member picked earlier is still counted along with the community's
        // secretary.
        assertEquals("2人", ((TextView) itsMembers.findViewById(R.id.tv_num)).getText().toString());
        itsMembers.findViewById(R.id.tv_confirm).performClick();
        Activity submit = AppHost.next(itsMembers);
        assertTrue(submit instanceof ZhuanjiaoDialogStyleActivity_);
        AppHost.text(submit, R.id.et_content, "请综治中心安排人员核实");
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        submit.findViewById(R.id.tv_confirm).performClick();
        assertTrue("sent", AppHost.waitFor(submit::isFinishing));

        // userData lists the picks in the order they were made, the street department's member
        // before the community's.
        List<JsonObject> assigns = FolkServer.records("assign");
        assertEquals("the hand-over to this handler", 1, assigns.size());
        assertEquals("请综治中心安排人员核实", assigns.get(0).get("assignContent").getAsString());
        assertEquals(9102, assigns.get(0).getAsJsonArray("userData").get(0).getAsJsonObject().get("userId").getAsLong());
        assertEquals(9103, assigns.get(0).getAsJsonArray("userData").get(1).getAsJsonObject().get("userId").getAsLong());

        // the chooser screens close once it is sent; the device then destroys them, and their subscriptions go too
        for (Activity screen : new Activity[]{regions, community, itsMembers}) {
            // Only screens still open at send time are checked; the street's screens were already
            // destroyed by back.
            assertTrue(screen.isFinishing());
        }
    }

    /** The screen of that class the given one started, built with the controller that later leaves it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call must follow the click
        // that started the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume and makes it visible, so it is
        // live when returned.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Leaves the screen by the back key; the device then destroys it, and its subscriptions go too. */
    private static void back(ActivityController<? extends Activity> screen) {
        // Robolectric does not advance the lifecycle after finish on its own, so the controller
        // runs pause, stop and destroy here.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** The shown row with that name, scrolled to. */
    private static View row(RecyclerView list, String name) throws Exception {
        // Each position is scrolled into view and settled before its holder is read, because
        // holders exist only for laid-out rows; the match is by prefix, so the first row whose
        // name begins with the given one wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView tv = holder == null ? null : holder.itemView.findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().startsWith(name)) {
                return holder.itemView;
            }
        }
        // Running off the end with no match fails the test with the name that was looked for.
        throw new AssertionError(name + " not shown");
    }
}

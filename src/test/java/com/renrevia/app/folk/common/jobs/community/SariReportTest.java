/*
 * Drives the epidemic report feature end to end under Robolectric against the in-process
 * FolkServer. In the main test a resident files a report, a staff member answers it twice, and the
 * resident reads the replies and rates them. Each screen is taken from the one before it through
 * AppHost.next, and the test checks both what is shown and the records the server stored. The
 * helpers handsUp, myReports and open reach the report screens from a freshly logged-in main
 * screen, so each phase can start from a new login. A second test checks that the epidemic page
 * still builds its info page when its entry answer arrives after its state was saved. The fixed
 * 360x640dp qualifiers decide what fits on screen, and the check for the reply that needs
 * scrolling depends on that.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.sari.activity.SariActivity_;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpActivity_;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpCreateActivity_;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpMyListActivity_;
import com.renrevia.app.folk.common.sari.activity.SariHandsupCommentCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;



import server.FolkServer;

/** 2.55: from the home tab's epidemic page, report a case online and find it under "my reports"; the community's
 *  secretary finds it under the reports she received and answers it, and again after the check; opened under "my
 *  reports", it shows where and the replies it got (at 360x640dp, the second by scrolling), and its writer rates the
 *  answers once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SariReportTest {

    @Test
    public void reportACaseAndSeeItInMyReports() throws Exception {
        // The resident's hands-up screen must hide the received-reports entry; the staff login
        // further down asserts the opposite on the same view.
        Activity handsUp = handsUp(Resident.logIn());
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // parent is enough to pass.
        assertTrue("residents get no received reports", !handsUp.findViewById(R.id.tv_receive_hands_up).isShown());
        AppHost.clickText(handsUp, "在线举报");
        Activity create = AppHost.next(handsUp);
        assertTrue(create instanceof SariHandsUpCreateActivity_);
        AppHost.settle(1000);

        AppHost.text(create, R.id.et_content, "有人从外地返回未登记");
        AppHost.text(create, R.id.tv_handsup_phone, Resident.PHONE);
        AppHost.text(create, R.id.tv_handsup_name, "李四");
        AppHost.text(create, R.id.tv_name, "王五");
        // Every field but the place is filled, so the toast below can only come from the missing
        // place, and nothing is sent to the server.
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("the place is required", "请选择被举报人所在地", ShadowToast.getTextOfLatestToast());

        // The picker's confirm button is found by its text from the window's root. Accepting it
        // unchanged keeps the first street and its first community, which is why the stored region
        // id is 7.
        create.findViewById(R.id.ll_address).performClick();
        View ok = find(create.getWindow().getDecorView(), "确定");
        assertNotNull("region picker shown", ok);
        ok.performClick();
        AppHost.text(create, R.id.tv_address_detail, "幸福路1号");
        addPictures(create);
        create.findViewById(R.id.tv_publish).performClick();
        // The wait needs exactly one stored report, so a double submit would fail it rather than
        // pass.
        assertTrue("report stored", AppHost.waitFor(() -> FolkServer.records("disaster_report").size() == 1));
        JsonObject report = FolkServer.records("disaster_report").get(0);
        assertEquals("王五", report.get("targetName").getAsString());
        assertEquals("幸福路1号", report.get("targetAddr").getAsString());
        assertEquals("the picker's first street and its first community", 7, report.get("targetRegionId").getAsLong());
        // A successful publish closes the create screen by itself.
        assertTrue(AppHost.waitFor(create::isFinishing));

        handsUp.findViewById(R.id.tv_my_hands_up).performClick();
        Activity mine = AppHost.next(handsUp);
        assertTrue(mine instanceof SariHandsUpMyListActivity_);
        // The report's content is matched as a substring of the whole list's text, while 未回复 must
        // equal one whole visible text.
        assertTrue("my report listed, unanswered", AppHost.waitFor(() -> AppHost.visibleTexts(mine).toString().contains("有人从外地返回未登记")
                && AppHost.visibleTexts(mine).contains("未回复")));

        // the secretary of 东湖社区, where the case is, finds it among the reports she received and answers it
        Activity received = handsUp(AppHost.logIn("13900009103", "staff9103"));
        // The same view that was hidden for the resident must be shown for staff.
        assertTrue("staff get the received reports", received.findViewById(R.id.tv_receive_hands_up).isShown());
        received.findViewById(R.id.tv_receive_hands_up).performClick();
        // open asserts the list is SariHandsUpMyListActivity_, so the received-reports list uses
        // the same screen class as my reports.
        Activity answering = open(AppHost.next(received));
        RecyclerView pictures = answering.findViewById(R.id.rv_images); // Glide fades each picture in over its placeholder
        // Only iv_icon views whose drawable is a TransitionDrawable are counted, so the count
        // reaches 2 only once both picked pictures have loaded; a bare placeholder does not count.
        assertTrue("the report's two pictures", AppHost.waitFor(() -> AppHost.shownViews(pictures).stream().filter(v ->
                v.getId() == R.id.iv_icon && ((ImageView) v).getDrawable() instanceof TransitionDrawable).count() == 2));
        assertTrue("she may answer it and hand it on", answering.findViewById(R.id.tv_reply).isShown()
                && answering.findViewById(R.id.rl_turn_over).isShown());
        // Each answer waits for both the stored reply count and the comment screen finishing, so
        // the second answer starts again from the details screen.
        Activity reply = AppHost.answer(answering, SariHandsupCommentCreateActivity_.class, "已安排上门核查");
        assertTrue("answered", AppHost.waitFor(() -> FolkServer.records("disaster_reply").size() == 1 && reply.isFinishing()));
        Activity more = AppHost.answer(answering, SariHandsupCommentCreateActivity_.class, "核查无异常，已登记");
        assertTrue("and again after the check", AppHost.waitFor(() -> FolkServer.records("disaster_reply").size() == 2 && more.isFinishing()));

        // A new login as the resident, so the list and details come from the server as the staff
        // left them.
        Activity myList = myReports(AppHost.logIn(Resident.PHONE, "secret1"));
        assertTrue("its row counts the replies", AppHost.waitFor(() -> AppHost.visibleTexts(myList).contains("2回复")));
        Activity details = open(myList);
        assertTrue("the report, where, and the replies it got", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("王五")
                && AppHost.visibleTexts(details).contains("江南省临江市城东区东湖街道东湖社区")
                && AppHost.visibleTexts(details).contains("核查无异常，已登记")
                && AppHost.visibleTexts(details).contains("回复(2)")));
        // contains on the list of visible texts compares whole strings, so 回复(2) does not match
        // here; only a standalone 播放 or 回复 label fails this check.
        assertFalse("no 播放 or 回复 that answers nothing", AppHost.visibleTexts(details).contains("播放")
                || AppHost.visibleTexts(details).contains("回复"));
        // The reply posted last is already visible, and the one posted first sits at adapter
        // position 1 of rv_reply, below the fold at this screen size.
        assertTrue("the second reply, reached by scrolling", AppHost.scrolledTo(details, R.id.rv_reply, 1, "已安排上门核查"));
        assertFalse("its writer may not answer it", details.findViewById(R.id.tv_reply).isShown());
        AppHost.rate(details, 2, "核查太慢"); // its writer is offered to rate the answer
        assertTrue("rated", AppHost.waitFor(() -> FolkServer.records("disaster_comment").size() == 1));
        assertEquals(1, FolkServer.records("disaster_comment").get(0).get("stars").getAsInt());
        // The details are reloaded after a fresh login, so the rating and the hidden stars come
        // from the server and not from state left on the screen that was just rated.
        Activity reloaded = open(myReports(AppHost.logIn(Resident.PHONE, "secret1")));
        assertTrue("the rating shows", AppHost.waitFor(() -> AppHost.visibleTexts(reloaded).contains("核查太慢")));
        // Once the answer has been rated, the star control for rating is no longer shown.
        assertFalse("and is not offered again", reloaded.findViewById(R.id.iv_stars_comment).isShown());
    }

    /** The epidemic page sent to the background before its entry answers: back in front, it shows its info page (the
     *  answer added the page after the screen's state was saved, which threw). */
    @Test
    public void backgroundTheEpidemicPageBeforeItAnswers() throws Exception {
        Activity main = Resident.logIn();
        assertTrue("the epidemic button", AppHost.waitFor(() -> main.findViewById(R.id.iv_sari).isShown()));
        main.findViewById(R.id.iv_sari).performClick();
        // The started intent is taken rather than opened through AppHost.next, so the test can
        // drive the activity's lifecycle by hand.
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        ActivityController<SariActivity_> sari;
        synchronized (FolkServer.class) { // the server answers only once the screen is in the background
            sari = Robolectric.buildActivity(SariActivity_.class, intent).setup();
            // setup runs the activity up to resumed. Then pause, state saving and stop put it in
            // the background while the lock is still held, so its entry answer can only arrive
            // after the state has been saved.
            sari.pause().saveInstanceState(new Bundle()).stop();
        }
        // The lock is released by now; the wait lasts until the backgrounded screen has handled
        // its entry answer.
        assertTrue("entry answered", AppHost.waitFor(() -> AppHost.answered(sari.get())));
        // Bringing the screen back to the front must then build the info page without failing.
        sari.restart().resume();
        assertTrue("info page built", AppHost.waitFor(() -> sari.get().findViewById(R.id.rl_sari_hands_up) != null));
    }

    /** Home tab → the epidemic button → 疫情举报. */
    private static Activity handsUp(Activity main) throws Exception {
        assertTrue("the epidemic button", AppHost.waitFor(() -> main.findViewById(R.id.iv_sari).isShown()));
        main.findViewById(R.id.iv_sari).performClick();
        Activity sari = AppHost.next(main);
        assertTrue(sari instanceof SariActivity_);
        // rl_sari_hands_up exists only once the entry answer has built the info page, so clicking
        // 疫情举报 any earlier could find nothing.
        assertTrue("info page built", AppHost.waitFor(() -> sari.findViewById(R.id.rl_sari_hands_up) != null));
        AppHost.clickText(sari, "疫情举报");
        Activity handsUp = AppHost.next(sari);
        assertTrue(handsUp instanceof SariHandsUpActivity_);
        AppHost.settle(500);
        return handsUp;
    }

    /** 疫情举报 → 我的举报. */
    private static Activity myReports(Activity main) throws Exception {
        Activity handsUp = handsUp(main);
        handsUp.findViewById(R.id.tv_my_hands_up).performClick();
        return AppHost.next(handsUp);
    }

    /** The list's only report, opened. */
    private static Activity open(Activity list) throws Exception {
        // The same screen serves both my reports and received reports, so this helper opens either
        // list.
        assertTrue(list instanceof SariHandsUpMyListActivity_);
        assertTrue("the report listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).toString().contains("有人从外地返回未登记")));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Position 0 is taken as the only report. findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, which would throw here.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity details = AppHost.next(list);
        assertTrue("its details", AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("有人从外地返回未登记")));
        return details;
    }

    /** Taps the grid's add cell, picks 相册 and answers the photo picker with two pictures. */
    private static void addPictures(Activity create) throws Exception {
        GridView grid = create.findViewById(R.id.gv_image);
        // The add cell is the adapter's last item: with no pictures yet the count is 1, which
        // gives position 0.
        int add = grid.getAdapter().getCount() - 1;
        // getView with a null convertView builds a fresh cell to pass as the clicked view, and
        // both position and id are the same index.
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        AppHost.pickFromAlbum(create, 2);
        AppHost.settle(200);
    }

    /**
     * Depth-first search of the view tree that returns the first shown TextView, buttons included,
     * whose text equals the given string exactly, or null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

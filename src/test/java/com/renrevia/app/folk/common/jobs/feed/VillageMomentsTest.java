/*
 * Covers the village moments screen, opened from the first page of the hometown tab's carousel
 * (tab 2). It checks the seeded moments, likes, the detail screen, who sees the publish bar, the
 * options each user gets, pinning, and the village brief. The default FeedHost account belongs to
 * another village and only reads and likes. The later tests start the server, register a resident,
 * and switch between that resident and a staff account to check what each may do. Rows are read
 * with getView and a null recycled view, so each read builds a new row from the adapter's current
 * data. Option dialogs are read through Robolectric's latest-dialog record, so each read must
 * follow the tap that opened the dialog.
 */
package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageBriefActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.15: the hometown tab's carousel opens the village moments: listed, liked, opened to comment; its residents
 *  publish there, its staff pin. */
@RunWith(RobolectricTestRunner.class)
public class VillageMomentsTest {

    @Test
    public void carouselOpensVillageMoments() throws Exception {
        Activity main = FeedHost.login();
        Activity moments = open(main);
        android.widget.ListView list = moments.findViewById(R.id.mLvMoment);
        // The list has three adapter items: the header at 0 and the two seeded moments.
        assertTrue("loaded", AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // The list must be a direct child of the refresh frame.
        assertTrue("the moments fill the refresh frame", list.getParent() == moments.findViewById(R.id.mPtrFrame));
        assertTrue("on the screen", AppHost.waitFor(() -> AppHost.find(list, "社区广场的樱花开了，欢迎大家来看看。") != null));
        assertFalse(AppHost.visibleTexts(moments).toString(), AppHost.visibleTexts(moments).contains("重新加载"));
        // row 0 is the header; the rows below it are the moments, newest first
        String first = String.join(" ", AppHost.texts(list.getAdapter().getView(1, null, list)));
        String second = String.join(" ", AppHost.texts(list.getAdapter().getView(2, null, list)));
        assertTrue(first, first.contains("社区广场的樱花开了，欢迎大家来看看。") && first.contains("王五"));
        assertTrue(second, second.contains("三号楼下有只走失的小狗，谁家的？"));

        // Row 2 is moment 702. Its like makes three favour records, and index 0 being 702 shows
        // the store lists its newest record first.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_like_event).performClick();
        assertTrue("liked", AppHost.waitFor(() -> FolkServer.records("favour").size() == 3));
        assertEquals("702", FolkServer.records("favour").get(0).get("targetId").getAsString());

        // The discuss area of row 1 opens the detail screen of moment 701, passing its id as the
        // momentId extra.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_discuss_event).performClick();
        Activity details = AppHost.next(moments);
        assertTrue(details instanceof MomentDetailsActivity_);
        assertEquals(701L, details.getIntent().getLongExtra("momentId", 0));
        assertTrue("publishing is for the village's residents (东湖社区), not 西山社区's",
                moments.findViewById(R.id.mPublishView).getVisibility() != View.VISIBLE);
    }

    /** Liking a moment that had no likes shows its likes tab on the moment's page. */
    @Test
    public void firstLikeShowsLikesTab() throws Exception {
        Activity moments = open(FeedHost.login());
        ListView list = moments.findViewById(R.id.mLvMoment);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // Row 2 is moment 702, which starts with no likes, unlike 701.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_discuss_event).performClick();
        Activity details = AppHost.next(moments);
        assertEquals(702L, details.getIntent().getLongExtra("momentId", 0));
        TextView tab = details.findViewById(R.id.tv_favour_tab);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("三号楼下有只走失的小狗，谁家的？")));
        assertEquals("no likes yet", View.GONE, tab.getVisibility());
        details.findViewById(R.id.ll_like).performClick();
        // Once the like is counted the tab reads 点赞(1). The visibility check then follows without
        // waiting.
        assertTrue("liked", AppHost.waitFor(() -> "点赞(1)".equals(tab.getText().toString())));
        assertEquals(View.VISIBLE, tab.getVisibility());
    }

    /** A resident of the village (东湖社区) publishes into it; its 书记 logs in and pins the moment, pinned after a reload. */
    @Test
    public void residentPublishesAndStaffPin() throws Exception {
        // This test starts the server itself and uses its own accounts, not the FeedHost one.
        AppHost.startServer();
        AppHost.register("13800000152", "secret1", "周六", 7);
        Activity moments = open(AppHost.logIn("13800000152", "secret1"));
        ListView list = moments.findViewById(R.id.mLvMoment);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals(View.VISIBLE, moments.findViewById(R.id.mPublishView).getVisibility());
        // options leaves the dialog showing, so it is dismissed before the next tap.
        assertEquals("a resident pins nothing", Arrays.asList("加入收藏"), options(list, 1));
        ShadowDialog.getLatestDialog().dismiss();
        moments.findViewById(R.id.ll_publish).performClick();
        // The request is captured before AppHost.next so the editor's result can be returned to
        // the moments screen later.
        Intent started = shadowOf(moments).peekNextStartedActivityForResult().intent;
        Activity editor = AppHost.next(moments);
        assertTrue(editor instanceof VillageMomentCreateActivity_);
        AppHost.settle(500);
        // With no text written, the publish button is not clickable.
        assertFalse("nothing written, nothing to publish", editor.findViewById(R.id.tv_publish).isClickable());
        ((EditText) editor.findViewById(R.id.et_content)).setText("周日上午社区义诊，请大家转告");
        editor.findViewById(R.id.tv_publish).performClick();
        assertTrue("published", AppHost.waitFor(editor::isFinishing));
        // Index 0 is the new moment, stored with type 1.
        assertEquals(1, FolkServer.records("moment").get(0).get("type").getAsInt());
        shadowOf(moments).receiveResult(started, Activity.RESULT_OK, null);
        // After RESULT_OK the list has four items, and the new moment leads the rows at position
        // 1.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4));
        assertTrue(AppHost.texts(list.getAdapter().getView(1, null, list)).contains("周日上午社区义诊，请大家转告"));

        // The village's staff account signs in through a separate main screen, and the resident's
        // screens stay as they are.
        Activity staffMain = AppHost.logIn("13900009103", "staff9103");
        Activity staff = open(staffMain);
        ListView rows = staff.findViewById(R.id.mLvMoment);
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4));
        // Besides 加入收藏, staff get 置顶 first and 删除 last.
        assertEquals(Arrays.asList("置顶", "加入收藏", "删除"), options(rows, 1));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Item 0 of the dialog is 置顶.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertTrue(AppHost.waitFor(() -> "置顶成功".equals(ShadowToast.getTextOfLatestToast())));
        // Closing this screen makes the next opening load its data again.
        staff.finish();

        Activity again = open(staffMain); // opened afresh: the pin is the server's
        ListView pinned = again.findViewById(R.id.mLvMoment);
        assertTrue(AppHost.waitFor(() -> pinned.getAdapter() != null && pinned.getAdapter().getCount() == 4));
        ListView top = pinned.getAdapter().getView(0, null, pinned).findViewById(R.id.lv_top); // in the list's header
        // The header's lv_top list has to become visible holding exactly the one pinned moment.
        assertTrue("pinned above the moments", AppHost.waitFor(() -> top.getVisibility() == View.VISIBLE
                && top.getAdapter() != null && top.getAdapter().getCount() == 1));
        String shown = String.join(" ", AppHost.texts(top.getAdapter().getView(0, null, top)));
        assertTrue(shown, shown.contains("周日上午社区义诊"));
        // The pinned moment is still among the rows at position 1, and its first option has turned
        // into 取消置顶.
        assertEquals("取消置顶", options(pinned, 1).get(0));
        ShadowDialog.getLatestDialog().dismiss();
        // the village's level goes on to the moment's page: its staff may unpin and delete there too
        top.performItemClick(top.getAdapter().getView(0, null, top), 0, 0);
        Activity details = AppHost.next(again);
        assertTrue(details instanceof MomentDetailsActivity_);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("周日上午社区义诊，请大家转告")));
        // iv_details opens the option dialog on the detail screen, and labels reads that dialog.
        details.findViewById(R.id.iv_details).performClick();
        assertEquals(Arrays.asList("取消置顶", "加入收藏", "删除"), labels());
    }

    /** 东湖社区's 书记 edits its brief from the village moments, shown there and when reopened; a resident only reads it. */
    @Test
    public void staffEditsBrief() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000153", "secret1", "吴七", 7);
        // seeded is the brief the server starts with; edited replaces it.
        String seeded = "东湖社区位于东湖街道东部，辖幸福小区。", edited = "东湖社区辖幸福小区，服务中心周一至周六开放。";
        Activity staffMain = AppHost.logIn("13900009103", "staff9103");
        Activity village = open(staffMain);
        Activity brief = brief(village, seeded);
        EditText text = brief.findViewById(R.id.et_content);
        assertEquals(seeded, text.getText().toString());
        text.setText(edited);
        // tv_right_title saves the brief. A successful save finishes the screen with RESULT_OK.
        brief.findViewById(R.id.tv_right_title).performClick();
        assertTrue("saved", AppHost.waitFor(brief::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(brief).getResultCode());
        // Robolectric passes results back only when told. The brief screen's own intent stands in
        // for the request here.
        shadowOf(village).receiveResult(brief.getIntent(), shadowOf(brief).getResultCode(), null);
        header(village, edited);
        village.finish();
        // A fresh screen opened from the same main screen also shows the edited brief, so the
        // change was kept by the server.
        header(open(staffMain), edited);

        // The resident registered above reads the same brief.
        Activity read = brief(open(AppHost.logIn("13800000153", "secret1")), edited);
        assertTrue(AppHost.visibleTexts(read).contains(edited));
        assertEquals("a resident neither edits nor saves", View.GONE, read.findViewById(R.id.et_content).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.tv_right_title).getVisibility());
    }

    /** The list's header shows the village's brief. */
    private static View header(Activity village, String brief) throws Exception {
        // Waits until the header row's texts include brief, using brief as the failure message. It
        // then returns a header view built after the wait.
        ListView list = village.findViewById(R.id.mLvMoment);
        assertTrue(brief, AppHost.waitFor(() -> list.getAdapter() != null
                && AppHost.texts(list.getAdapter().getView(0, null, list)).contains(brief)));
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the header's brief and returns the brief screen it opens. */
    private static Activity brief(Activity village, String brief) throws Exception {
        // The header's content_container opens the brief screen.
        header(village, brief).findViewById(R.id.content_container).performClick();
        Activity screen = AppHost.next(village);
        assertTrue(screen instanceof VillageBriefActivity_);
        return screen;
    }

    /**
     * Shows tab 2 of main, finds the ViewPager inside the carousel, taps its first child view, and
     * returns the village moments screen that this starts.
     */
    private static Activity open(Activity main) throws Exception {
        Fragment town = AppHost.tab(main, 2);
        ViewPager pages = pager(town.getView().findViewById(R.id.carousel));
        pages.getChildAt(0).performClick();
        Activity moments = AppHost.next(main);
        assertTrue(moments instanceof VillageMomentsActivity2dot2_);
        return moments;
    }

    /** The labels of the option dialog that a moment row's ⋯ opens (the dialog is left showing). */
    private static List<String> options(ListView list, int row) {
        // Taps the ⋯ on a freshly built view of the row, then reads the dialog it opens.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_option).performClick();
        return labels();
    }

    /** The labels of the option dialog showing. */
    private static List<String> labels() {
        // Reads the latest dialog, so this must follow the tap that opened the option dialog.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each label is all the texts of one item joined by spaces.
            labels.add(String.join(" ", AppHost.texts(lv.getAdapter().getView(i, null, lv))));
        }
        return labels;
    }

    /**
     * Searches depth-first for a ViewPager, checking v itself and then each child in order. It
     * returns the first one found, or null when the tree has none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}

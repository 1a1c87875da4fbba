/*
 * Exercises publishing a volunteer activity and the group picker used while publishing, each test
 * starting its own server and user. The first test fills the create form, checks that publishing
 * is refused without a cover image, then adds an image, a type and three times and publishes. It
 * then checks the stored record and the refreshed list, and, after a second user signs up through
 * the server, the applicant list reached through the detail page's script bridge. The second test
 * seeds enough groups to need a second page and drags the picker up to load it. pickYear and find
 * walk the time picker's views to set its year wheel and press its confirm text.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.community.activity.CommunityVolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.ui.activity.ActivityCreatGroupSelectorActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerApplicantListActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerCategoriesActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerEventCreateActivity_;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.36: from the home tab's "志愿服务", organize an activity (cover image, type, times); it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeVolunteerActivityTest {

    private static final String TITLE = "周末清理河道垃圾";

    @Test
    public void organizeAnActivity() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000301", "secret1", "赵敏", 7);
        Activity main = AppHost.logIn("13800000301", "secret1");
        Activity list = Civic.homeService(main, "志愿服务");
        assertTrue(list instanceof VolunteerActivityList1dot0Activity_);
        AppHost.settle(1000);

        // tv_confirm on the list starts the create form; the form is built from the recorded
        // intent because Robolectric does not start it.
        list.findViewById(R.id.tv_confirm).performClick();
        Intent createIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity create = Robolectric.buildActivity(VolunteerEventCreateActivity_.class, createIntent).setup().get();
        AppHost.text(create, R.id.mEtTitle, TITLE);
        AppHost.text(create, R.id.mEtAddress, "东湖河道北岸");
        AppHost.text(create, R.id.mEtContent, "自带手套，现场提供垃圾袋");
        AppHost.text(create, R.id.et_number, "20");
        AppHost.text(create, R.id.et_originator, "赵敏");
        AppHost.text(create, R.id.et_phone_number, "13800000301");

        create.findViewById(R.id.tv_publish).performClick();
        // Every text field is filled at this point, so the missing cover image is the only reason
        // publishing stops with this toast.
        assertEquals("a cover image is required", "请上传一张活动宣传图", ShadowToast.getTextOfLatestToast());

        // cover image: 相册 in the option dialog, the photo picker answers with one image
        create.findViewById(R.id.iv_image).performClick();
        // One image is picked from the album; the preview view becomes visible only once an image
        // has been set.
        AppHost.pickFromAlbum(create, 1);
        assertTrue(create.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);

        // activity type
        create.findViewById(R.id.category_layout).performClick();
        Intent typesIntent = shadowOf(create).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(VolunteerCategoriesActivity_.class, typesIntent).setup().get();
        ListView typeList = types.findViewById(R.id.lv);
        // The types come from the server, so the wait ends only when the adapter exists and holds
        // all three types.
        assertTrue("types loaded", AppHost.waitFor(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() == 3));
        typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
        types.findViewById(R.id.tv_right_title).performClick();
        // Robolectric does not pass a finished activity's result back by itself, so the types
        // screen's result intent is delivered to the form by hand.
        shadowOf(create).receiveResult(typesIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("环境保护", Civic.textOf(create, R.id.mTvCategory));

        // start next year, sign-up deadline the same, end the year after
        pickYear(create, R.id.start_time_layout, 1);
        pickYear(create, R.id.ll_deadline, 1);
        pickYear(create, R.id.end_time_layout, 2);
        // Only the end-time label is checked here; it is non-empty once the third picker has been
        // confirmed.
        assertTrue(Civic.textOf(create, R.id.mTvEndTime).length() > 0);
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap

        create.findViewById(R.id.tv_publish).performClick();
        // The form finishes once the server has accepted the activity, and the toast then says it
        // awaits review.
        assertTrue("published", AppHost.waitFor(create::isFinishing));
        assertEquals("发布的活动需要审核，请等待", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = FolkServer.records("activity");
        // The seeded activity plus this one make two records, and the new one is read at index 0.
        assertEquals("stored besides the seeded one", 2, stored.size());
        JsonObject activity = stored.get(0);
        assertEquals(TITLE, activity.get("title").getAsString());
        assertEquals(20, activity.get("number").getAsInt());
        assertEquals("the chosen type", 501, activity.get("category").getAsInt());
        // The start time is stored as the same string the form shows, so the label's text is the
        // expected value.
        assertEquals(Civic.textOf(create, R.id.mTvStartTime), activity.get("startTime").getAsString());
        // The cover's URL must begin with the server address held in the folk.server system
        // property.
        assertTrue("the cover was uploaded", activity.getAsJsonObject("attachment").getAsJsonArray("images")
                .get(0).getAsJsonObject().get("url").getAsString().startsWith(System.getProperty("folk.server")));

        // Handing the list an OK result makes it reload, after which the new title appears in it.
        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, null);
        assertTrue("listed", AppHost.waitFor(() -> AppHost.visibleTexts(list).contains(TITLE)));

        AppHost.register("13800000302", "secret1", "钱多", 7);
        // The second user's sign-up goes straight to the server with that user's session and the
        // new activity's id, so the applicant list has one entry to show.
        AppHost.post("ativitySignUp", "{\"sessionId\":\"" + AppHost.session("13800000302", "secret1")
                + "\",\"activityId\":" + activity.get("id") + "}");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Scrolling to the top and settling lets the holder at position 0 be laid out before it is
        // clicked.
        rows.scrollToPosition(0);
        AppHost.settle(200);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Robolectric.buildActivity(CommunityVolunteerActivityWebviewActivity_.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The detail screen's WebView exposes its script interface as jsObj; calling
        // applicantDetail on it by reflection does what the page's own script would, and starts
        // the applicant list.
        Object bridge = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("jsObj");
        bridge.getClass().getMethod("applicantDetail").invoke(bridge); // the page's 报名人员
        Activity applicants = Robolectric.buildActivity(VolunteerApplicantListActivity_.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        assertTrue("the applicant's name", AppHost.waitFor(() -> AppHost.visibleTexts(applicants).contains("钱多")));
        // The sign-up time shows as two-digit month and day and hour:minute, optionally led by a
        // four-digit year and a dash, with anything allowed after the minutes.
        assertTrue("the time of the sign-up", AppHost.visibleTexts(applicants).stream()
                .anyMatch(t -> t.matches("(\\d{4}-)?\\d\\d-\\d\\d \\d\\d:\\d\\d.*")));
    }

    /** The group to relate the activity to: pulling up the group picker lists the groups past its first page. */
    @Test
    public void groupPickerLoadsTheNextPage() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000303", "secret1", "孙悦", 7);
        String owner = AppHost.session("13800000303", "secret1");
        // Eleven new groups and the two seeded ones make thirteen: a first page of ten and three
        // more.
        for (int i = 1; i <= 11; i++) { // with the two seeded groups, more than one page
            AppHost.post("groupSave", "{\"sessionId\":\"" + owner + "\",\"name\":\"楼栋群" + i + "\",\"status\":1}");
        }
        Activity list = Civic.homeService(AppHost.logIn("13800000303", "secret1"), "志愿服务");
        AppHost.settle(1000);
        list.findViewById(R.id.tv_confirm).performClick();
        Activity create = Robolectric.buildActivity(VolunteerEventCreateActivity_.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        create.findViewById(R.id.ll_relate).performClick();
        Activity picker = Robolectric.buildActivity(ActivityCreatGroupSelectorActivity_.class,
                shadowOf(create).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView groups = picker.findViewById(R.id.rv_all_items);
        // The first load must hold exactly ten, the size of one page, before the next page is
        // asked for.
        assertTrue("the first page", AppHost.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 10));

        // Scrolling to the last loaded row puts the list at its end, where an upward drag asks for
        // more.
        groups.scrollToPosition(9);
        AppHost.settle(300);
        View frame = picker.findViewById(R.id.refresh);
        // All events share one time stamp; the drag starts at y 400, moves up in 40-pixel steps
        // from 360 to 0 and ends at 0, a pull of 400 pixels on the refresh frame.
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 360; y >= 0; y -= 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        // The next page adds the three remaining groups, for thirteen rows in all.
        assertTrue("and the rest after it", AppHost.waitFor(() -> groups.getAdapter().getItemCount() == 13));
        groups.scrollToPosition(12);
        AppHost.settle(300);
        // The assertion's message is the visible text itself, so a failure shows what the picker
        // did list.
        assertTrue(AppHost.visibleTexts(picker).toString(), AppHost.visibleTexts(picker).contains("柳岸邻里互助群"));

        // the picker is a single choice: its 全选 hands back one group, not each group shown
        picker.findViewById(R.id.tv_right_title).performClick();
        picker.findViewById(R.id.tv_submit).performClick();
        // The OBJECT extra is a list, and it holds one group even after 全选.
        assertEquals(1, ((List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("OBJECT")).size());
    }

    /** Opens the time picker by its row, moves the year wheel to this many years ahead and confirms. */
    private static void pickYear(Activity activity, int row, int years) throws Exception {
        // The click shows the picker; its views are then gathered from the whole window, parents
        // before children.
        activity.findViewById(row).performClick();
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), found);
        View confirm = null;
        for (View v : found) {
            // Only the first wheel found is moved and the loop stops there, so the 确定 text has to
            // come before that wheel in the order find collects views; the item index set on the
            // wheel is the number of years ahead.
            if (v instanceof WheelView) {
                ((WheelView) v).setCurrentItem(years);
                break;
            }
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                confirm = v;
            }
        }
        confirm.performClick();
        // settle lets the confirmed time reach the form's label before the next row is opened.
        AppHost.settle(200);
    }

    /**
     * Collects each shown view depth-first, parent before children; a hidden view and everything
     * under it are left out, and a WheelView is added without its children.
     */
    private static void find(View view, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        found.add(view);
        if (view instanceof ViewGroup && !(view instanceof WheelView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}

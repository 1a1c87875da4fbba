/*
 * Drives the rescue knob on the service tab with synthetic touch events: dragging right asks for
 * rescue, a tap opens its details, and dragging left ends it. The arrow label is the state signal
 * throughout, switching between 右滑求助 and 左滑结束. It is checked again on a rebuilt main screen and
 * after a fresh login, which shows the state is reloaded. The details activity is built from the
 * intent that the tap started, and it is paused and resumed so it reloads after information is
 * added through the screen and through the API. swipe is the only touch path used and always ends
 * with a settle.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueSupplyActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.FolkServer;

/** 2.46: Service tab → swipe right to ask for rescue → tap → details → add information → swipe left to end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RescueSosTest {

    @Test
    public void swipeAsksForRescueAddsInformationAndEnds() throws Exception {
        Activity main = SafetyHost.loggedIn();
        // Fine location is granted on the application's shadow before any swipe.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Fragment service = AppHost.tab(main, 1);
        View page = service.getView();
        TextView arrow = page.findViewById(R.id.tv_arrow);
        // The label starts as 右滑求助 once the tab has loaded.
        assertTrue(AppHost.waitFor(() -> "右滑求助".equals(arrow.getText().toString())));

        // A drag 2000 pixels to the right asks for rescue.
        swipe(page.findViewById(R.id.iv_rescue), 2000);
        assertTrue("rescue asked", AppHost.waitFor(() -> FolkServer.records("rescue").size() == 1));
        JsonObject rescue = FolkServer.records("rescue").get(0);
        assertTrue(AppHost.waitFor(() -> "左滑结束".equals(arrow.getText().toString())));
        // Once a rescue is open, the second knob iv_buchong is visible, and it receives both the
        // tap and the ending swipe.
        View end = page.findViewById(R.id.iv_buchong);
        assertEquals(View.VISIBLE, end.getVisibility());
        // Rebuilding the main activity from the same intent shows that the open rescue is loaded
        // again, not just held in the first instance's views.
        Activity reopened = Robolectric.buildActivity(MyMainActivity_.class, main.getIntent()).setup().get();
        TextView again = AppHost.tab(reopened, 1).getView().findViewById(R.id.tv_arrow);
        assertTrue("the open rescue is remembered", AppHost.waitFor(() -> "左滑结束".equals(again.getText().toString())));

        // a tap on the knob opens the rescue's details, and from there the supplement
        swipe(end, 0);
        // Robolectric records the started activity without launching it, so the test builds the
        // details activity itself from the captured intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RescueDetailsActivity_.class.getName(), opened.getComponent().getClassName());
        ActivityController<RescueDetailsActivity_> controller =
                Robolectric.buildActivity(RescueDetailsActivity_.class, opened).setup();
        Activity details = controller.get();
        // settle gives the details time to load before its right-title button is clicked.
        AppHost.settle(1000);
        details.findViewById(R.id.tv_right_title).performClick();
        Activity supply = AppHost.next(details);
        assertTrue(String.valueOf(supply), supply instanceof RescueSupplyActivity_);
        ((EditText) supply.findViewById(R.id.et_content)).setText("被困在三楼电梯里");
        supply.findViewById(R.id.tv_publish).performClick();
        assertTrue("information added", AppHost.waitFor(() -> FolkServer.records("rescue_info").size() == 1));
        // The added information is linked to the rescue through rescueId.
        assertEquals(rescue.get("id").getAsLong(), FolkServer.records("rescue_info").get(0).get("rescueId").getAsLong());
        assertTrue(AppHost.waitFor(supply::isFinishing));
        // Pausing and resuming makes the details reload and show the new entry.
        controller.pause().resume();
        assertTrue("shown in the details",
                AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("被困在三楼电梯里")));
        // information sent with a photo shows the photo under it
        AppHost.post("addRescueInfo", "{\"sessionId\":\"" + AppHost.session(SafetyHost.PHONE, "secret1") + "\",\"rescueId\":"
                + rescue.get("id") + ",\"content\":\"电梯门口照片\",\"attachArr\":[{\"url\":\"http://127.0.0.1/files/door.png\"}]}");
        controller.pause().resume();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(details).contains("电梯门口照片")));
        ListView infos = details.findViewById(R.id.lv_rescue);
        // The entry at adapter position 0 is expected to be the photo entry, with a one-image
        // grid.
        View added = infos.getAdapter().getView(0, null, infos);
        assertEquals(1, ((GridView) added.findViewById(R.id.gv_images)).getAdapter().getCount());

        // swiping the knob left ends the rescue
        swipe(end, -2000);
        assertTrue("rescue ended", AppHost.waitFor(
                () -> "2".equals(String.valueOf(FolkServer.records("rescue").get(0).get("status")).replace("\"", ""))));
        assertTrue(AppHost.waitFor(() -> "右滑求助".equals(arrow.getText().toString())));
        // A fresh login reads the label again from scratch.
        TextView after = AppHost.tab(AppHost.logIn(SafetyHost.PHONE, "secret1"), 1).getView().findViewById(R.id.tv_arrow);
        assertTrue("an ended rescue is not asked again", AppHost.waitFor(() -> "右滑求助".equals(after.getText().toString())));
    }

    /** Presses the knob, drags it by dx pixels (0 = a tap) and lets go. */
    private static void swipe(View knob, int dx) throws Exception {
        // All three events share t as their down time and occur 0, 50 and 100 ms after it.
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the knob and start at (10, 10).
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dx != 0) {
            knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        }
        // UP at the moved x lets go where the drag ended.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        AppHost.settle(300);
    }
}

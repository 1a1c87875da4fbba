/*
 * Two Robolectric tests drive the service tab's 110 entries against FolkServer, judging each step
 * by what the server stored and which screen was started next. The first grants location and call
 * permissions and confirms the 110 button. It then follows the alarm through the dialer, its
 * details screen, a text supplement and its ending, and logs in again twice to see whether the tab
 * still reports an open alarm. tap110 repeats that tap on a new main screen and returns its
 * dialog's texts. The second test opens the 智慧110 tile and expects the alarm map to hand over to
 * the station's chat.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmMapActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.44: Service tab → 110 → confirm → the alarm is posted, the dialer opens with 110, back → the alarm's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartAlarmTest {

    @Test
    public void call110PostsTheAlarmAndOpensItsDetails() throws Exception {
        Activity main = SafetyHost.loggedIn();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        Fragment service = AppHost.tab(main, 1);
        ViewGroup top = service.getView().findViewById(R.id.tabView_top);
        // The bar must hold its three buttons before child 0, the 110 button, can be clicked.
        assertTrue("the 110/119/120 bar is filled", AppHost.waitFor(() -> top.getChildCount() == 3));

        BesafeApplication.updateLocationTime = 0; // no alarm's interval yet
        top.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("confirm dialog", confirm);
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue("alarm stored", AppHost.waitFor(() -> FolkServer.records("police").size() == 1));
        JsonObject alarm = FolkServer.records("police").get(0);
        assertEquals(0, alarm.get("type").getAsInt());
        // The interval was zeroed before the tap, so reaching 30000 ms here can only come from the
        // alarm's answer.
        assertTrue("the place is reported every 30 s, as the answer asks", AppHost.waitFor(() -> BesafeApplication.updateLocationTime == 30000L));

        // The dialer is started for a result; feeding RESULT_CANCELED back below is the user
        // returning from it, and that opens the details.
        Intent dial = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
        AppHost.settle(500);
        shadowOf(main).receiveResult(dial, Activity.RESULT_CANCELED, null);
        Activity detail = AppHost.next(main);
        assertTrue(String.valueOf(detail), detail instanceof AlarmDetailActivity_);
        AppHost.settle(1500);
        List<String> texts = AppHost.visibleTexts(detail);

        assertTrue(texts.toString(), texts.contains("智慧110"));
        assertTrue("the time is a date", texts.stream().anyMatch(t -> t.matches(".*\\d{4}-\\d{2}-\\d{2}.*")));
        // Logging in again yields a fresh main screen; tapping 110 there must warn of the alarm
        // still in progress.
        assertTrue("the open alarm is remembered", tap110(AppHost.logIn(SafetyHost.PHONE, "secret1")).contains("您有正在进行的智慧110报警"));

        // the caller adds a text supplement from the details
        EditText info = detail.findViewById(R.id.et_info);
        info.setText("嫌疑人穿红色外套");
        info.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue("supplement stored", AppHost.waitFor(() -> FolkServer.records("alarm_supplement").size() == 1));
        JsonObject supplement = FolkServer.records("alarm_supplement").get(0);
        // The supplement is tied to the alarm by the id read from the stored police record.
        assertEquals(alarm.get("id").getAsLong(), supplement.get("policeId").getAsLong());
        assertTrue("shown in the details", AppHost.waitFor(
                () -> AppHost.answered(detail) && AppHost.visibleTexts(detail).contains("嫌疑人穿红色外套")));

        // and ends the alarm, once the details' reload after the supplement is answered (a reload answered after the
        // end would offer the field again)
        detail.findViewById(R.id.tv_right_title3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue("alarm finished", AppHost.waitFor(
                () -> "2".equals(String.valueOf(FolkServer.records("police").get(0).get("status")).replace("\"", ""))));
        assertTrue("an ended alarm takes no more supplements", AppHost.waitFor(() -> !info.isShown()));
        // Checked after the alarm reached status 2, so the same dialog that warned before must no
        // longer carry the open-alarm text.
        assertTrue("an ended alarm is no longer open", !tap110(AppHost.logIn(SafetyHost.PHONE, "secret1")).contains("您有正在进行的智慧110报警"));
    }

    /** Taps 110 on the service tab once it has asked the server; the texts of the dialog that opens. */
    private static List<String> tap110(Activity main) throws Exception {
        ViewGroup top = AppHost.tab(main, 1).getView().findViewById(R.id.tabView_top);
        assertTrue(AppHost.waitFor(() -> top.getChildCount() == 3));
        // The pause lets the tab's answer from the server arrive before the tap.
        AppHost.settle(500);
        top.getChildAt(0).performClick();
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void smart110TileOpensTheAlarmMapAndTheStationsChat() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        // More than three tiles means the grid has loaded; tapTile then finds 智慧110 by the item's
        // text or its public name field.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 3));

        SafetyHost.tapTile(grid, "智慧110");
        Activity map = AppHost.next(main);
        assertTrue(String.valueOf(map), map instanceof AlarmMapActivity_);
        // alarmType 0 matches the type 0 that the first test reads from the stored alarm.
        assertEquals(0, map.getIntent().getIntExtra("alarmType", -1));
        map.findViewById(R.id.tv_confirm).performClick();
        // This test grants no location permission, so a dialog may or may not be showing; it is
        // confirmed only when it is.
        Dialog noGps = ShadowDialog.getLatestDialog();
        if (noGps != null && noGps.isShowing()) {
            noGps.findViewById(R.id.tv_confirm).performClick();
        }
        // peekNextStartedActivity leaves the intent in place, so the wait can look again until the
        // started intent names police110.
        assertTrue("the station's chat opens", AppHost.waitFor(() -> {
            Intent chat = shadowOf(map).peekNextStartedActivity();
            return chat != null && "police110".equals(chat.getStringExtra("userId"));
        }));
        assertTrue(map.isFinishing());
    }
}

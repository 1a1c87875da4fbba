/*
 * Books a counsellor through the psychological help screens and then sends follow-up messages. The
 * first test goes from the service tab through a tag to its counsellor, the profile and the
 * booking form, and checks the stored appointment. It then opens the appointment from my
 * appointments, compares the details fields with the stored record, and sends a message that must
 * carry the appointment's id. The second test builds the answer screen directly for id 1, picks
 * one album picture and checks it is sent as an attachment. choose relies on the row's option
 * dialog being the latest dialog shown.
 */
package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentAnswerCreateActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentCreateActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentListActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityNewActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityPersonInfoActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityPersonListActivity_;

import java.text.SimpleDateFormat;
import java.util.Date;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.FolkServer;

/** 2.53: Service tab → 心理咨询 → a tag → its counsellors → a profile → booked; my appointments → its time and counsellor, a follow-up message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PsychologicalHelpTest {

    @Test
    public void bookACounsellorAndFollowUp() throws Exception {
        Activity main = SafetyHost.loggedIn();
        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "心理咨询");
        Activity mentality = AppHost.next(main);
        assertTrue(String.valueOf(mentality), mentality instanceof MentalityNewActivity_);
        GridView tags = mentality.findViewById(R.id.gridView);
        // Exactly two tags must load before one is tapped by its label.
        assertTrue(AppHost.waitFor(() -> tags.getAdapter().getCount() == 2));
        SafetyHost.tapTile(tags, "家庭关系");

        Activity counsellors = AppHost.next(mentality);
        assertTrue(String.valueOf(counsellors), counsellors instanceof MentalityPersonListActivity_);
        RecyclerView people = counsellors.findViewById(R.id.recyclerView);
        // The chosen tag must list exactly one counsellor, shown by name.
        assertTrue("the tag's counsellor listed", AppHost.waitFor(() -> people.getAdapter().getItemCount() == 1
                && AppHost.visibleTexts(counsellors).contains("刘老师")));
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity profile = AppHost.next(counsellors);
        assertTrue(String.valueOf(profile), profile instanceof MentalityPersonInfoActivity_);
        // The profile counts as loaded once its title text shows.
        assertTrue("profile shown", AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("婚姻家庭咨询师")));

        profile.findViewById(R.id.tv_order).performClick();
        Activity create = AppHost.next(profile);
        assertTrue(String.valueOf(create), create instanceof MentalityAppointmentCreateActivity_);
        // answered signals that the form has loaded before any typing.
        assertTrue(AppHost.waitFor(() -> AppHost.answered(create)));
        AppHost.text(create, R.id.et_title, "亲子沟通");
        AppHost.text(create, R.id.et_content, "最近和孩子总是吵架，想约咨询");
        // Index 1 picks the second option of each dialog; the way and the matter shown in the
        // details are checked later.
        choose(create, R.id.ll_type, 1);
        choose(create, R.id.ll_advice_type, 1);
        // Confirming the time picker with 確定 unchanged accepts whatever time it shows, so the
        // expected time is read back from the stored record rather than predicted.
        create.findViewById(R.id.ll_advice_time).performClick();
        AppHost.find(create.getWindow().getDecorView(), "确定").performClick();
        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("appointment stored", AppHost.waitFor(() -> FolkServer.records("appointment").size() == 1));
        JsonObject booked = FolkServer.records("appointment").get(0);
        // The stored consultant and service type are checked, and the id is kept to match against
        // the follow-up message.
        assertEquals(1202L, booked.get("consultantId").getAsLong());
        assertEquals(2, booked.get("serviceType").getAsInt());
        long appointmentId = booked.get("id").getAsLong();

        // iv_right1 on the tag screen, which stays alive under the booking screens, opens my
        // appointments.
        mentality.findViewById(R.id.iv_right1).performClick();
        Activity list = AppHost.next(mentality);
        assertTrue(String.valueOf(list), list instanceof MentalityAppointmentListActivity_);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("my appointment listed", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // A short settle after the count lets the row lay out before it is clicked.
        AppHost.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity info = AppHost.next(list);
        assertTrue(String.valueOf(info), info instanceof MentalityAppointmentInfoActivity_);
        // A fixed settle rather than a waitFor, so the fields below are each read once, after
        // loading.
        AppHost.settle(1000);
        assertEquals("the counsellor", "刘老师", textOf(info, R.id.tv_name));
        assertEquals("(13900000122)", textOf(info, R.id.tv_phone));
        // The expected text is the stored appointedAt, in milliseconds, formatted as yyyy-MM-dd
        // HH:mm in the JVM's default zone.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(FolkServer.records("appointment").get(0).get("appointedAt").getAsLong()));
        assertEquals("the time booked", when, textOf(info, R.id.tv_advice_time));
        // A zero timestamp would format to a 1970 date, so this rules out an unset time.
        assertFalse(when.startsWith("1970"));
        // The two fields are joined with one space and compared together.
        assertEquals("the way and the matter chosen", "面谈 家庭关系", textOf(info, R.id.tv_advice_type) + " " + textOf(info, R.id.tv_style));
        // Without pictures the grid must be GONE, not merely invisible.
        assertEquals("no pictures, no grid", android.view.View.GONE, info.findViewById(R.id.gv_images).getVisibility());

        info.findViewById(R.id.tv_anwser).performClick();
        Activity answer = AppHost.next(info);
        assertTrue(String.valueOf(answer), answer instanceof MentalityAppointmentAnswerCreateActivity_);
        ((EditText) answer.findViewById(R.id.et_content)).setText("这周五下午方便吗？");
        answer.findViewById(R.id.tv_publish).performClick();
        assertTrue("message stored", AppHost.waitFor(() -> FolkServer.records("appointment_reply").size() == 1));
        JsonObject reply = FolkServer.records("appointment_reply").get(0);
        // The message points back at the appointment through targetId.
        assertEquals(appointmentId, reply.get("targetId").getAsLong());
        assertEquals("这周五下午方便吗？", reply.get("content").getAsString());
        assertTrue("shown in the details", AppHost.waitFor(() -> AppHost.visibleTexts(info).contains("这周五下午方便吗？")));
    }

    /** A follow-up message with a picture: the uploaded picture is sent with the message. */
    @Test
    public void followUpWithAPicture() throws Exception {
        SafetyHost.loggedIn();
        // Builds the answer screen for appointment id 1 with its lifecycle set up, skipping the
        // navigation of the first test.
        Activity answer = Robolectric.buildActivity(MentalityAppointmentAnswerCreateActivity_.class,
                MentalityAppointmentAnswerCreateActivity_.intent(RuntimeEnvironment.getApplication()).id(1L).get()).setup().get();
        GridView grid = answer.findViewById(R.id.gv_image);
        // Clicking position 0 of the image grid starts the picking step, and pickFromAlbum then
        // supplies one picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.pickFromAlbum(answer, 1);
        ((EditText) answer.findViewById(R.id.et_content)).setText("孩子画的画");
        answer.findViewById(R.id.tv_publish).performClick();
        assertTrue("message stored", AppHost.waitFor(() -> FolkServer.records("appointment_reply").size() == 1));
        JsonObject reply = FolkServer.records("appointment_reply").get(0);
        // The message must carry attachment.images with exactly one entry.
        assertTrue("the picture sent: " + reply, reply.has("attachment")
                && reply.getAsJsonObject("attachment").getAsJsonArray("images").size() == 1);
    }

    private static String textOf(Activity screen, int id) {
        // The cast fails if the id names something other than a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the option dialog of the row and picks the entry at the index. */
    private static void choose(Activity screen, int row, int index) {
        // The dialog is read immediately after the click, so it must be shown synchronously by
        // that click.
        screen.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // The index is passed as both the position and the id.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
    }
}

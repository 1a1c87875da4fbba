package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentAnswerCreateActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentListActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityNewActivity_;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FolkServer;

/** 2.53: Service tab → 心理咨询 → my appointments → one appointment → a follow-up message, shown in its details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PsychologicalHelpTest {

    @Test
    public void followUpOnMyAppointment() throws Exception {
        Activity main = SafetyHost.loggedIn();
        String session = new LoginUserPrefs_(main).sessionId().get();
        AppHost.post("appointment_create", "{\"sessionId\":\"" + session
                + "\",\"content\":\"最近总是失眠，想约咨询\",\"contentType\":1,\"serviceType\":1}");
        long appointmentId = FolkServer.records("appointment").get(0).get("id").getAsLong();

        Fragment service = AppHost.tab(main, 1);
        GridView grid = service.getView().findViewById(R.id.gv_tab);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0));
        SafetyHost.tapTile(grid, "心理咨询");
        Activity mentality = AppHost.next(main);
        assertTrue(String.valueOf(mentality), mentality instanceof MentalityNewActivity_);
        AppHost.settle(1000);
        assertTrue(AppHost.visibleTexts(mentality).contains("心理服务"));

        mentality.findViewById(R.id.iv_right1).performClick();
        Activity list = AppHost.next(mentality);
        assertTrue(String.valueOf(list), list instanceof MentalityAppointmentListActivity_);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue("my appointment listed", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        AppHost.settle(300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_main).performClick();
        Activity info = AppHost.next(list);
        assertTrue(String.valueOf(info), info instanceof MentalityAppointmentInfoActivity_);
        AppHost.settle(1000);

        info.findViewById(R.id.tv_anwser).performClick();
        Activity answer = AppHost.next(info);
        assertTrue(String.valueOf(answer), answer instanceof MentalityAppointmentAnswerCreateActivity_);
        ((EditText) answer.findViewById(R.id.et_content)).setText("这周五下午方便吗？");
        answer.findViewById(R.id.tv_publish).performClick();
        assertTrue("message stored", AppHost.waitFor(() -> FolkServer.records("appointment_reply").size() == 1));
        JsonObject reply = FolkServer.records("appointment_reply").get(0);
        assertEquals(appointmentId, reply.get("targetId").getAsLong());
        assertEquals("这周五下午方便吗？", reply.get("content").getAsString());
        assertTrue("shown in the details", AppHost.waitFor(() -> AppHost.visibleTexts(info).contains("这周五下午方便吗？")));
    }
}

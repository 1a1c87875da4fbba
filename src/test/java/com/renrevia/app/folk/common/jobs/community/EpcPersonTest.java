package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.epc.activity.Epc1CreateActivity_;
import com.renrevia.app.folk.common.epc.activity.OrgRegionChooseActivity_;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.62: record a person under epidemic control, every required choice made through its dialog. */
@RunWith(RobolectricTestRunner.class)
public class EpcPersonTest {

    @Test
    public void recordAPersonUnderControl() throws Exception {
        Resident.logIn();
        Activity create = Robolectric.buildActivity(Epc1CreateActivity_.class,
                Epc1CreateActivity_.intent(RuntimeEnvironment.getApplication()).type(1).get()).setup().get();
        AppHost.settle(500);
        AppHost.text(create, R.id.et_name, "陈六");
        AppHost.text(create, R.id.et_phone, "13900000066");
        AppHost.text(create, R.id.et_idcard, "330100199001011234");
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("the sex is required", "请选择性别", ShadowToast.getTextOfLatestToast());

        choose(create, R.id.ll_sex, 1);
        choose(create, R.id.ll_health, 1);
        choose(create, R.id.ll_isolation, 0);
        choose(create, R.id.ll_hukou, 1);
        choose(create, R.id.ll_isolation_type, 0);
        create.findViewById(R.id.ll_area).performClick();
        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(OrgRegionChooseActivity_.class.getName(), chooser.getComponent().getClassName());
        ZzjgBean area = new ZzjgBean();
        area.id = 9;
        area.name = "幸福社区";
        area.code = "330102001";
        shadowOf(create).receiveResult(chooser, 1100, new Intent().putExtra("zzjg", area));

        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("person stored", AppHost.waitFor(() -> FolkServer.records("epc").size() == 1));
        JsonObject person = FolkServer.records("epc").get(0);
        assertEquals("陈六", person.get("name").getAsString());
        assertEquals(1, person.get("gender").getAsInt());
        assertEquals(1, person.get("checkStatus").getAsInt());
        assertEquals(1, person.get("controlMeasure").getAsInt());
        assertEquals("330102001", person.get("receiveRegionCode").getAsString());
        assertTrue("no placeholder sent as a time", !person.has("quarantineInTime")
                || person.get("quarantineInTime").getAsString().isEmpty());
        assertTrue(AppHost.waitFor(create::isFinishing));
    }

    private static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
    }
}

/*
 * Robolectric tests for the records of people under epidemic control. recordAPersonUnderControl
 * fills the create form through its option dialogs and its region chooser, then checks the codes
 * stored in FolkServer's epc records. It goes on to check the list's paging and the detail screen,
 * including ending control. detailShowsTheEntryCity stores a record by posting directly, then
 * reads the detail screen. The two helpers pick an option from the dialog a form row opens:
 * chooseText by its shown text, choose by its position.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.epc.activity.Epc1CreateActivity_;
import com.renrevia.app.folk.common.epc.activity.Epc1DetailActivity_;
import com.renrevia.app.folk.common.epc.activity.EpcListActivity_;
import com.renrevia.app.folk.common.epc.bean.EpcMainBean;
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
        EpcMainBean kind = new EpcMainBean();
        // Type 2 selects the kind this list shows; the records posted later use the same type, so
        // they join this list.
        kind.type = 2;
        kind.title = "入境人员";
        Activity list = Robolectric.buildActivity(EpcListActivity_.class,
                EpcListActivity_.intent(RuntimeEnvironment.getApplication()).bean(kind).get()).setup().get();
        assertTrue(AppHost.visibleTexts(list).contains("入境人员"));
        list.findViewById(R.id.tv_confirm).performClick();
        Activity create = AppHost.next(list);
        assertTrue(String.valueOf(create), create instanceof Epc1CreateActivity_);
        AppHost.settle(500);
        AppHost.text(create, R.id.et_name, "陈六");
        AppHost.text(create, R.id.et_phone, "13900000066");
        AppHost.text(create, R.id.et_idcard, "330100199001011234");
        // Name, phone and ID number are filled but no choice is made, so the first missing field
        // reported is the sex.
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals("the sex is required", "请选择性别", ShadowToast.getTextOfLatestToast());

        chooseText(create, R.id.ll_sex, "女");
        chooseText(create, R.id.ll_health, "异常");
        chooseText(create, R.id.ll_isolation, "否");
        chooseText(create, R.id.ll_hukou, "否");
        // Picked by position, since the test checks only the code that gets stored.
        choose(create, R.id.ll_isolation_type, 0);
        create.findViewById(R.id.ll_area).performClick();
        // Robolectric records the chooser's intent instead of running it, so the test answers the
        // request itself.
        Intent chooser = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(OrgRegionChooseActivity_.class.getName(), chooser.getComponent().getClassName());
        ZzjgBean area = new ZzjgBean();
        area.id = 9;
        area.name = "幸福社区";
        area.code = "330102001";
        // The form must take the region from the ZzjgBean returned under "zzjg" with request code
        // 1100; the stored receiveRegionCode of 330102001 shows that it did.
        shadowOf(create).receiveResult(chooser, 1100, new Intent().putExtra("zzjg", area));

        create.findViewById(R.id.tv_publish).performClick();
        assertTrue("person stored", AppHost.waitFor(() -> FolkServer.records("epc").size() == 1));
        JsonObject person = FolkServer.records("epc").get(0);
        assertEquals("陈六", person.get("name").getAsString());
        assertEquals(1, person.get("controlMeasure").getAsInt());
        // The 否 chosen for the hukou row is stored as code 0.
        assertEquals("否 is code 0", 0, person.get("localHousehold").getAsInt());
        assertEquals(0, person.get("entryControlMeasure").getAsInt());
        assertEquals("330102001", person.get("receiveRegionCode").getAsString());
        // The time field must either be absent or empty, never filled with placeholder text.
        assertTrue("no placeholder sent as a time", !person.has("quarantineInTime")
                || person.get("quarantineInTime").getAsString().isEmpty());
        assertTrue(AppHost.waitFor(create::isFinishing));
        // With one record and a pageSize of 10, the list endpoint must report totalPage 1.
        String page = AppHost.post("epc_list", "{\"type\":2,\"pageNumber\":1,\"pageSize\":10}");
        assertTrue("the list says how many pages it has: " + page, page.contains("\"totalPage\":1"));
        // eleven people: scrolled to its end, the list loads the second page once, no row twice
        String me = AppHost.session(Resident.PHONE, "secret1");
        // Ten more records are saved over the API, making eleven of type 2 in all.
        for (int i = 1; i <= 10; i++) {
            AppHost.post("epc_person_save", "{\"sessionId\":\"" + me + "\",\"type\":2,\"name\":\"入境" + i + "\"}");
        }
        // A new list built from the same intent loads the records afresh; it is awaited until 入境10
        // shows.
        Activity all = Robolectric.buildActivity(EpcListActivity_.class, list.getIntent()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(all).contains("入境10")));
        android.support.v7.widget.RecyclerView rows = all.findViewById(R.id.recyclerView);
        // Up to three passes: each lays the list out 600 px high and scrolls far past its end to
        // load more, and the loop stops early once 11 rows are present.
        for (int i = 0; i < 3 && rows.getAdapter().getItemCount() < 11; i++) {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 600);
            rows.scrollBy(0, 100000);
            AppHost.settle(500);
        }
        // Eleven rows means the second page was added exactly once, with no row repeated.
        assertTrue("both pages, each once", AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 11));

        Activity detail = Robolectric.buildActivity(Epc1DetailActivity_.class, Epc1DetailActivity_
                .intent(RuntimeEnvironment.getApplication()).id(person.get("id").getAsLong()).get()).setup().get();
        assertTrue("shown as chosen", AppHost.waitFor(() ->
                "女".equals(((TextView) detail.findViewById(R.id.tv_sex)).getText().toString())
                && "异常".equals(((TextView) detail.findViewById(R.id.tv_health)).getText().toString())));
        // The hukou answer 否 is shown on the detail screen as 非本地.
        assertEquals("not local", "非本地", ((TextView) detail.findViewById(R.id.tv_hukou)).getText().toString());
        assertEquals("not isolated on entry", "否", ((TextView) detail.findViewById(R.id.tv_isolation)).getText().toString());
        TextView control = detail.findViewById(R.id.tv_control);
        assertEquals("a new record is under control", "进行中", control.getText().toString());

        // tv_submit02 ends control: the label must change to 已结束, and the stored controlStatus to
        // 0.
        detail.findViewById(R.id.tv_submit02).performClick();
        assertTrue("管控结束", AppHost.waitFor(() -> "已结束".equals(control.getText().toString())));
        // The record is found by its id, because eleven epc records now exist.
        assertEquals(0, FolkServer.records("epc").stream().filter(r -> r.get("id").equals(person.get("id"))).findFirst().get()
                .get("controlStatus").getAsInt());
    }

    /** The detail's entry city is the city recorded, not the means of travel. */
    @Test
    public void detailShowsTheEntryCity() throws Exception {
        Resident.logIn();
        // entryTransport and sourceRegion differ, so the entry city shown must come from
        // sourceRegion.
        AppHost.post("epc_person_save", "{\"sessionId\":\"" + AppHost.session(Resident.PHONE, "secret1")
                + "\",\"type\":2,\"name\":\"陈七\",\"entryTransport\":\"航班\",\"sourceRegion\":\"上海\"}");
        Activity detail = Robolectric.buildActivity(Epc1DetailActivity_.class, Epc1DetailActivity_
                .intent(RuntimeEnvironment.getApplication()).id(FolkServer.records("epc").get(0).get("id").getAsLong())
                .get()).setup().get();
        TextView city = detail.findViewById(R.id.tv_entry_city);
        assertTrue("detail shown", AppHost.waitFor(() -> "陈七".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString())));
        assertEquals("上海", city.getText().toString());
    }

    /**
     * Opens the row's dialog, builds each option's view through the adapter, and clicks the first
     * one whose texts contain the option; if none matches, it throws an error naming the option.
     */
    private static void chooseText(Activity activity, int row, String option) {
        activity.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            android.view.View item = options.getAdapter().getView(i, null, options);
            if (AppHost.texts(item).contains(option)) {
                options.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError(option + " not offered");
    }

    /**
     * Clicks the option at the given position, passing the index as its id as well.
     */
    private static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
    }
}

/*
 * Applies to be a capable person as a newly registered user. The last entry of the home add menu
 * opens the form. An ID number is first refused, then a corrected one is accepted, with the
 * category chosen through GroupsHost. The stored capable record is checked field by field. Once
 * the record exists, the capable list's right-hand button starts the profile screen instead of the
 * form.
 */
package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableList4dot1Activity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.33 Apply to be a capable person: Home "+" -> 申请能人 -> ID number, field, categories -> submit. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCapableTest {

    @Test
    public void applyToBeACapablePerson() throws Exception {
        AppHost.startServer();
        Activity main = GroupsHost.loggedIn("13800000331", "陈三");
        main.findViewById(R.id.iv_add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        // The application is taken to be the menu's last entry, whatever the number of entries.
        int last = menu.getAdapter().getCount() - 1;
        menu.performItemClick(menu.getChildAt(last), last, last);
        Activity apply = AppHost.next(main);
        assertTrue(apply instanceof CapableApplyActivity_);
        AppHost.settle(1000);

        ((EditText) apply.findViewById(R.id.et_id_number)).setText("110105194912310021");
        ((EditText) apply.findViewById(R.id.et_expertise)).setText("法律咨询");
        ((EditText) apply.findViewById(R.id.et_content)).setText("执业律师十年，愿为邻居解答法律问题");
        apply.findViewById(R.id.tv_submit).performClick();
        // The first ID number is refused with this toast. The one typed next differs only in its
        // last character and is accepted.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_id_number)).setText("11010519491231002X");

        GroupsHost.pickCategory(apply);
        // pickCategory leaves 法律服务 showing, and it is stored as type 1 below.
        assertTrue(AppHost.visibleTexts(apply).contains("法律服务"));

        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppHost.waitFor(apply::isFinishing));
        // Index 0 is the new record.
        JsonObject capable = FolkServer.records("capable").get(0);
        // The name matches the account registered above; it is not typed into the form.
        assertEquals("陈三", capable.get("name").getAsString());
        assertEquals("11010519491231002X", capable.get("identityNumber").getAsString());
        assertEquals("法律咨询", capable.get("field").getAsString());
        assertEquals(1, capable.getAsJsonArray("types").get(0).getAsInt());
        // userId is compared as text against the registered account's id.
        assertEquals(String.valueOf(AppHost.userId("13800000331")), capable.get("userId").getAsString());

        // from then on the capable list's own button opens my capable profile, not the application again
        main.findViewById(R.id.iv_capable).performClick();
        Activity list = AppHost.next(main);
        assertTrue(String.valueOf(list), list instanceof CapableList4dot1Activity_);
        AppHost.settle(1500);
        list.findViewById(R.id.iv_right2).performClick();
        // Unlike peek, getNext takes the request off the queue. Only its target class is checked,
        // and no screen is started from it.
        Intent mine = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CapableInfoActivity_.class.getName(), mine.getComponent().getClassName());
    }
}

package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableCategoriesActivity_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The groups jobs' residents (region 7, password secret1), at the main screen or on the server stand-in only. */
final class GroupsHost {

    private GroupsHost() {
    }

    /** Signs up another resident on the server and logs in there; returns the session id. */
    static String session(String phone, String name) throws Exception {
        AppHost.register(phone, "secret1", name, 7);
        return AppHost.session(phone, "secret1");
    }

    /** Signs the resident up, logs in on the login screen and returns the main screen once its home is shown. */
    static Activity loggedIn(String phone, String name) throws Exception {
        AppHost.register(phone, "secret1", name, 7);
        Activity main = AppHost.logIn(phone, "secret1");
        AppHost.settle(500);
        assertTrue("home shown: " + main, AppHost.waitFor(() -> main.findViewById(R.id.iv_group) != null));
        return main;
    }

    /** On the capable application, the first category is chosen on the category screen and handed back. */
    static void pickCategory(Activity apply) throws Exception {
        apply.findViewById(R.id.ll_category).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        Activity categories = Robolectric.buildActivity(CapableCategoriesActivity_.class, pick).setup().get();
        AppHost.settle(1000);
        ListView types = categories.findViewById(R.id.lv);
        types.performItemClick(types.getChildAt(0), 0, 0);
        categories.findViewById(R.id.tv_right_title).performClick();
        assertTrue(categories.isFinishing());
        shadowOf(apply).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    /** From the home tab's "+", the resident applies as a capable person (ID number, field, a category) on its screen. */
    static void applyCapable(Activity main) throws Exception {
        main.findViewById(R.id.iv_add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        int last = menu.getAdapter().getCount() - 1;
        menu.performItemClick(menu.getChildAt(last), last, last);
        Activity apply = AppHost.next(main);
        assertTrue(String.valueOf(apply), apply instanceof CapableApplyActivity_);
        AppHost.settle(1000);
        ((EditText) apply.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        ((EditText) apply.findViewById(R.id.et_expertise)).setText("养殖");
        ((EditText) apply.findViewById(R.id.et_content)).setText("养土鸡二十年");
        pickCategory(apply);
        apply.findViewById(R.id.tv_submit).performClick();
        assertTrue("applied", AppHost.waitFor(apply::isFinishing));
    }
}

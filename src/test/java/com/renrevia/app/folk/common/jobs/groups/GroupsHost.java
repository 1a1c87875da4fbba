package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;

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
}

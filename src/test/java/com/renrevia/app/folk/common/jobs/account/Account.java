package com.renrevia.app.folk.common.jobs.account;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.renrevia.app.folk.common.AppHost;


/** The account jobs' resident (signed up at the server stand-in, logged in through the login screen) and its Mine tab. */
final class Account {

    static final String PHONE = "13800000002";
    static final String PASSWORD = "secret1";

    private Account() {
    }

    /** Signs up PHONE (name 李四, region 7) at the server stand-in, as the register screen would. */
    static void register() throws Exception {
        AppHost.register(PHONE, PASSWORD, "李四", 7);
    }

    /** Server started, resident signed up and logged in, the Mine tab shown; returns the Mine tab's fragment. */
    static Fragment mine() throws Exception {
        AppHost.startServer();
        register();
        Fragment mine = AppHost.tab(AppHost.logIn(PHONE, PASSWORD), 4);
        if (mine == null || !mine.getClass().getSimpleName().equals("PersonalFragment_")) {
            throw new AssertionError("Mine tab not shown");
        }
        return mine;
    }

    /** Clicks a view of the Mine tab and builds the screen it starts. */
    static Activity open(Fragment mine, int id) throws Exception {
        mine.getView().findViewById(id).performClick();
        return AppHost.next(mine.getActivity());
    }
}

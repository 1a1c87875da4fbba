package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.renrevia.app.folk.common.AppHost;

import java.util.ArrayList;
import java.util.List;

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

    /** In the picker the screen shows, turns the first wheel to the given entry and taps 确定. */
    static void pick(Activity activity, int index) throws InterruptedException {
        List<View> all = new ArrayList<>();
        assertTrue("a picker shown", AppHost.waitFor(() -> {
            all.clear();
            all.addAll(AppHost.shownViews(activity.getWindow().getDecorView()));
            return all.stream().anyMatch(v -> v instanceof WheelView);
        }));
        for (View v : all) {
            if (v instanceof WheelView) {
                ((WheelView) v).setCurrentItem(index);
                break;
            }
        }
        View submit = null;
        for (View v : all) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                submit = v; // the picker lies over the screen: its 确定 comes last
            }
        }
        submit.performClick();
    }
}

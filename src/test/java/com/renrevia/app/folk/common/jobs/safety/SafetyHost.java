package com.renrevia.app.folk.common.jobs.safety;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.renrevia.app.folk.common.AppHost;

/** The safety jobs' resident on a fresh server stand-in, and the service tab's tiles. */
final class SafetyHost {

    static final String PHONE = "13900000009";

    private SafetyHost() {
    }

    /** Fresh server, one registered user, logged in; returns the main screen. */
    static Activity loggedIn() throws Exception {
        AppHost.startServer();
        AppHost.register(PHONE, "secret1", "李四", 9);
        return AppHost.logIn(PHONE, "secret1");
    }

    /** Taps the grid's tile that shows this name, as a user would. */
    static void tapTile(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && item.toString().contains(name) || name.equals(nameOf(item))) {
                grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static String nameOf(Object item) {
        try {
            return String.valueOf(item.getClass().getField("name").get(item));
        } catch (Exception e) {
            return null;
        }
    }
}

package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;

/** The civic jobs' steps on the main screen: the home tab's service grid. */
final class Civic {

    private Civic() {
    }

    /** Taps the home tab's service grid entry with this name and builds the screen it starts. */
    static Activity homeService(Activity main, String name) throws Exception {
        AdapterView<?> grid = AppHost.fragment(main, "HomeFragmentNew_").getView().findViewById(R.id.gv_tab);
        assertTrue("home services shown", AppHost.waitFor(() -> grid.getCount() > 0));
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (AppHost.texts(item).contains(name)) {
                grid.performItemClick(item, i, i);
                return AppHost.next(main);
            }
        }
        throw new AssertionError("no home service " + name);
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

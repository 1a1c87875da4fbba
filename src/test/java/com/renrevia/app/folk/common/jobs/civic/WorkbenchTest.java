package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 2.43: a user with workbench access gets the home tab's work button, which opens the workbench H5 page at the
 * address the server's settings give. (The native workbench lists have no starter in the code.)
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    @Test
    public void theWorkButtonOpensTheWorkbench() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000801", "secret1", "网格员冯", 7);
        Activity main = AppHost.logIn("13800000801", "secret1");
        Fragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("HomeFragmentNew_")) {
                home = f;
            }
        }
        View work = home.getView().findViewById(R.id.fl_work);
        assertTrue("the work button for access 1", AppHost.waitFor(() -> work.getVisibility() == View.VISIBLE));
        work.performClick();
        Activity workbench = AppHost.next(main);
        assertTrue(workbench instanceof WebviewCommonActivity_);
        assertEquals("https://h5.example/workbench/index.html", workbench.getIntent().getStringExtra("url"));
        assertTrue(workbench.getIntent().getBooleanExtra("fromWorkStation", false));
    }
}

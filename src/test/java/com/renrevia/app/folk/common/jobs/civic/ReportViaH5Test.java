/*
 * Checks that a report started through the web screen's script bridge reaches the server with the
 * values the page passed. After a user logs in, the web screen is built with a page address and
 * its jsObj interface is called with publishReport and a JSON argument holding termId 3. The
 * report form built from the resulting intent first refuses blank content and then sends real
 * content.
 */
package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ReportCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonChangAnActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.41: the H5 page's script calls the bridge's publishReport; the report form it opens is filled in and reaches the
 * server. (The page is the one the register screen's link opens; a logged-in user sends the report.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReportViaH5Test {

    @Test
    public void theH5PageOpensTheReportForm() throws Exception {
        AppHost.startServer();
        AppHost.register("13800000701", "secret1", "郑强", 7);
        AppHost.logIn("13800000701", "secret1");
        // The generated intent builder supplies the page address the web screen is built with.
        Activity page = Robolectric.buildActivity(WebviewCommonChangAnActivity_.class,
                WebviewCommonChangAnActivity_.intent(RuntimeEnvironment.getApplication())
                        .url("https://h5.example/report.html").get()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        // The termId in the JSON argument is carried into the form and ends up on the stored
        // report.
        bridge.getClass().getMethod("publishReport", String.class).invoke(bridge, "{\"termId\":3}");
        Intent formIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity form = Robolectric.buildActivity(ReportCreateActivity_.class, formIntent).setup().get();
        AppHost.settle(300);

        // Content of only spaces counts as empty: publishing shows the empty-content toast, and
        // the single stored report later shows nothing was sent for it.
        AppHost.text(form, R.id.et_content, "   ");
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        form.findViewById(R.id.tv_publish).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        AppHost.text(form, R.id.et_content, "小区南门有人占道经营，影响通行");
        Thread.sleep(1600);
        form.findViewById(R.id.tv_publish).performClick();
        assertTrue("sent", AppHost.waitFor(form::isFinishing));
        // The form finishes only after the server accepts the report, and the success toast
        // follows.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> reports = FolkServer.records("report");
        assertEquals(1, reports.size());
        assertEquals("小区南门有人占道经营，影响通行", reports.get(0).get("content").getAsString());
        // The stored termId equals the 3 the bridge was given, so the value passed through the
        // form unchanged.
        assertEquals(3, reports.get(0).get("termId").getAsInt());
    }
}

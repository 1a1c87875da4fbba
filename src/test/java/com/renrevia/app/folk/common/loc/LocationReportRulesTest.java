/*
 * One test hands LocReportService a session the server has already logged out, while the app holds
 * a newer live session from a second login. The service is expected to stop itself and store no
 * gps record, and to leave the login and the main screen as they are. The position comes from the
 * folk.lat and folk.lng system properties, set at the start and cleared after each test.
 */
package com.renrevia.app.folk.common.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** The background location report with a session the server no longer knows: it stops, and logs nobody out. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportRulesTest {

    private static final String PHONE = "13800000096";

    @After
    public void clearPosition() {
        // System properties outlive a test, so clearing them keeps later tests in the same run
        // from reading this position.
        System.clearProperty("folk.lat");
        System.clearProperty("folk.lng");
    }

    @Test
    public void aReportTheServerRefusesForItsSessionStopsTheReportOnly() throws Exception {
        System.setProperty("folk.lat", "30.28");
        System.setProperty("folk.lng", "120.16");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.startServer();
        AppHost.register(PHONE, "secret1", "孙八", 9);
        // This session is logged out at once, so it is stale when the service uses it; the login
        // after it makes a different one.
        String stale = AppHost.session(PHONE, "secret1");
        AppHost.post("logout", "{\"sessionId\":\"" + stale + "\"}"); // e.g. ended on another device
        Activity main = AppHost.logIn(PHONE, "secret1");
        // The empty body is enough because getNextStoppedService removes each intent it returns,
        // so the loop empties the queue.
        while (shadowOf(app).getNextStoppedService() != null) {
            // only the stops from here on count
        }

        Intent start = new Intent(app, LocReportService.class).putExtra("sessionId", stale);
        LocReportService service = Robolectric.buildService(LocReportService.class, start).get();
        service.onCreate();
        service.onStartCommand(start, 0, 1);

        // A one-slot array lets the lambda keep the intent it polled for the check below.
        Intent[] stopped = new Intent[1];
        assertTrue("report stopped", AppHost.waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null));
        assertEquals(LocReportService.class.getName(), stopped[0].getComponent().getClassName());
        assertTrue(FolkServer.records("gps").isEmpty());
        AppHost.settle(300);
        // The prefs still hold the second login's session, which the stale report must not clear.
        assertFalse("still logged in", new LoginUserPrefs_(app).sessionId().get().isEmpty());
        assertNull("no login screen", AppHost.next(main));
    }
}

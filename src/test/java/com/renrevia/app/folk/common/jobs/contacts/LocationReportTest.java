package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.loc.LocReportService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/**
 * 2.67: with the location permission granted, the main screen starts the background report service with the
 * session; the service takes a fix (the location stand-in's, set by folk.lat/folk.lng) and reports it (gpsNotify).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

    private static final String ME = "13800000071";

    @After
    public void clearPosition() {
        System.clearProperty("folk.lat");
        System.clearProperty("folk.lng");
        System.clearProperty("folk.city");
    }

    @Test
    public void mainScreenStartsTheReportAndItReachesTheServer() throws Exception {
        System.setProperty("folk.lat", "30.28");
        System.setProperty("folk.lng", "120.16");
        System.setProperty("folk.city", "临江市");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        AppHost.logIn(ME, "secret1");

        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && LocReportService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertTrue("report service started", start != null);
        assertTrue(start.getStringExtra("sessionId").length() > 0);

        // As on a device, the service gets its start command before the first fix arrives (the controller's
        // create() would run the main looper in between).
        LocReportService service = Robolectric.buildService(LocReportService.class, start).get();
        service.onCreate();
        service.onStartCommand(start, 0, 1);
        assertTrue("reported", AppHost.waitFor(() -> FolkServer.records("gps").size() == 1));
        JsonObject fix = FolkServer.records("gps").get(0);
        assertEquals("30.28", fix.get("latitude").getAsString());
        assertEquals("120.16", fix.get("longitude").getAsString());
        assertEquals("临江市", fix.get("city").getAsString());
        assertEquals(AppHost.userId(ME), fix.get("userId").getAsLong());
        service.onDestroy();
    }
}

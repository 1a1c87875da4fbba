/*
 * Sets the app's position through the folk.lat and folk.lng system properties and clears them
 * after each test, so later tests start without them. The test drives the chat to the map picker
 * and back by hand. It builds the map activity from the intent the chat started for a result, then
 * passes the map's result back with receiveResult. It then reads the sent message from AppHost's
 * messages for the friend's conversation, and finally taps that message to open the map in show
 * mode.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.ui.activity.MapActivity_;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMLocationElem;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * 2.68 (pick a location): the chat's location action opens the map picker, which centres on my position (the location
 * stand-in's) and returns it; the chat sends it as a location message, which tapped shows the place on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickLocationTest {

    private static final String ME = "13800000081";
    private static final String FRIEND = "13800000082";

    @After
    public void clearPosition() {
        System.clearProperty("folk.lat");
        System.clearProperty("folk.lng");
    }

    @Test
    public void pickMyPositionAndSendItInTheChat() throws Exception {
        System.setProperty("folk.lat", "30.28");
        System.setProperty("folk.lng", "120.16");
        // Both location permissions are granted on the application before any activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        Residents.signUp(FRIEND, "王芳");
        Residents.befriend(FRIEND, ME);
        Activity main = AppHost.logIn(ME, "secret1");
        // The friend's chat id, used later to look up the C2C conversation the location is sent
        // in.
        String peer = Residents.imId(FRIEND);
        Activity chat = Residents.chat(main, "王芳");
        assertTrue(chat instanceof ChatActivity);
        AppHost.settle(500);

        AppHost.clickText(chat, "位置");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MapActivity_.class.getName(), pick.intent.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(MapActivity_.class, pick.intent).setup().get();
        // A fixed pause gives the map time to centre on the position before its confirm button is
        // tapped.
        AppHost.settle(1000);
        map.findViewById(R.id.tv_right_title).performClick();
        assertTrue(map.isFinishing());
        Intent picked = shadowOf(map).getResultIntent();
        // The latitude comes back as a double extra; if it were missing, the default 0 would fail
        // the check.
        assertEquals(30.28, picked.getDoubleExtra("latitude", 0), 1e-6);

        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        AppHost.settle(500);
        // Element 0 of the conversation's first message must be a location element, or the cast
        // throws.
        TIMLocationElem sent = (TIMLocationElem) AppHost.messages(TIMConversationType.C2C, peer).get(0).getElement(0);
        assertEquals(30.28, sent.getLatitude(), 1e-6);
        assertEquals(120.16, sent.getLongitude(), 1e-6);

        // The message row's text is the location's desc with [位置] in front of it.
        AppHost.clickText(chat, "[位置]" + sent.getDesc());
        Intent shown;
        // Drains the started activities until one carries the show-location flag. If none does,
        // shown ends up null and the assertion below throws a NullPointerException.
        do {
            shown = shadowOf(chat).getNextStartedActivity();
        } while (shown != null && !shown.getBooleanExtra(MapActivity_.IS_SHOW_LOCATION_EXTRA, false));
        assertEquals("the map showing the place", MapActivity_.class.getName(), shown.getComponent().getClassName());
    }
}

/*
 * Checks the app's handling of pushes against the test server, one signed-in resident per test. An
 * offline push is simulated by launching the main screen with an "ext" JSON extra, and the test
 * then follows the started intents: first to NotifiyHelperActivity, which finishes, then to the
 * notice screen. An in-app push is delivered by AppHost.receive, which the test follows by waiting
 * for a notification and then reading its title or its sound, or by replaying its content intent.
 * Before each test, PushEventManager's static instance is cleared. started() drains the queue of
 * started intents until it reaches the screen it is asked for.
 */
package com.renrevia.app.folk.common.jobs.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.ui.activity.NotifiyHelperActivity;
import com.renrevia.app.folk.common.ui.activity.TaskDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 2.66: an offline push opens the app with its extras and the notice it names; an in-app push (a message through the
 * IM stand-in) is notified and, tapped, opens the task it names. (The vendor push SDKs are stand-ins that deliver nothing.)
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The resident's account, signed up and logged in at the start of each test with the password
     * secret1.
     */
    private static final String ME = "13800000061";

    /** PushEventManager keeps the first application it is given; each test here has a fresh one, as a process has. */
    @Before
    public void freshProcess() throws Exception {
        // The field is static, so it outlives each test's Robolectric application; setting it to
        // null makes the manager get built again for the current application.
        java.lang.reflect.Field instance = PushEventManager.class.getDeclaredField("instance");
        // setAccessible lets the reflective write succeed whatever access the field is declared
        // with.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void offlinePushOpensTheNoticeAndATappedNotificationTheTask() throws Exception {
        // The order matters: signing up needs the server running, and logging in needs the account
        // to exist.
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        AppHost.logIn(ME, "secret1");
        Application app = RuntimeEnvironment.getApplication();

        // entityId arrives as the string "201", yet the helper screen later carries it as the long
        // extra "id", so the app converts it from text to a number.
        Intent launch = MyMainActivity_.intent(app).get()
                .putExtra("ext", "{\"entityId\":\"201\",\"type\":\"1\",\"title\":\"环境整治\",\"url\":\"\"}");
        // setup() runs create, start and resume, so the main screen has read the extra before the
        // started intents are inspected.
        ActivityController<MyMainActivity_> opening = Robolectric.buildActivity(MyMainActivity_.class, launch).setup();
        Activity main = opening.get();
        Intent helper = started(shadowOf(main)::getNextStartedActivity, NotifiyHelperActivity.class);
        assertEquals(201L, helper.getLongExtra("id", 0));
        // The helper screen only forwards the push; the isFinishing check below confirms that it
        // closes itself once it has done so.
        Activity opened = Robolectric.buildActivity(NotifiyHelperActivity.class, helper).setup().get();
        assertTrue(opened.isFinishing());
        // The notice screen is started from the application context rather than from the main
        // screen, so it is looked for in the application's shadow.
        Intent notice = started(shadowOf(app)::getNextStartedActivity, WebViewArticleActivity_.class);
        assertEquals(201L, notice.getLongExtra("id", 0));

        // A message of type 2 names task 77; the notification title is expected to be the
        // message's title.
        AppHost.receive("admin", "{\"type\":2,\"entityId\":77,\"title\":\"【任务】巡查东湖社区\",\"content\":\"请今天完成巡查\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery is asynchronous, so waitFor polls until the notification manager's shadow holds
        // at least one notification.
        assertTrue("notified", AppHost.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("【任务】巡查东湖社区", shown.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent gives the intent that tapping the notification would send, which here
        // goes back through the helper screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity tapped = Robolectric.buildActivity(NotifiyHelperActivity.class, tap).setup().get();
        assertTrue(tapped.isFinishing());
        Intent task = started(shadowOf(app)::getNextStartedActivity, TaskDetailsActivity_.class);
        assertEquals(77L, task.getLongExtra("id", 0));
        // The main screen is torn down so that its lifecycle does not run on into the next test.
        opening.pause().stop().destroy();
    }

    @Test
    public void aPushWithoutAnEntityIdStillOpensTheApp() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        AppHost.logIn(ME, "secret1");
        Intent launch = MyMainActivity_.intent(RuntimeEnvironment.getApplication()).get()
                .putExtra("ext", "{\"title\":\"环境整治\"}");
        ActivityController<MyMainActivity_> opening = Robolectric.buildActivity(MyMainActivity_.class, launch).setup();
        assertFalse(opening.get().isFinishing());
        AppHost.settle(500); // the main screen's answers arrive in this test, not in the next
        opening.pause().stop().destroy();
    }

    @Test
    public void aMatchedMediatorPushSoundsItsOwnTone() throws Exception {
        AppHost.startServer();
        Residents.signUp(ME, "李四");
        AppHost.logIn(ME, "secret1");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MyMainActivity_> opening = Robolectric.buildActivity(MyMainActivity_.class,
                MyMainActivity_.intent(app).get()).setup();

        // The voice field picks the notification's tone; the expected sound is the raw resource
        // notify_conflict_matched_mediator.
        AppHost.receive("admin", "{\"type\":2,\"entityId\":78,\"title\":\"【调解】已为您匹配调解员\",\"content\":\"请查看\","
                + "\"voice\":\"conflictMatchedMediator\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("notified", AppHost.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.notify_conflict_matched_mediator,
                String.valueOf(shown.sound));
        AppHost.settle(500);
        opening.pause().stop().destroy();
    }

    /** The next screen of that class among those started (others, e.g. the privacy notice, are passed over). */
    private static Intent started(java.util.function.Supplier<Intent> starts, Class<?> cls) {
        // The supplier yields the next started intent and returns null once the queue is empty;
        // each non-matching intent it yields is consumed and lost.
        for (Intent i; (i = starts.get()) != null; ) {
            // An intent without a component, such as an implicit one, never matches and is
            // skipped.
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Reached only when the queue ran out without the wanted screen.
        throw new AssertionError(cls + " not started");
    }
}

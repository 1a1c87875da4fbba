/*
 * Resolves the launcher activity from the package's launch intent, builds it with Robolectric and
 * lets AppHost.follow carry it to the screen finally shown. The screen's class, visible texts and
 * a screenshot path are printed, and the test passes when the class name contains Login or
 * SecPolicy.
 */
package com.renrevia.app.folk.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's launcher, followed to the first screen that waits for the user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreenOnAFirstRun() throws Exception {
        AppHost.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is read from the package manager rather than named, so whatever the
        // manifest declares as launcher is what gets built; launch is null if the manifest
        // declares none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

        Activity shown = AppHost.follow(Robolectric.buildActivity(launcher, launch).setup().get());

        List<String> texts = AppHost.visibleTexts(shown);
        System.out.println("screen: " + shown.getClass().getName());
        System.out.println("texts: " + texts);
        System.out.println("screenshot: " + AppHost.screenshot(shown, "start").getAbsolutePath());
        // Either name is accepted, and the class name doubles as the failure message.
        assertTrue(shown.getClass().getName(), shown.getClass().getName().contains("Login") || shown.getClass().getName().contains("SecPolicy"));
    }
}

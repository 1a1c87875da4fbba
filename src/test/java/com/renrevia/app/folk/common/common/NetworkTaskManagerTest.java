/*
 * Files three proxy Calls under two owner objects in the NetworkTaskManager singleton, removes one
 * as finished, and checks that cancelTasks reaches only the calls still filed under the owner it
 * is given.
 */
package com.renrevia.app.folk.common.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/** MyCallback files each request under its screen; leaving the screen cancels that screen's requests only. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskManagerTest {

    /**
     * A Call whose cancel sets the given flag; every other method answers null except equals, so
     * no request is ever made.
     */
    private static Call<?> call(AtomicBoolean cancelled) {
        return (Call<?>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("cancel")) {
                        cancelled.set(true);
                    }
                    // Identity equality lets removeTask find exactly the call it was given.
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
    }

    @Test
    public void cancellingAScreenCancelsOnlyItsOwnCalls() {
        NetworkTaskManager manager = NetworkTaskManager.getInstance();
        Object screen = new Object();
        Object other = new Object();
        AtomicBoolean done = new AtomicBoolean();
        AtomicBoolean pending = new AtomicBoolean();
        AtomicBoolean otherPending = new AtomicBoolean();
        Call<?> finished = call(done);
        manager.addTask(screen, finished);
        manager.addTask(screen, call(pending));
        manager.addTask(other, call(otherPending));
        // The finished call is taken out before cancelling, which is why done must stay false.
        manager.removeTask(screen, finished);

        manager.cancelTasks(screen);

        assertTrue(pending.get());
        assertFalse("a finished call is no longer cancelled", done.get());
        // Cancelling screen leaves other's call alone until other is cancelled too.
        assertFalse(otherPending.get());
        manager.cancelTasks(other);
        assertTrue(otherPending.get());
    }
}

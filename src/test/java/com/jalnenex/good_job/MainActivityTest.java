/*
 * Launches MainActivity under Robolectric and drives it from the Dart side. The first test calls
 * one method on each plugin channel and checks the answer. The second counts the threads whose
 * stacks show the activity's loop, to check that a launch adds exactly one such thread, that a
 * recreate keeps that count, and that finishing and destroying brings it back down. Each launch
 * goes through Dart.launch, which resets the process singletons first.
 */
package com.jalnenex.good_job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchesAndEachPluginChannelAnswers() throws Exception {
        MainActivity activity = Dart.launch(null, null).get();
        Dart dart = Dart.of(activity);
        // Creates the file in the cache directory so that the share_image call below names a file
        // that exists.
        new File(activity.getCacheDir(), "shot.png").createNewFile();

        assertEquals(null, dart.call("fg_channel", "initialized", null).value);
        // The strings a, b and c are not a valid key, signature and data, so the expected answer
        // is false.
        assertEquals(false, dart.call("verify_purchase", "verifyPurchase", Map.of("openRsaKey", "a", "signatureString", "b", "dataAndroid", "c")).value);
        assertEquals(Map.of("result", "ok"), dart.call("share_image", "shareImage", Map.of("fileName", "shot.png", "shareTitle", "Share")).value);
        // Only the type of the answer is checked, not its value.
        assertTrue(dart.call("remind_notifications", "hasNotificationPermission", null).value instanceof Boolean);
        // Here and below, only the fact that an answer arrived is checked: success, error and
        // notImplemented all set answered.
        assertTrue(dart.call("new_habit", "onChannelReady", null).answered);
        assertTrue(dart.call("in_app_update", "onChannelReady", null).answered);
        assertTrue(dart.call("platform", "openAppDetailsSettings", null).answered);
        assertTrue(dart.call("in_app_review", "prepareReview", null).answered);
        assertEquals(Map.of("result", "ok"), dart.call("dump", "save", Map.of("dump", "{}", "title", "Save")).value);
    }

    @Test
    public void finishedLaunchStopsItsLoopThreadAndRotationKeepsIt() throws Exception {
        // The count is taken as a baseline, so threads left running by other tests do not break
        // the assertions below.
        long before = loopThreads();
        // A second round checks that a launch after a full teardown again adds exactly one thread.
        for (int launch = 0; launch < 2; launch++) {
            ActivityController<MainActivity> controller = Dart.launch(null, null);
            // awaitLoopThreads returns the last count it saw, so a failure after the wait reports
            // the actual number.
            assertEquals(before + 1, awaitLoopThreads(before + 1));
            // After a recreate the count must still be one above the baseline: the recreated
            // activity must not leave a second loop thread running.
            controller.recreate();
            assertEquals(before + 1, awaitLoopThreads(before + 1));
            // finish() is called before the teardown so that the activity is finishing, unlike the
            // recreate above. That is the case in which the count must drop back to the baseline.
            controller.get().finish();
            controller.pause().stop().destroy();
            assertEquals(before, awaitLoopThreads(before));
        }
    }

    /** Counts the threads running MainActivity's loop. */
    private static long loopThreads() {
        // A thread counts if it is alive and any frame of its current stack trace has a method
        // name containing logForceLoop.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && Arrays.stream(t.getStackTrace())
                        .anyMatch(frame -> frame.getMethodName().contains("logForceLoop")))
                .count();
    }

    /** Waits up to 5 s for the loop thread count to reach expected, and returns the last count. */
    private static long awaitLoopThreads(long expected) throws InterruptedException {
        for (int wait = 0; wait < 50 && loopThreads() != expected; wait++) {
            Thread.sleep(100);
        }
        return loopThreads();
    }
}

/*
 * Test helper that polls a condition, letting the Robolectric main looper and real background
 * threads both make progress, and fails the test when the condition never holds.
 */
package com.mivorio.dev623845.app664830;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until work done on other threads (thumbnail tasks, Glide) has come back.
 */
final class Idle {
    private Idle() {
    }

    /**
     * Each round advances looper time by 16 ms and sleeps 10 ms of real time, so after 500 rounds
     * (at least 5 s of real sleep) the final assertion fails.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue("gave up waiting", done.getAsBoolean());
    }
}

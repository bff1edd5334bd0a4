/*
 * Polls a condition while draining the main looper.
 */
package com.baidu.duersdk;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: callbacks of the SDK arrive there.
 */
public class Waiter {

    public interface Condition {
        boolean done();
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. It never throws, so the caller must check the
        // outcome itself.
        for (int i = 0; i < 200 && !condition.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle, run even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

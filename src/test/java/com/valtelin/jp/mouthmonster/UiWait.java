package com.valtelin.jp.mouthmonster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' wait: the UI thread runs in real time while the network, BLE, Lua and Timer threads answer. */
public final class UiWait {
    private UiWait() {
    }

    /**
     * Runs the UI thread until {@code done} holds, 20 ms a turn; false when {@code millis} pass first.
     * With {@code clockFollows} the looper's clock moves 20 ms a turn too (animations that restart each other never idle).
     */
    public static boolean until(BooleanSupplier done, long millis, boolean clockFollows) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            if (clockFollows) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

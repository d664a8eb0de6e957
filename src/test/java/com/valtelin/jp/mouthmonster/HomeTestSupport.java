package com.valtelin.jp.mouthmonster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ble.SimulatedAttachment;

/** Shared set-up of the mouthmonster tests: the game running, a signed-in user, waiting for background work. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    public static GumApplication app() {
        return (GumApplication) RuntimeEnvironment.getApplication();
    }

    private static ActivityController<CoronaActivity> engine;
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Builds and starts an activity that cleanUp closes (Home and Portrait drop the brush when they pause). */
    public static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Starts the game as TopActivity does (isForeground set first). */
    public static CoronaActivity startEngine() {
        app().isForeground = true;
        engine = Robolectric.buildActivity(CoronaActivity.class).setup();
        return engine.get();
    }

    /** Ends the game and drops the singletons' dialogs, so the next test starts without them (statics outlive a test). */
    public static void cleanUp() {
        // no background-check timer from the game's onSuspended: it would outlive the test
        app().isPaused = false;
        app().isAuthenticated = false;
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        opened.clear();
        app().disconnectAttachment();
        if (engine != null) {
            engine.close();
        }
        engine = null;
        ConnectionManager.getInstance().reset();
        FirmwareUploader.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ShadowChoreographer.setPaused(false);
    }

    /** The prefs the web login and TopActivity leave for the seeded user 1001 (session gp-1001-seed). */
    public static PreferenceStore signIn(int unread, int brushCount) {
        PreferenceStore prefs = new PreferenceStore(app());
        prefs.put("pref_application_id", "3");
        prefs.put("parent_id", "1001");
        prefs.put("parent_gpToken", "gp-1001-seed");
        prefs.put("parent_userAccessToken", "uat-1001-seed");
        prefs.put("api_current_user", "{\"name\":\"Kenji\",\"icon\":\"\",\"id__user\":1001}");
        prefs.put("api_news_unread_count", String.valueOf(unread));
        prefs.put("api_brush_chenge", "{\"cnt\":" + brushCount + "}");
        return prefs;
    }

    /** The user's toothbrush attachment, switched on and advertising (Bluetooth on). */
    public static SimulatedAttachment brush() {
        return brush("00:11:22:33:AA:BB");
    }

    /** Another brush (a new address keeps it clear of the links earlier tests left to the Bluetooth shadows). */
    public static SimulatedAttachment brush(String address) {
        SimulatedAttachment.enableBluetooth();
        SimulatedAttachment brush = new SimulatedAttachment(address, 1);
        brush.advertise(-50);
        return brush;
    }

    /**
     * For tests that show the not-connected dialog: its animations restart each other for ever, and with the
     * choreographer running on its own the looper never gets idle. Paused, frames come only as the test moves the clock.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Lets the UI run for the given time (menu animations, dialog delays). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (HTTP, BLE and the Lua thread answer from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // bounded by the clock: the not-connected dialog's animations restart each other for ever
        if (!UiWait.until(condition, 40000, true)) {
            fail("timed out waiting for " + what);
        }
    }
}

package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.application.GumApplicationListener;
import com.valtelin.jp.mouthmonster.UiWait;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/** Shared set-up: the real GumApplication, Bluetooth on, one simulated attachment and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AttachmentTestBase {
    protected static final String MAC = "00:11:22:33:44:55";

    protected GumApplication app;
    protected SimulatedAttachment sim;
    protected StandInServer server;
    /** What the GumApplication listener was told, in order. */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    protected final List<AttachmentController> samples = Collections.synchronizedList(new ArrayList<>());
    protected final GumApplicationListener listener = new GumApplicationListener() {
        public void onConnectFailed() { events.add("connectFailed"); }
        public void onConnectionReady(AttachmentController c) { samples.add(c); }
        public void onAttachmentChanged(AttachmentController c) { events.add("changed"); }
        public void onDisconnected() { events.add("disconnected"); }
        public void onStatusChanged(String url, int level) { events.add("status " + url + " " + level); }
        public void onProgress(float f) { events.add("progress " + (int) f); }
        public void onErrorCode(String code) { events.add("error " + code); }
        public void onReset() { events.add("reset"); }
        public void onReconnecting() { events.add("reconnecting"); }
    };

    @Before
    public void setUpAttachment() {
        AttachmentController.prepareTimeout = 3000;
        server = StandInServer.start();
        app = (GumApplication) RuntimeEnvironment.getApplication();
        SimulatedAttachment.enableBluetooth();
        sim = new SimulatedAttachment(MAC, 1);
        app.addListener(listener);
    }

    @After
    public void tearDownAttachment() {
        app.disconnectAttachment();
        sim.shutdown();
        server.stop();
        AttachmentController.prepareTimeout = 8000;
        AttachmentController.batteryCheckInterval = 20000;
        AttachmentController.streamTimeout = 5000;
    }

    /** Runs the main looper until {@code done} holds (real time: the attachment and the timers run on threads). */
    protected void waitFor(String what, BooleanSupplier done, long millis) {
        UiWait.until(done, millis, false);
        assertTrue("timed out waiting for " + what + "; events " + events, done.getAsBoolean());
    }

    /** Runs the main looper for a while. */
    protected void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Scan, connect, prepare and the firmware check, as the app does on start. */
    protected AttachmentController connectReady() {
        sim.advertise(-50);
        app.connectAttachment();
        waitFor("ready", () -> events.contains("changed"), 15000);
        return app.getAttachment();
    }
}

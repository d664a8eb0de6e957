package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtelin.jp.gum.common.auth.PreferenceStore;

import org.junit.Test;

import stubs.ble.SimulatedAttachment;

public class ConnectTest extends AttachmentTestBase {

    @Test
    public void connectByScanPreparesChecksFirmwareAndSavesTheDevice() {
        // newest only if the server gets the firmware version as ver_firm
        sim.hardwareVersion = "0.9";
        AttachmentController attachment = connectReady();

        assertTrue(app.isConnected());
        assertEquals("1.0.0", attachment.info.firmwareVersion);
        assertEquals("0.9", attachment.info.hardwareVersion);
        assertEquals(80, attachment.deviceState.batteryLevel);
        assertEquals(MAC, new PreferenceStore(app).get("device_name", ""));
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("firmware/get")));
        // the handshake is the first frame the app wrote
        assertEquals("0102", hex(sim.writes().get(0)));
    }

    @Test
    public void savedDeviceNamePicksThatAttachmentAmongSeveral() {
        SimulatedAttachment saved = new SimulatedAttachment("66:77:88:99:AA:BB", 2);
        new PreferenceStore(app).put("device_name", saved.address);
        sim.advertise(-40);
        saved.advertise(-80);

        app.connectAttachment();

        waitFor("ready", () -> events.contains("changed"), 15000);
        assertEquals(saved.address, app.getAttachment().address);
        assertTrue(saved.connected() && !sim.connected());
        saved.shutdown();
    }

    @Test
    public void olderFirmwareOffersTheUpdateWithTheBatteryLevel() {
        server.setFirmwareVersion("1.1.0");
        sim.advertise(-50);

        app.connectAttachment();

        waitFor("status", () -> events.stream().anyMatch(e -> e.startsWith("status ")), 15000);
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.matches("status .*1\\.1\\.0\\.bin 80")));
    }

    @Test
    public void connectThatNeverPreparesTimesOutToConnectFailed() {
        AttachmentController.prepareTimeout = 500;
        sim.responding = false;
        sim.advertise(-50);

        app.connectAttachment();

        waitFor("connect failed", () -> events.contains("connectFailed"), 5000);
        assertEquals(1, events.stream().filter("connectFailed"::equals).count());
        assertTrue(!app.isConnected());
    }

    @Test
    public void scanThatFindsNothingResetsAfterTenSeconds() {
        app.connectAttachment();

        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        assertEquals("[reset]", events.toString());
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}

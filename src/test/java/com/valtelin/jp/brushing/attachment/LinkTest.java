package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;

public class LinkTest extends AttachmentTestBase {

    @Test
    public void disconnectClosesTheLinkWithoutReconnecting() {
        connectReady();

        app.disconnectAttachment();
        waitFor("link closed", () -> !sim.connected(), 2000);

        assertFalse(app.isConnected());
        assertFalse(events.contains("reconnecting"));
    }

    @Test
    public void droppedLinkReconnectsAndPreparesAgain() {
        connectReady();
        events.clear();

        sim.dropLink();

        waitFor("ready again", () -> events.contains("changed"), 15000);
        assertEquals("[reconnecting, changed]", events.toString());
        assertTrue(sim.connected() && app.isConnected());
    }

    @Test
    public void bluetoothOffTellsTheListeners() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        app.connectAttachment();

        assertEquals("[disconnected]", events.toString());
    }

    @Test
    public void skipUpdateHandsTheAttachmentOverAsReady() {
        server.setFirmwareVersion("1.1.0");
        sim.advertise(-50);
        app.connectAttachment();
        waitFor("update offered", () -> !events.isEmpty(), 15000);

        app.enterDebugMode();

        assertTrue(events.toString(), events.get(0).startsWith("status ") && events.get(1).equals("changed"));
        assertTrue(app.isConnected());
    }
}

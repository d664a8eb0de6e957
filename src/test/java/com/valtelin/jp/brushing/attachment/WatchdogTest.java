package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class WatchdogTest extends AttachmentTestBase {

    @Test
    public void batteryLevelStaysCurrentAndSilenceDisconnects() {
        AttachmentController.batteryCheckInterval = 2500;
        AttachmentController attachment = connectReady();

        sim.setBatteryLevel(15);
        waitFor("battery 15", () -> attachment.deviceState.batteryLevel == 15, 3000);
        runFor(3000);
        assertFalse(events.toString(), events.contains("reconnecting"));

        sim.batteryReports = false;
        waitFor("watchdog", () -> events.contains("reconnecting"), 10000);
    }

    @Test
    public void streamThatStopsDisconnects() {
        AttachmentController.streamTimeout = 1000;
        connectReady();
        app.startStreaming();
        waitFor("samples", () -> samples.size() > 10, 3000);

        sim.stall();

        waitFor("watchdog", () -> events.contains("reconnecting"), 4000);
        assertEquals("reconnecting", events.get(events.indexOf("changed") + 1));
    }
}

package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothStatusCodes;

import com.valtelin.jp.gum.common.application.GumApplicationListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamTest extends AttachmentTestBase {

    @Test
    public void streamedPostureGivesTheToothRegionAtTheSampleRate() throws Exception {
        AttachmentController attachment = connectReady();
        attachment.selectLeftBackUp();
        sim.setPosture(0.8F, 0.4F, 0.1F);

        app.startStreaming();
        Thread.sleep(1000);
        int perSecond = samples.size();
        waitFor("60 samples", () -> samples.size() >= 60, 3000);

        assertTrue("samples in 1 s: " + perSecond, perSecond >= 40 && perSecond <= 70);
        assertEquals("03010301", ConnectTest.hex(sim.writes().get(1)));
        assertEquals("LeftBack", attachment.area);
        assertEquals("Up", attachment.jaw);
        assertEquals("Facial Side", attachment.surface);
        assertTrue(attachment.isActive && attachment.ready && attachment.quality > 50);
        app.stopStreaming();
        assertEquals("03010300", ConnectTest.hex(sim.writes().get(sim.writes().size() - 1)));
    }

    @Test
    public void sessionRecordGivesPerAreaResults() throws Exception {
        AttachmentController attachment = connectReady();
        BrushingRecord record = new BrushingRecord(attachment);
        app.removeListener(listener);
        app.addListener(new Recording(record));
        attachment.selectLeftBackUp();
        sim.setPosture(0.8F, 0.4F, 0.1F);
        record.reset();

        app.startStreaming();
        Thread.sleep(1500);
        attachment.selectLeftBackLow();
        sim.setPosture(-0.8F, 0.4F, -0.3F);
        Thread.sleep(2700);
        app.stopStreaming();
        record.finish();

        int leftUpFacial = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_UP_FACIAL.getValue();
        int leftLowLingual = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_LEFT_LOW_LINGUAL.getValue();
        for (int i : new int[] {leftUpFacial, leftLowLingual}) {
            assertTrue("area " + i, (Integer) record.durations.get(i) > 0 && (Integer) record.qualityValues.get(i) > 0);
        }
        // the right side and the front were not brushed
        for (int i = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_FACIAL.getValue(); i < 16; i++) {
            assertEquals("area " + i, 0, record.durations.get(i));
        }
        float seconds = (Float) record.sectionWeights.get(leftLowLingual);
        assertTrue("seconds " + seconds, seconds > 2.0F && seconds < 3.0F);
        assertEquals(120, ((String) record.positionValues.get(leftLowLingual)).split(",").length);
        assertEquals(record.samples.size(), record.csvData.split("\n").length);
        assertTrue(record.averageQuality > 0 && record.overallAverage > 0);
        assertTrue(record.startTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && !record.endTime.isEmpty());
    }

    @Test
    public void checkMeasurementScoresSmallQuickStrokesAboveLargeSlowOnes() throws Exception {
        AttachmentController attachment = connectReady();
        List<Integer> scores = Collections.synchronizedList(new ArrayList<>());
        attachment.setListener(() -> scores.add(attachment.score));
        sim.setStroke(0.5F, 4.0F);

        attachment.prepare();
        app.stopStreaming(); // as ElreBexFragment does right after prepare()
        Thread.sleep(1500);
        int best = attachment.score;
        sim.setStroke(2.3F, 1.0F);
        Thread.sleep(1500);

        assertEquals("03010201", ConnectTest.hex(sim.writes().get(1)));
        assertEquals(2, sim.writes().size());
        assertTrue("best " + best, best >= 90);
        assertTrue("large slow " + attachment.score, attachment.active && attachment.score < best - 20);
        assertTrue(scores.size() > 120);
        assertTrue(samples.isEmpty());
    }

    @Test
    public void writeTheLinkRefusesIsSentAgainOnTheNextPoll() {
        AttachmentController attachment = connectReady();
        List<BluetoothGatt> links = shadowOf(attachment.device).getBluetoothGatts();
        ShadowBluetoothGatt link = shadowOf(links.get(links.size() - 1));
        link.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);

        app.startStreaming();
        link.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);

        waitFor("samples", () -> samples.size() > 10, 3000);
        assertEquals("03010301", ConnectTest.hex(sim.writes().get(1)));
    }

    /** Records each sample, as HomeActivity.onConnectionReady does. */
    private static class Recording implements GumApplicationListener {
        private final BrushingRecord record;

        Recording(BrushingRecord record) {
            this.record = record;
        }

        public void onConnectionReady(AttachmentController c) { record.appendRecord(); }
        public void onConnectFailed() { }
        public void onAttachmentChanged(AttachmentController c) { }
        public void onDisconnected() { }
        public void onStatusChanged(String s, int i) { }
        public void onProgress(float f) { }
        public void onErrorCode(String s) { }
        public void onReset() { }
        public void onReconnecting() { }
    }
}
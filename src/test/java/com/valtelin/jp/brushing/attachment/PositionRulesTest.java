package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionRulesTest {

    private static Vector3 v(float x, float y, float z) {
        Vector3 v = new Vector3();
        v.x = x;
        v.y = y;
        v.z = z;
        return v;
    }

    @Test
    public void detectorMatchesTheSurfaceOfTheChosenRegion() {
        PositionDetector detector = new PositionDetector();

        detector.setRightBackLow();
        detector.detect(v(0.9F, 0.4F, 0.0F));
        assertEquals("RightBack LOW Lingual Side", detector.side + " " + detector.direction + " " + detector.surface);

        detector.setFrontUp();
        detector.detect(v(0.1F, 0.1F, -1.0F));
        assertEquals("Front Incorrect Incorrect", detector.side + " " + detector.direction + " " + detector.surface);

        detector.enableFreeMode();
        detector.detect(v(0.99F, 0.17F, 0.14F));
        assertEquals("Unknown Left", detector.side + " " + detector.orientation);
    }

    @Test
    public void sessionGivesPercentSecondsAndQualityPerArea() {
        AttachmentController attachment = new AttachmentController(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BrushingRecord record = new BrushingRecord(attachment);
        record.reset();
        attachment.area = "LeftBack";
        attachment.jaw = "Up";
        attachment.surface = "Facial Side";
        attachment.quality = 80;
        for (int i = 0; i < 600; i++) {
            record.appendRecord();
        }
        // the front has no occlusal surface: not counted anywhere
        attachment.area = "Front";
        attachment.surface = "Occulusal Surface";
        for (int i = 0; i < 60; i++) {
            record.appendRecord();
        }

        record.finish();

        // 10 s of 10.8 (the area's size) = 92 %
        assertEquals(92, record.durations.get(0));
        assertEquals(10.0F, (Float) record.sectionWeights.get(0), 0.001F);
        assertEquals(80, record.qualityValues.get(0));
        for (int i = 1; i < 16; i++) {
            assertEquals(0, record.durations.get(i));
        }
        assertEquals(92 / 16, record.averageDuration);
        assertEquals(80 / 16, record.averageQuality);
        assertEquals(-1, new BrushSample(attachment.motion, "Front", "Up", "Occulusal Surface", 80).getPosition());
        assertEquals(660, record.csvData.split("\n").length);
    }

    @Test
    public void firstAreaGetsItsHighlightAndAShortAreaBorrowsTheNearestOne() {
        AttachmentController attachment = new AttachmentController(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BrushingRecord record = new BrushingRecord(attachment);
        record.reset();
        attachment.area = "RightBack";
        attachment.jaw = "Up";
        attachment.surface = "Facial Side";
        attachment.quality = 80;
        attachment.motion = v(0.0F, 0.5F, 0.0F);
        for (int i = 0; i < 180; i++) {
            record.appendRecord();
        }
        // 1.5 s: too short for a 2 s highlight of its own
        attachment.area = "LeftBack";
        attachment.quality = 60;
        attachment.motion = v(0.0F, 0.25F, 0.0F);
        for (int i = 0; i < 90; i++) {
            record.appendRecord();
        }

        record.finish();

        int rightUpFacial = BrushResultPosition.GPATTACHMENT_BRUSH_RESULT_POSITION_RIGHT_UP_FACIAL.getValue();
        String first = (String) record.positionValues.get(rightUpFacial);
        assertEquals(120, first.split(",").length);
        assertEquals("0.5000", first.split(",")[119]);
        assertEquals(first, record.highlight);
        assertEquals(first, record.positionValues.get(0));
    }
}

package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommandTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static String parse(int... frame) {
        SensorPacket packet = DeviceCommand.parseResponse(bytes(frame));
        return packet.command.name().replace("GPATTACHMENT_DEVICE_COMMAND_", "") + " " + packet.resultCode;
    }

    @Test
    public void responsesMapToCommandAndStatus() {
        assertEquals("STOP_ACCEL 0", parse(0x02, 0x02, 0x01));
        assertEquals("START_UPLOAD_FIRMWARE 1", parse(0x02, 0x09, 0x02));
        assertEquals("FINISH_UPLOAD_FIRMWARE 3", parse(0x02, 0x0A, 0x04));
        assertEquals("START_ACCEL 2", parse(0x02, 0x01, 0x07));
        assertEquals("5PACKET_UPLOAD_FIRMWARE 0", parse(0x04, 0x84, 0x04, 0x00, 0x05));
        assertEquals("UNKNOWN_ERROR 0", parse(0x02, 0x77, 0x01));
        assertEquals("PACKET_SIZE_ERROR 1", parse(0x00, 0x00, 0x00));
        assertEquals(DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_START_UPLOAD_FIRMWARE,
                DeviceCommand.parseErrorCommand(DeviceCommand.parseResponse(bytes(0x02, 0xFF, 0x09)).rawBytes));
    }

    @Test
    public void accelPacketsGiveTwoOrThreeSamplesInG() {
        ArrayList three = DeviceCommand.parseAccelData(
                DeviceCommand.parseResponse(bytes(0x0A, 0x81, 127, -127, 16, 0, 0, 0, 1, 2, 3)).rawBytes);
        ArrayList two = DeviceCommand.parseAccelData(
                DeviceCommand.parseResponse(bytes(0x07, 0x81, 1, 2, 3, 4, 5, 6)).rawBytes);

        assertEquals(3, three.size());
        assertEquals(2, two.size());
        Vector3 first = (Vector3) three.get(0);
        assertEquals(8.0F, first.x, 0.0001F);
        assertEquals(-8.0F, first.y, 0.0001F);
        assertEquals(1.008F, first.z, 0.001F);
    }

    @Test
    public void firmwareIsSplitInto20BytePacketsWithIndexAndXorChecksum() {
        byte[] image = new byte[40];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 1);
        }
        FirmwareImage firmware = new FirmwareImage(null, new ByteArrayInputStream(image));

        assertEquals(3, firmware.packetCount);
        byte[] last = (byte[]) firmware.packets.get(2);
        assertArrayEquals(bytes(0x02, 0x00, image[36], image[37], image[38], image[39], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), last);
        byte xor = 0;
        for (byte b : image) {
            xor ^= b;
        }
        assertEquals(xor, firmware.checksum);
        assertArrayEquals(bytes(0x05, 0x09, 40, 0, 0, 0), DeviceCommand.buildFirmwareHeaderCommand(firmware.dataLength));
        assertArrayEquals(bytes(0x02, 0x0A, xor), DeviceCommand.buildFirmwareChecksumCommand(firmware.checksum));
    }

    @Test
    public void historyRecordReadsLittleEndianOffsetAndDuration() {
        SlotInfo info = DeviceCommand.parseBrushingHistory(bytes(3, 2, 0xC8, 0x01, 0, 0, 0x96, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));

        assertEquals(3, info.count);
        assertEquals(2, info.index);
        assertEquals(456, info.offset);
        assertEquals(150, info.duration);
    }

    @Test
    public void firmwareFileThatCannotBeOpenedGivesAnEmptyImage() {
        FirmwareImage firmware = new FirmwareImage("/nonexistent/tmp.bin", null);

        assertEquals(0, firmware.dataLength);
        assertEquals(0, firmware.packetCount);
    }
}

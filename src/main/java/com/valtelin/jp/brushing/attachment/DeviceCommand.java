/*
 * Encodes outgoing device commands as byte arrays and decodes the device's responses. Every built
 * command and every response starts with a byte giving how many bytes follow it, then a command
 * id. parseResponse reads that header, maps the id through toCommandType, sets a result code and
 * copies any payload into rawBytes, which parseAccelData, parseBrushingHistory and
 * parseErrorCommand then decode. Multi-byte integers travel little-endian, converted by intToBytes
 * and bytesToInt.
 */
package com.valtelin.jp.brushing.attachment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceCommand {

    /**
     * Byte 0 is the count of bytes that follow, byte 1 the command id, and for most commands byte
     * 2 is a status: 1 success, 2 fail, 4 parameter error, anything else status error. The array
     * needs at least three bytes on that status path.
     */
    protected static SensorPacket parseResponse(byte[] responseByte) {
        SensorPacket sensorPacket = new SensorPacket();

        if(responseByte[0] < 1){
            sensorPacket.command = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_PACKET_SIZE_ERROR;
            sensorPacket.resultCode = CommandResult.COMMAND_RESULT_FAIL.getValue();
        }else {
            sensorPacket.command = toCommandType(responseByte[1]);
            // These three replies carry data instead of a status byte, so they count as successful
            // and their payload can start at index 2.
            if (sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_5PACKET_UPLOAD_FIRMWARE
                    || sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_ACCEL
                    || sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_HISTORY_INFORMATION) {
                sensorPacket.resultCode = CommandResult.COMMAND_RESULT_SUCCESS.getValue();
            } else {
                if (responseByte[2] == 1) {
                    sensorPacket.resultCode = CommandResult.COMMAND_RESULT_SUCCESS.getValue();
                } else if (responseByte[2] == 2) {
                    sensorPacket.resultCode = CommandResult.COMMAND_RESULT_FAIL.getValue();
                } else if (responseByte[2] == 4) {
                    sensorPacket.resultCode = CommandResult.COMMAND_RESULT_PARAMETER_ERROR.getValue();
                } else {
                    sensorPacket.resultCode = CommandResult.COMMAND_RESULT_STATUS_ERROR.getValue();
                }
            }

            // A length of 7 means indexes 1 to 7 are filled, so this takes the five bytes after
            // the status byte.
            if (sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_HISTORY && responseByte[0] == 7) {
                sensorPacket.rawBytes = Arrays.copyOfRange(responseByte, 3, 8);
            }
            // A length of 19 gives the 18 payload bytes at indexes 2 to 19, exactly the size
            // parseBrushingHistory accepts.
            if (sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_HISTORY_INFORMATION && responseByte[0] == 19) {
                sensorPacket.rawBytes = Arrays.copyOfRange(responseByte, 2, 20);

            }
            // Length 7 yields six bytes (two samples for parseAccelData) and length 10 yields nine
            // (three samples); any other length leaves rawBytes unset.
            if (sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_ACCEL) {
                if (responseByte[0] == 7) {
                    sensorPacket.rawBytes = Arrays.copyOfRange(responseByte, 2, 8);
                } else if (responseByte[0] == 10) {
                    sensorPacket.rawBytes = Arrays.copyOfRange(responseByte, 2, 11);
                }
            }
            // Only the byte at index 2 is kept; parseErrorCommand maps it through toCommandType.
            if (sensorPacket.command == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_ERROR) {
                if (responseByte[0] >= 2) {
                    sensorPacket.rawBytes = Arrays.copyOfRange(responseByte, 2, 3);
                }
            }

        }
        return sensorPacket;
    }

    protected static byte[] buildHandshakeCommand() { return new byte[] { 0x01, 0x02 }; }

    /**
     * intToBytes sign-extends the byte and puts the low byte first, so the checksum byte is sent
     * unchanged.
     */
    protected static byte[] buildFirmwareChecksumCommand(byte checksum) {
        return new byte[] { 0x02, 0x0a, intToBytes(checksum)[0] };
    }

    /**
     * The length goes out little-endian: 1000 becomes e8 03 00 00 after the 05 09 header.
     */
    protected static byte[] buildFirmwareHeaderCommand(int dataLen) {
        byte[] lengthBytes = DeviceCommand.intToBytes(dataLen);
        byte[] result = new byte[] { 0x05, 0x09, lengthBytes[0], lengthBytes[1], lengthBytes[2], lengthBytes[3] };

        AppLogger.logBytes("DeviceCommand_FW_HEADER", lengthBytes);
        AppLogger.logBytes("DeviceCommand_FW_COMMAND", result);

        return result;
    }

    /**
     * The last byte is 1 to activate and 0 to stop; the third byte is all that separates this
     * command from buildAccelStreamCommand.
     */
    protected static byte[] buildAccelCommand(boolean activate) {
        if (activate) {
            return new byte[] { 0x03, 0x01, 0x02, 0x01 };
        }
        else {
            return new byte[] { 0x03, 0x01, 0x02, 0x00 };
        }
    }

    protected static byte[] buildAccelStreamCommand(boolean activate) {
        byte[] result;
        if (activate) {
            result = new byte[] { 0x03, 0x01, 0x03, 0x01 };
        }
        else {
            result = new byte[] { 0x03, 0x01, 0x03, 0x00 };
            AppLogger.logBytes("DeviceCommand_startAccelStreaming3Packs", result);
        }

        return result;
    }

    /**
     * Byte 4 is returned sign-extended, so only 0 to 127 come back as non-negative counts.
     */
    protected static int getPacketCount(byte[] responseBytes) {
        return responseBytes[4];
    }

    protected static DeviceCommandType parseErrorCommand(byte[] responseBytes) {
        AppLogger.logBytes("DeviceCommand_ERROR_BYTE", responseBytes);
        return toCommandType(responseBytes[0]);
    }

    /**
     * Each byte is one signed axis value. Fewer than six bytes give an empty list, six to eight
     * give two vectors, and nine or more give three; bytes past the ninth are ignored.
     */
    protected static ArrayList parseAccelData(byte[] responseBytes) {
        ArrayList list = new ArrayList();

        Vector3 v1 = new Vector3();
        Vector3 v2 = new Vector3();
        Vector3 v3 = new Vector3();

        if (responseBytes.length >= 6) {
            v1.x = toAccelG(responseBytes[0]);
            v1.y = toAccelG(responseBytes[1]);
            v1.z = toAccelG(responseBytes[2]);

            v2.x = toAccelG(responseBytes[3]);
            v2.y = toAccelG(responseBytes[4]);
            v2.z = toAccelG(responseBytes[5]);

            list.add(v1);
            list.add(v2);

            if(responseBytes.length >= 9) {
                v3.x = toAccelG(responseBytes[6]);
                v3.y = toAccelG(responseBytes[7]);
                v3.z = toAccelG(responseBytes[8]);

                list.add(v3);
            }
        }

        return list;
    }

    /**
     * Returns null unless exactly 18 bytes are given. Count and index are single bytes, offset is
     * bytes 2-5 and duration bytes 6-9 as little-endian ints; bytes 10-17 are not read.
     */
    public static SlotInfo parseBrushingHistory(byte[] bytes) {
        SlotInfo result = new SlotInfo();

        AppLogger.logBytes("DeviceCommand_serializeBrushingHistory", bytes);

        if (bytes.length != 18) {
            result = null;
        }
        else {
            result.count = bytes[0];
            result.index = bytes[1];
            result.offset = bytesToInt(Arrays.copyOfRange(bytes, 2, 6));
            result.duration = bytesToInt(Arrays.copyOfRange(bytes, 6, 10));

            AppLogger.log("DeviceCommand", "result.count:" + String.valueOf(result.count));
        }
        return result;
    }


    // little-endian 4 bytes to int
    protected static int bytesToInt(byte[] bytes) {
        // Masking with 0xFF stops sign extension from spilling into higher bits: e8 03 00 00 gives
        // 1000. Needs at least four bytes; any beyond the fourth are ignored.
        return ((bytes[3] & 0xFF) << 24)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[0] & 0xFF) << 0);
    }

    /**
     * Scales a signed byte so that 127 maps to 8.0; 64 gives about 4.03 and -128 about -8.06.
     */
    private static float toAccelG(int input) {
        return (float) input / 127 * 8.0f;
    }

    /**
     * Ids from 0x80 up are negative as Java bytes, so those cases cast to byte to match. Any id
     * not listed, such as 0x00, becomes UNKNOWN_ERROR.
     */
    private static DeviceCommandType toCommandType(byte input) {
        DeviceCommandType result;

        switch(input) {
            case 0x01:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_START_ACCEL;
                break;
            case 0x02:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_STOP_ACCEL;
                break;
            case 0x03:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_START_BRUSHING;
                break;
            case 0x04:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_FINISH_BRUSHING;
                break;

            case 0x05:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_HISTORY;
                break;

            case 0x06:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_DELETE_BRUSHING_HISTORY;
                break;

            case 0x08:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_SET_BRUSHING_TIME;
                break;

            case 0x09:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_START_UPLOAD_FIRMWARE;
                break;
            case 0x0a:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_FINISH_UPLOAD_FIRMWARE;
                break;
            case 0x0b:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_CANCEL_UPLOAD_FIRMWARE;
                break;

            case 0x07:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_SET_BRUSHING_SEQUENCE;
                break;

            case (byte)0x83:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_HISTORY_INFORMATION;
                break;
            case (byte)0x84:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_5PACKET_UPLOAD_FIRMWARE;
                break;
            case (byte)0x82:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_BRUSHING_RESULT;
                break;

            case (byte)0xff:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_ERROR;
                break;
            case (byte)0x81:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_GET_ACCEL;
                break;
            default:
                result = DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_UNKNOWN_ERROR;
                break;
        }

        return result;
    }

    /**
     * Always returns four bytes, lowest first, the inverse of bytesToInt.
     */
    public static byte[] intToBytes(int x) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.putInt(x).array();
    }

}

/*
 * Plain holder for a result code, command type and raw bytes.
 */
package com.valtelin.jp.brushing.attachment;

public class SensorPacket {
    public int resultCode;
    public DeviceCommandType command;
    public byte[] rawBytes;
}

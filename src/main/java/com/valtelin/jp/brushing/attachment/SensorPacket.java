package com.valtelin.jp.brushing.attachment;

public class SensorPacket {
    public int resultCode;
    public DeviceCommandType vector;
    public byte[] rawBytes;
}

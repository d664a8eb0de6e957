package com.valtelin.jp.brushing.attachment;

public class SensorPacket {
    public int resultCode;
    public DeviceCommand2 vector;
    public byte[] rawBytes;
}

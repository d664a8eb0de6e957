/*
 * Holds a device's model, serial, firmware and hardware strings, with index defaulting to -1.
 */
package com.valtelin.jp.brushing.attachment;

public class DeviceInfo {
    public String modelName;
    public String serialNumber;
    public String firmwareVersion;
    public String hardwareVersion;

    public int index = -1;
}

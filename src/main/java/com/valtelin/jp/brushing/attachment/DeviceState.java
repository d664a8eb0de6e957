package com.valtelin.jp.brushing.attachment;

/**
 * State reported by the attachment.
 *
 */
public class DeviceState {
    // 電池残量（0〜100）
    public int batteryLevel;
}

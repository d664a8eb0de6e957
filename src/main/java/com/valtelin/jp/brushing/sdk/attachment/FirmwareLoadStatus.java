package com.valtelin.jp.brushing.sdk.attachment;

/**
 * Status of a firmware upload to the attachment.
 *
 */
public enum FirmwareLoadStatus {
    GPATTACHMENT_LOAD_FIRMWARE_STATUS_NONE(0),
    GPATTACHMENT_LOAD_FIRMWARE_STATUS_UPLOADING(1),
    GPATTACHMENT_LOAD_FIRMWARE_STATUS_SUCCESS_UPLOADING(2),
    GPATTACHMENT_LOAD_FIRMWARE_STATUS_FAILD_UPLOADING(3);

    private int value;

    private FirmwareLoadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

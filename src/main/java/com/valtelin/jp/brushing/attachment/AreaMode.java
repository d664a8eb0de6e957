package com.valtelin.jp.brushing.attachment;

/**
 * Matching modes of the position detector.
 *
 */
public enum AreaMode {
    GPATTACHMENT_AREA_MODE_NORMAL(0),
    GPATTACHMENT_AREA_MODE_FREE(1);

    private int value;

    private AreaMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}

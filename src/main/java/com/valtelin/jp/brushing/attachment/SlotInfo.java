/*
 * Slot input for TimeSlotTable: 1-based index, total count, offset and duration in seconds.
 */
package com.valtelin.jp.brushing.attachment;

public class SlotInfo {
    protected int index;
    protected int count;
    protected int offset;
    protected int duration;
}

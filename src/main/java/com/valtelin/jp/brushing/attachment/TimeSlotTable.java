/*
 * Turns slot reports into absolute time ranges measured from the table's creation time. Each
 * addTimeRange call grows the list to the reported count, stores the range at the 1-based index,
 * and marks the table complete once calls reach six times the slot count.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeSlotTable {
    protected int startOffset;
    protected Date startTime;
    protected ArrayList slots;
    protected boolean complete;
    private int expectedCount;
    private int receivedCount;

    public TimeSlotTable(int startOffset) {
        this.startOffset = startOffset;
        this.startTime = new Date();
        this.slots = new ArrayList();
        this.expectedCount = 0;
        this.receivedCount = 0;
        this.complete = false;
    }

    public void addTimeRange(SlotInfo info) {
        this.receivedCount++;
        if (this.slots.size() < info.count) {
            while (this.slots.size() < info.count) {
                this.expectedCount = info.count * 6;
                this.slots.add(new TimeRange());
            }
        }
        // Example: startOffset 100, offset 130, duration 20 give a range from startTime + 30 s to
        // startTime + 50 s.
        int startOffsetInSeconds = info.offset - this.startOffset;
        int endOffsetInSeconds = startOffsetInSeconds + info.duration;
        Calendar c = Calendar.getInstance();
        c.setTime(this.startTime);
        c.add(Calendar.SECOND, startOffsetInSeconds);
        Date startDate = c.getTime();
        c = Calendar.getInstance();
        c.setTime(this.startTime);
        c.add(Calendar.SECOND, endOffsetInSeconds);
        Date endDate = c.getTime();
        TimeRange tr = new TimeRange();
        tr.start = startDate;
        tr.end = endDate;
        this.slots.set(info.index - 1, tr);
        // Every call counts, including repeats for one index; with count 4 the 24th call sets
        // complete, and expectedCount stays 0 until a call enlarges the list.
        if (this.expectedCount == this.receivedCount) {
            this.complete = true;
        }
    }
}

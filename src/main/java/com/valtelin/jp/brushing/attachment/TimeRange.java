/*
 * Start and end dates of one slot, filled by TimeSlotTable.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.Date;

public class TimeRange {
    public Date start;
    public Date end;
}

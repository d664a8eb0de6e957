/*
 * Periodic check that runs on the Timer's thread. If the owner's batteryInfoCount has not moved
 * since lastBatteryInfoCount, it logs and disconnects; otherwise it asks the owner to checkHealth.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class BatteryHealthCheckTask extends TimerTask {

    final AttachmentController owner;

    BatteryHealthCheckTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        //no battery info arrived since the last check
        if (owner.batteryInfoCount == owner.lastBatteryInfoCount) {

            AppLogger.log("Attachment", "HEALTHCHECK:ButteryInfo is No Response...");
            owner.disconnect();

        } else {

            owner.checkHealth();
        }
    }
}

/*
 * Timer task that calls the owner's onPollTimer on every run and has no state of its own.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class SensorPollTask extends TimerTask {

    final AttachmentController owner;

    SensorPollTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.onPollTimer();
    }
}

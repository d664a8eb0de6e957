/*
 * Timer task that delegates each run to the owner's onPollTimer and keeps only the owner
 * reference.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class StatusPollTask extends TimerTask {

    final AttachmentController owner;

    StatusPollTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.onPollTimer();
    }
}

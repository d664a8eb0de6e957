/*
 * Timer task that calls the owner's onPollTimer on each run and holds no state of its own.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class BrushingPollTask extends TimerTask {

    final AttachmentController owner;

    BrushingPollTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.onPollTimer();
    }
}

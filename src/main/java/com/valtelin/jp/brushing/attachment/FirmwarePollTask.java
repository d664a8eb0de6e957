/*
 * Timer task whose run forwards each tick to the owner's onPollTimer and keeps no state.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class FirmwarePollTask extends TimerTask {

    final AttachmentController owner;

    FirmwarePollTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.onPollTimer();
    }
}

/*
 * When the timer fires, it first disconnects the owner and then reports onConnectFailed through
 * the owner's callbacks.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class StopAndResetTask extends TimerTask {

    final AttachmentController owner;

    StopAndResetTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.disconnect();

        owner.callbacks.onConnectFailed();
    }
}

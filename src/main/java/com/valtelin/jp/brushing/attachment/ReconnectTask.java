/*
 * Timer task that asks the owning controller to checkHealth on each run.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {

    final AttachmentController owner;

    ReconnectTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        owner.checkHealth();
    }
}

/*
 * Any run logs a streaming no-response message and disconnects the owner. Unlike the battery
 * check, it tests no counter, so firing alone means failure.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.TimerTask;

class StreamingHealthCheckTask extends TimerTask {

    final AttachmentController owner;

    StreamingHealthCheckTask(final AttachmentController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        AppLogger.log("Attachment", "HEALTHCHECK:Streaming is No Response...");
        owner.disconnect();
    }
}

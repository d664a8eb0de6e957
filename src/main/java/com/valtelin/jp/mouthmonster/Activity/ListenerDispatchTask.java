package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.brushing.attachment.AttachmentController;

/**
 * Notifies listeners to launch the game with the given attachment.
 */
class ListenerDispatchTask implements Runnable {
    final HomeActivity activity;
    final AttachmentController payload;

    /**
     * Constructor.
     *
     * @param activity HomeActivity instance
     * @param payload AttachmentController instance
     */
    ListenerDispatchTask(final HomeActivity activity, final AttachmentController payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every listener gets the same controller, which is held from construction rather than
        // read from the activity when run.
        for (int k : activity.listeners.keySet()) {
            activity.listeners.get(k).onLaunchGame(this.payload);
        }
    }
}

package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.brushing.attachment.AttachmentController;

/**
 * Home screen callbacks. HomeActivity keeps implementations in its listeners map, keyed by int,
 * and the Runnable tasks in this package call every entry.
 */
public interface HomeLifecycleListener {
    /**
     * Sent when the Home View is starting.
     */
    void onHomeStart();

    /**
     * Sent when the Home View is stopping.
     */
    void onHomeStop();

    /**
     * Sent when the Home View is hidden.
     */
    void onHomeHide();

    /**
     * Sent when the Home View is shown.
     */
    void onHomeShow();

    /**
     * Sent to launch the game.
     * @param attachmentController AttachmentController instance.
     */
    void onLaunchGame(AttachmentController attachmentController);

    /**
     * Sent with updated attachment data.
     * @param attachmentController AttachmentController instance.
     */
    void onSessionUpdate(AttachmentController attachmentController);
}

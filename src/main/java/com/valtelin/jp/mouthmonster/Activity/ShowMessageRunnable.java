/*
 * Shows the error alert for a message key on the UI thread, first dismissing any firmware upload
 * progress. The button listener is read from activity.retryListener when this runs, not when it is
 * posted.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class ShowMessageRunnable implements Runnable {

    final HomeActivity activity;

    final String message;

    ShowMessageRunnable(HomeActivity homeActivity, String message) {
        activity = homeActivity;
        this.message = message;
    }

    public void run() {
        FirmwareUploader.getInstance().dismiss();

        AlertUtils.showAlert(activity.activity, message, activity.retryListener, null);
    }
}

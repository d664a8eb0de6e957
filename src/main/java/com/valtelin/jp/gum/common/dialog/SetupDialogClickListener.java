/*
 * Handles the first button of the alert raised in onStatusChanged, using the delay taken from that
 * status. Above 20, it shows the firmware progress dialog and runs the download task on a new
 * thread. Otherwise it shows another alert whose click finishes the activity.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class SetupDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Read by ExecuteTaskRunnable to reach the fragment's download task.
     */
    final ElreBexFragment fragment;
    private final int delay;

    SetupDialogClickListener(ElreBexFragment fragment, int delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: a delay of 21 starts the download, while 20 or 5 shows the finishing alert.
        if (delay > 20) {
            Thread th = new Thread(new ExecuteTaskRunnable(this));
            FirmwareUploader.getInstance().showProgress(ElreBexFragment.activity);
            th.start();
        } else {
            AlertUtils.showAlert(ElreBexFragment.activity, "10", new FinishDialogClickListener(this), null);
        }
    }
}

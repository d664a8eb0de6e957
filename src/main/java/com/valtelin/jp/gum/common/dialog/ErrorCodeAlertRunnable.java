/*
 * Dismisses the firmware uploader and shows an alert with the stored message on the activity held
 * in ElreBexFragment.activity; the alert's button calls startSession on the owner.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class ErrorCodeAlertRunnable implements Runnable {

    final ElreBexFragment owner;
    final String message;

    ErrorCodeAlertRunnable(ElreBexFragment owner, String message) {

        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        FirmwareUploader.getInstance().dismiss();

        AlertUtils.showAlert(ElreBexFragment.activity, this.message, new ErrorCodeAlertClickListener(this), null);
    }
}

/*
 * Handles a button of alert 9 from onStatusChanged and chooses by the status code it was given.
 * Above 20, the firmware is downloaded on a new thread; otherwise alert 10 is shown and its button
 * closes the activity. For example, code 21 downloads and code 20 does not.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class UpdateDialogListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    final int code;

    UpdateDialogListener(HomeActivity homeActivity, int code) {

        activity = homeActivity;
        this.code = code;
    }

    public void onClick(DialogInterface dialog, int which) {

        if (code > 20) {

            Thread thread = new Thread(new FirmwareUploadRunnable(this));

            // The progress display is shown here, on the dialog's thread, before the worker thread
            // starts the download.
            FirmwareUploader.getInstance().showProgress((Activity) activity.context);

            thread.start();

        } else {

            //メッセージ表示
            AlertUtils.showAlert((Activity) activity.context, "10", new FinishOnClickListener(this), null);
        }
    }
}

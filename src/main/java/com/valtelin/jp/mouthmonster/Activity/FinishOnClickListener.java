/*
 * Button handler for alert 10, which UpdateDialogListener shows when the update code is 20 or
 * less; clicking it finishes the home activity through its context.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogListener listener;

    FinishOnClickListener(UpdateDialogListener updateListener) {

        listener = updateListener;
    }

    public void onClick(DialogInterface dialog, int which) {

        ((Activity) listener.activity.context).finish();
    }
}

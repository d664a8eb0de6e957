/*
 * Button handler for the error alert; it restarts the session on the owner reached through the
 * runnable that built it.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

class ErrorCodeAlertClickListener implements DialogInterface.OnClickListener {

    final ErrorCodeAlertRunnable parent;

    ErrorCodeAlertClickListener(ErrorCodeAlertRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.startSession();
    }
}

/*
 * Handles a click on the alert that ShowDialogRunnable shows. It asks ConnectionManager to connect
 * through the fragment's static activity, with a callback that restarts the session on success.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.ConnectionManager;

class ConnectDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Read by ConnectDialogConnectionListener to reach the fragment through the runnable.
     */
    final ShowDialogRunnable runnable;

    ConnectDialogClickListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { // 接続
        ConnectionManager.getInstance().connect(ElreBexFragment.activity, new ConnectDialogConnectionListener(this));
    }
}

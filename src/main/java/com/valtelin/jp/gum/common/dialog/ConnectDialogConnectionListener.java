/*
 * Receives the result of the connect started by the dialog click. On success it goes from the
 * click listener to the runnable to the fragment and calls startSession; a cancel does nothing.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class ConnectDialogConnectionListener implements ConnectionListener {
    private final ConnectDialogClickListener connectDialogClickListener;

    ConnectDialogConnectionListener(ConnectDialogClickListener connectDialogClickListener) {
        this.connectDialogClickListener = connectDialogClickListener;
    }

    @Override
    public void onSuccess() {
        connectDialogClickListener.runnable.fragment.startSession();
    }

    @Override
    public void onCancel() {
    }
}

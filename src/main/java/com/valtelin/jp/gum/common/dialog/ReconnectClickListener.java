/*
 * Forwards a reconnect tap to the not-connected dialog's callback, which must already be set since
 * it is not null-checked.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener {
    final NotConnectDialogFragment fragment;

    ReconnectClickListener(NotConnectDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.callback.onReconnect();
    }
}

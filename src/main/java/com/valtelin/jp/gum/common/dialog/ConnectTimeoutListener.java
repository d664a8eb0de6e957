/*
 * Connection callback used by onReset's new connect attempt: success calls startSession on the
 * fragment, and a cancel is ignored.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class ConnectTimeoutListener implements ConnectionListener {
    private final ElreBexFragment fragment;

    ConnectTimeoutListener(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.startSession();
    }

    @Override
    public void onCancel() {
    }
}

/*
 * Connection callback used by onConnectFailed's retry: success restarts the fragment's session
 * through startSession, and a cancel leaves everything unchanged.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class ConnectFailListener implements ConnectionListener {
    private final ElreBexFragment fragment;

    ConnectFailListener(ElreBexFragment fragment) {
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

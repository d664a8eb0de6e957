/*
 * Connection callback used when onResume retries after a failed connect. Success refreshes the
 * home activity's state, and cancel posts ListenerDisconnectRunnable so every listener is told
 * onHomeShow on the UI thread.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class RefreshListener implements ConnectionListener {

    /**
     * HomeActivity.
     */
    final HomeActivity activity;

    /**
     * コンストラクタ.
     */
    RefreshListener(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    @Override
    public void onSuccess() {
        activity.refreshState();
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new ListenerDisconnectRunnable(this));
    }
}

/*
 * Connection callback for onConnectFailed's immediate retry. Success refreshes the home activity's
 * state, and cancel posts FragmentSwapTask with this listener to the UI thread.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class RefreshCallbackListener implements ConnectionListener {

    final HomeActivity activity;

    RefreshCallbackListener(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    @Override
    public void onSuccess() {
        activity.refreshState();
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new FragmentSwapTask(this));
    }
}

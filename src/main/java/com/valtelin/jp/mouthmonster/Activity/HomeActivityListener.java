package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

/**
 * Refreshes the activity or notifies its listeners on callbacks.
 */
class HomeActivityListener implements ConnectionListener {
    final HomeActivity activity;

    /**
     * Constructor.
     *
     * @param activity HomeActivity instance.
     */
    HomeActivityListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.refreshState();
    }

    @Override
    public void onCancel() {
        // A cancelled connection only re-sends onHomeShow to every listener; the state is
        // refreshed only on success.
        for (int k: activity.listeners.keySet()) {
            activity.listeners.get(k).onHomeShow();
        }
    }
}

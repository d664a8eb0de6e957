/*
 * Handles the device list's scan timeout. Nothing happens once the activity is finishing.
 * Otherwise any other pending timeout post is removed, and a running scan is stopped and followed
 * by a ConnectionManager connect whose success starts a new scan.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.Logger;

class DeviceListTimeoutRunnable implements Runnable {
    final DeviceListViewActivity activity;

    DeviceListTimeoutRunnable(DeviceListViewActivity deviceListViewActivity) {
        activity = deviceListViewActivity;
    }

    @Override
    public void run() {
        if (activity.activity.isFinishing()) {
            return;
        }
        // Removing timeoutTask first keeps a second queued copy of the timeout from running after
        // this one.
        activity.handler.removeCallbacks(activity.timeoutTask);
        Logger.logInfo("time out");
        if (activity.scanning) {
            activity.deviceConnection.stopScan();
            ConnectionManager.getInstance().connect(activity.activity, new DeviceListTimeoutCallback(this));
        }
    }
}

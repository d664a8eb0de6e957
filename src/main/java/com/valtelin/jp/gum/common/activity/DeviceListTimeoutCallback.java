/*
 * Restarts the device scan after the timeout runnable's reconnect through ConnectionManager
 * succeeds. A cancelled reconnect leaves scanning stopped.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class DeviceListTimeoutCallback implements ConnectionListener {
    final DeviceListTimeoutRunnable timeoutRunnable;

    DeviceListTimeoutCallback(DeviceListTimeoutRunnable deviceListTimeoutRunnable) {
        timeoutRunnable = deviceListTimeoutRunnable;
    }

    @Override
    public void onSuccess() {
        timeoutRunnable.activity.startScan();
    }

    @Override
    public void onCancel() {
    }
}

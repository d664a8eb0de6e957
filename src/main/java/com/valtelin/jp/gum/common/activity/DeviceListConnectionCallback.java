/*
 * Restarts the device scan once ConnectionManager reports a successful connect. A cancelled
 * connect is ignored, so no new scan is started then.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

class DeviceListConnectionCallback implements ConnectionListener {
    final DeviceListViewActivity activity;

    DeviceListConnectionCallback(DeviceListViewActivity deviceListViewActivity) {
        activity = deviceListViewActivity;
    }

    @Override
    public void onSuccess() {
        activity.startScan();
    }

    @Override
    public void onCancel() {
    }
}

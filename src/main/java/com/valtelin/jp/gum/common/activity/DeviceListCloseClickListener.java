/*
 * Closes the device list activity when the close view is clicked, without setting a result here.
 */
package com.valtelin.jp.gum.common.activity;

import android.view.View;

class DeviceListCloseClickListener implements View.OnClickListener {
    final DeviceListViewActivity activity;

    DeviceListCloseClickListener(DeviceListViewActivity deviceListViewActivity) {
        activity = deviceListViewActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

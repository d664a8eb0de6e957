/*
 * Adds one discovered attachment's name, address text and signal strength to the device list
 * adapter. It then redraws the list when the list view exists.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.brushing.attachment.AttachmentController;

class DeviceListAttachmentRunnable implements Runnable {
    final DeviceListViewActivity activity;
    final AttachmentController attachment;

    DeviceListAttachmentRunnable(DeviceListViewActivity deviceListViewActivity, AttachmentController attachment) {
        activity = deviceListViewActivity;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        activity.adapter.addDevice(attachment.name, attachment.address.toString(), attachment.rssi);
        if(activity.listView != null) {
            activity.listView.invalidateViews();
        }
    }
}

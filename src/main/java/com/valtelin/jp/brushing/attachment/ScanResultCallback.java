/*
 * Lollipop-and-later scan callback that turns each single result into an AttachmentController with
 * an id and signal strength and passes it to the manager. It applies no name check; the manager's
 * scan filter on the service UUID limits results.
 */
package com.valtelin.jp.brushing.attachment;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import java.util.List;
import java.util.UUID;

class ScanResultCallback extends ScanCallback {
    final AttachmentManager manager;

    ScanResultCallback(AttachmentManager manager) {
        this.manager = manager;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        AttachmentController attachment = new AttachmentController(result.getDevice());
        // Same id derivation as the legacy callback: a name-based UUID of the record bytes, equal
        // for identical advertisements.
        attachment.deviceId = UUID.nameUUIDFromBytes(result.getScanRecord().getBytes());
        attachment.rssi = result.getRssi();
        manager.addFoundAttachment(attachment);
    }

    @Override
    public void onScanFailed(int errorCode) {
        AppLogger.log("Manager", "onScanFailed -> errorCode:" + errorCode);
    }

    @Override
    public void onBatchScanResults(List results) {
    }
}

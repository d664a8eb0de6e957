/*
 * Scan callback for platforms below Lollipop: it keeps only named devices whose name contains a
 * fixed marker, wraps each in an AttachmentController and hands it to the manager, which reports
 * each id once.
 */
package com.valtelin.jp.brushing.attachment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.UUID;

@SuppressWarnings("deprecation")
class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
    final AttachmentManager manager;

    LegacyScanCallback(AttachmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if ( device.getName() == null) {
            return;
        }
        if( device.getName().indexOf("GUMPLAY") < 0 ) {
            return;
        }

        AttachmentController attachment = new AttachmentController(device);
        // A name-based UUID of the raw scan record, so identical advertisement bytes give the same
        // id for de-duplication.
        attachment.deviceId = UUID.nameUUIDFromBytes(scanRecord);
        attachment.rssi = rssi;
        manager.addFoundAttachment(attachment);
    }

}

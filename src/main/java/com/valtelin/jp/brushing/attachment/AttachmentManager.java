package com.valtelin.jp.brushing.attachment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Manages scanning for, connecting to and disconnecting from attachments.
 *
 */
@SuppressWarnings("unused")
public class AttachmentManager {
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback legacyScanCallback;
    private ScanListener scanListener;
    private AttachmentCallbacks gattListener;
    AttachmentListener listener;

    AttachmentController connectedAttachment;

    /**
     * Picks between the legacy scan API and the android.bluetooth.le scanner; chooseScanCallback,
     * startScan and stopScan must use the same test.
     */
    private final int lollipopSdk = Build.VERSION_CODES.LOLLIPOP;

    private ArrayList foundAttachments = new ArrayList();

    /**
     * Constructs the object.
     *
     * @param context The current application context.
     */
    public AttachmentManager(Context context) {
        connectedAttachment = null;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Only the callback for the running platform's scan API is created, so the other one stays
        // null.
        chooseScanCallback();
    }

    /**
     * A new callback object is made on every connect. It reads manager.connectedAttachment, so
     * that field must be set first.
     */
    private void connectGatt(Context context) {
        AppLogger.log("Manager", "connectAttachmentToGatt");
        gattListener = new AttachmentGattListener(this);
        connectedAttachment.connect(context, gattListener);
    }

    /**
     * Entries are compared by deviceId string, so each id reaches the scan listener once until
     * clearFoundAttachments. The id comes from the advertisement bytes, so a device whose
     * advertisement changes shows up again.
     */
    void addFoundAttachment(AttachmentController attachment) {
        boolean add = true;
        for (Object found : foundAttachments) {
            if (attachment.deviceId.toString().equals(((AttachmentController) found).deviceId.toString())) {
                add = false;
                break;
            }
        }
        if (add) {
            foundAttachments.add(attachment);
            scanListener.onAttachmentFound(attachment);
        }
    }

    private void chooseScanCallback() {
        if (Build.VERSION.SDK_INT < lollipopSdk) {
            legacyScanCallback = new LegacyScanCallback(this);
        } else {
            scanCallback = new ScanResultCallback(this);
        }
    }

    /**
     * Stops an in progress scan. See {@link AttachmentManager#startScan(ScanListener)}.
     */
    public void stopScan() {
        AppLogger.log("Manager", "stopScan");
        if (Build.VERSION.SDK_INT < lollipopSdk) {
            AppLogger.log("Manager", "bluetoothAdapter.stopLeScan");
            if (legacyScanCallback != null) {
                bluetoothAdapter.stopLeScan(legacyScanCallback);
            }
        } else {
            AppLogger.log("Manager", "bluetoothLeScanner.stopScan");
            // leScanner stays null until startScan runs on API 21+, and also when Bluetooth is
            // off.
            if (scanCallback != null && leScanner != null) {
                leScanner.stopScan(scanCallback);
            }
        }
    }


    /**
     * Searches for nearby attachments that are available for connection. The {@code scanListener} will be called
     * when an attachment is found, then stoppage is explicitly performed by calling {@link #stopScan()}.
     *
     * @param scanListener The scan listener that will be notified when an attachment is found during scanning.
     */
    public void startScan(ScanListener scanListener) {
        AppLogger.log("Manager", "startScan");
        // Replaces any earlier listener; later results go only to this one.
        this.scanListener = scanListener;
        // Only the API 21+ path filters by this service UUID; the legacy path relies on the name
        // check in LegacyScanCallback.
        UUID serviceUuid = UUID.fromString("A65AD130-0E8F-11E5-B98B-90B6869D90EC");
        if (Build.VERSION.SDK_INT < lollipopSdk) {
            bluetoothAdapter.startLeScan(legacyScanCallback);
        } else {
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter serviceFilter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(serviceUuid))
                    .build();
            filters.add(serviceFilter);
            leScanner = bluetoothAdapter.getBluetoothLeScanner();

            ScanSettings settings = new ScanSettings.Builder().build();

            // Bluetooth がオフのときはスキャナがない（何も見つからない）
            if (leScanner != null) {
                leScanner.startScan(filters, settings, scanCallback);
            }
        }
    }


    /**
     * Enable or disable console logging.
     *
     * @param enabled Set to {@code true} to allow output, {@code false} to suppress output.
     */
    public void setLogEnabled(boolean enabled) {
        // The flag is static, so this affects logging for every manager instance.
        AppLogger.enabled = enabled;
    }


    /**
     * Initiates the connection process with the given attachment. The attachment must be found via {@link
     * #startScan(ScanListener)} prior to calling this method.
     *
     * @param id       The id of the attachment, compared with the address of each found attachment's device.
     * @param context  The context for the main application.
     * @param listener The attachment listener that receives notifications for the attachment.
     * @return true if connection was initiated, otherwise false.
     */
    public boolean connect(String id, final Context context, AttachmentListener listener) {
        // The listener is replaced even when no attachment matches and false is returned.
        this.listener = listener;
        boolean attachmentConnected = false;

        if (foundAttachments != null) {
            // The first found attachment whose device address equals id wins. With no match,
            // connectedAttachment keeps its earlier value.
            for (Object found : foundAttachments) {
                AttachmentController attachment = (AttachmentController) found;
                if (id.equals(attachment.device.getAddress())) {
                    connectedAttachment = attachment;
                    break;
                }
            }
        }

        // an earlier attachment is connected again only when it is the one asked for
        if (connectedAttachment != null && id.equals(connectedAttachment.device.getAddress())) {
            // Scanning stops before the GATT connection starts, so no more found callbacks arrive
            // during it.
            stopScan();

            connectGatt(context);
            attachmentConnected = true;
        }

        // true means only that connecting began; success or failure comes later through the
        // listener.
        return attachmentConnected;
    }

    /**
     * After clearing, devices already reported are reported again by the next scan.
     */
    public void clearFoundAttachments() {
        foundAttachments.clear();
    }

    /**
     * Initiates attachment disconnection. This will trigger the {@link AttachmentListener#onAttachmentDisconnected}
     * callback once the attachment has disconnected.
     */
    public void disconnectAttachment() {
        AppLogger.log("Manager", "disconnectAttachment");

        // Does nothing when no attachment is connected. AttachmentGattListener.onDisconnected
        // clears the field and notifies the listener.
        if (connectedAttachment != null) {
            connectedAttachment.disconnect();
        }
    }
}

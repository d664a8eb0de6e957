/*
 * Owns the single Bluetooth connection to a brushing attachment for the whole app and relays its
 * events to registered GumApplicationListener objects. connectAttachment tries a saved device
 * name, then each Bluetooth id of the stored current user, and finally a scan with a 10 second
 * timeout; onAttachmentFound connects to the first match. The attachment callbacks then follow in
 * order: onAttachmentConnected, onResult, and a firmware check answered by onSuccess or onFailure,
 * which tells listeners whether the attachment is ready or needs updating. A disconnect triggers a
 * reconnect unless disconnectAttachment has cleared shouldReconnect. Firmware uploads report
 * progress and errors through the same listener map.
 */
package com.valtelin.jp.gum.common.application;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.valtelin.jp.brushing.attachment.AngleListener;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.brushing.attachment.AttachmentListener;
import com.valtelin.jp.brushing.attachment.AttachmentManager;
import com.valtelin.jp.brushing.sdk.attachment.FirmwareLoadStatus;
import com.valtelin.jp.brushing.attachment.ProgressListener;
import com.valtelin.jp.brushing.attachment.ResultListener;
import com.valtelin.jp.brushing.attachment.ScanListener;
import com.valtelin.jp.gum.network.ApiClient;
import com.valtelin.jp.gum.network.ResultCallback;
import com.valtelin.jp.gum.common.AttrIds;
import com.valtelin.jp.gum.common.app.ForegroundTracker;
import com.valtelin.jp.gum.common.app.CrashHandler;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.MapFactory;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.VersionCheck;
import com.valtelin.jp.gum.common.pojo.user.info.Device;
import com.valtelin.jp.gum.common.pojo.user.info.User;

import net.danlew.android.joda.JodaTimeAndroid;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class GumApplication extends Application implements AttachmentListener, ScanListener, ResultListener, ProgressListener, AngleListener, ResultCallback {
    public Activity activity;
    public Fragment fragment;
    public boolean isLocked = false;
    public boolean isPaused;
    public boolean isBusy;
    public boolean isHomeRequested;

    public boolean isVersionChecked;
    public boolean isConnecting = false;
    public int connectAttempts = 0;
    public boolean isFirmwareFailed = false;
    public boolean isFirstLaunch = true;
    public boolean isUpdateRequired = false;
    public boolean isMaintenance = false;
    public boolean isPinned = false;
    public boolean isOffline = false;
    public String statusText = "";
    public boolean isForeground = false;
    public boolean isDebugMode;
    public boolean isAuthenticated = false;
    public int errorCount = 0;
    public boolean isTimeoutEnabled = false;
    public String connectionState = "NONE";
    public boolean autoConnect;
    public boolean isUpgraded = false;
    public String lastMessage;
    public boolean isDialogShown;
    /**
     * Set in onAttachmentConnected and not cleared on disconnect. Streaming, firmware upload,
     * onResult and the version check all read it, so it is null until the first connection.
     */
    private AttachmentController connectedAttachment;
    public boolean isStreamingEnabled;
    public boolean isFirmwareUpdating;
    public boolean isScanning;
    public boolean isReady;
    public int retryCount;
    public boolean isSettingsOpen;
    public AttachmentController attachment;
    private final String emptyTag = "";
    private ApiClient dataManager;
    private String firmwareVersion;
    private String hardwareVersion;
    private String deviceName;
    /**
     * Reset on every disconnect. isStreamingActive reports streaming only while connected is also
     * true.
     */
    private volatile boolean isStreaming;
    /**
     * Read by onAttachmentDisconnected to decide on an automatic reconnect. disconnectAttachment
     * sets it false, and only setShouldReconnect turns it back on.
     */
    private volatile boolean shouldReconnect = true;
    /**
     * Created when the application object is constructed, so it posts to the looper of that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Posted 10000 ms after connectAttachment starts a scan, and removed when a connection
     * succeeds or fails. It therefore runs only if neither outcome arrives within that time.
     */
    Runnable timeoutRunnable = new GumApplicationResetRunnable(this);
    private AttachmentManager attachmentManager;
    private PreferenceStore preferences;
    /**
     * Listeners are keyed by their hashCode, and every broadcast loop looks each one up again by
     * that key. The map is shared with GumApplicationResetRunnable.
     */
    protected final Map listeners = MapFactory.createMap();
    /**
     * Set only by onResult and enterDebugMode. Cleared on disconnect, on a failed connect, before
     * a new scan and when a firmware upload starts.
     */
    private volatile boolean connected;
    /**
     * Keeps connectAttachment from starting a second attempt. It is package-private so the reset
     * runnable can clear it.
     */
    volatile boolean isConnectingAttachment = false;
    /**
     * True between onAttachmentConnected and onResult, so a disconnect in that window is handled
     * as a failed connection instead of a reconnect.
     */
    private volatile boolean isReconnecting = false;
    /**
     * While true, onFirmwareProgress does not forward plain progress values. consumeUploadFlag
     * reads and clears it.
     */
    private volatile boolean isDisconnectPending = false;
    /**
     * Lets onAttachmentFound act on only one discovery per scan. connectAttachment resets it just
     * before startScan.
     */
    private boolean isDiscoveryHandled = false;

    public GumApplication() {
        connected = false;
        isStreaming = false;
    }

    /**
     * Returns true only when a default adapter exists and is enabled. If the adapter exists but is
     * off, each listener gets onDisconnected before false is returned. With no adapter, false is
     * returned without notifying anyone.
     */
    private boolean checkBluetoothEnabled() {
        boolean enabled = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                Logger.logDebug("enableBluetooth1:true");
                enabled = true;
            } else {
                Integer integer;
                // The listener call sits in the for loop's update clause, so it runs right after
                // the body reads each key. The other broadcast loops below use the same shape.
                for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onDisconnected()) {
                    integer = (Integer) iterator.next();
                }
                Logger.logDebug("enableBluetooth2:false");
            }
        } else {
            Logger.logDebug("enableBluetooth3:false");
        }
        return enabled;
    }

    /**
     * Chooses the message from connectedAttachment.firmwareStatus rather than from progress. A
     * finished upload sends progress -1 to every listener and a failed one sends error code "11".
     * Any other status forwards the raw progress unless a disconnect during the upload is pending.
     */
    @Override
    public void onFirmwareProgress(float progress) {
        Logger.logInfo("didGetFirmwareUploadResult:" + connectedAttachment.firmwareStatus);
        Integer integer;
        if (connectedAttachment.firmwareStatus.equals(FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_SUCCESS_UPLOADING)) {
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                integer = (Integer) iterator.next();
                ((GumApplicationListener) listeners.get(integer.intValue())).onProgress(-1F);
            }

            Logger.logInfo("didGetFirmwareUploadResult finish");
        } else if (connectedAttachment.firmwareStatus.equals(FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_FAILD_UPLOADING)) {
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                integer = (Integer) iterator.next();
                ((GumApplicationListener) listeners.get(integer.intValue())).onErrorCode("11");
            }

        } else if (!isDisconnectPending) {
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                integer = (Integer) iterator.next();
                ((GumApplicationListener) listeners.get(integer.intValue())).onProgress(progress);
            }

        }
    }

    /**
     * Connects to the first discovered attachment whose name equals deviceName. When deviceName is
     * empty, it adopts the first attachment found and connects to that. Both branches set
     * isDiscoveryHandled and stop the scan before connecting, so later discoveries in the same
     * scan are ignored.
     */
    @Override
    public void onAttachmentFound(AttachmentController attachmentController) {
        Logger.logDebug(String.format("didDiscoverNewAttachment name = %s", attachmentController.name));
        if (attachmentController.name.equals(deviceName) && !isDiscoveryHandled) {
            isDiscoveryHandled = true;
            if (attachmentManager != null) {
                attachmentManager.stopScan();
                attachmentManager.connect(deviceName, this, this);
            }
        }
        // Example: deviceName "" and a first discovery named "A1" give deviceName "A1" and a
        // connect by that name. A second discovery named "B2" then does nothing, because
        // isDiscoveryHandled is already true.
        if ("".equals(deviceName) && !isDiscoveryHandled) {
            isDiscoveryHandled = true;
            deviceName = attachmentController.name;
            if (attachmentManager != null) {
                attachmentManager.stopScan();
                attachmentManager.connect(deviceName, this, this);
            }
        }
    }

    /**
     * A listener whose hashCode is already a key is not added, so the first object registered
     * under a key stays.
     */
    public void addListener(GumApplicationListener listener) {
        Logger.logInfo("add:" + listener.hashCode());
        if (!listeners.containsKey(listener.hashCode()))
            listeners.put(listener.hashCode(), listener);
    }

    public void setShouldReconnect(boolean reconnect) {
        shouldReconnect = reconnect;
    }

    /**
     * Returns the pending-disconnect flag and clears it, so a second call returns false until
     * another disconnect happens during an upload.
     */
    public boolean consumeUploadFlag() {
        boolean pending = isDisconnectPending;
        isDisconnectPending = false;
        return pending;
    }

    /**
     * Answer to the getFirmware request made in onResult. When isNewest is anything but 1,
     * streaming and the connecting flag are cleared, and each listener gets onStatusChanged with
     * the returned URL and the attachment's battery level. When it is 1, each listener gets
     * onAttachmentChanged with the connected attachment.
     */
    @Override
    public void onSuccess(String result) {
        Logger.logInfo(result);
        VersionCheck versionCheck = new VersionCheck();
        versionCheck.fromJson(result);
        Integer integer;
        Iterator iterator;
        if (1 != versionCheck.isNewest) {
            isStreaming = false;
            isConnectingAttachment = false;
            for (iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onStatusChanged(versionCheck.url, connectedAttachment.deviceState.batteryLevel)) {
                integer = (Integer) iterator.next();
            }
        } else {
            for (iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onAttachmentChanged(connectedAttachment)) {
                integer = (Integer) iterator.next();
            }

            isConnectingAttachment = false;
        }
    }

    /**
     * Null until an attachment has connected. It keeps returning the last attachment after a
     * disconnect.
     */
    public AttachmentController getAttachment() {
        return connectedAttachment;
    }

    /**
     * When the firmware check request fails, this resets ConnectionManager, sends error code "0"
     * to every listener, then drops the connection, which also turns off automatic reconnecting.
     */
    @Override
    public void onFailure(String error) {
        ConnectionManager.getInstance().reset();
        Integer integer;
        for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onErrorCode("0"))
            integer = (Integer) iterator.next();

        disconnectAttachment();
    }

    /**
     * Removes whatever entry has this hashCode as its key, the same key addListener used.
     */
    public void removeListener(GumApplicationListener listener) {
        Logger.logInfo("rem:" + listener.hashCode());
        listeners.remove(Integer.valueOf(listener.hashCode()));
    }

    /**
     * Handles the link-level connection only: connected stays false until onResult. It stores the
     * controller, stops scanning, cancels the scan timeout and registers this object for the
     * result callback that leads to onResult. A null controller changes nothing.
     */
    @Override
    public void onAttachmentConnected(AttachmentController attachmentController) {
        Logger.logDebug("didConnectAttachment");
        if (attachmentController != null) {
            connectedAttachment = attachmentController;
            if (attachmentManager != null) {
                attachmentManager.stopScan();
            }
            if (handler != null && timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            isReconnecting = true;
            connectedAttachment.setResultListener(this);
        }
    }

    /**
     * Tears down the current manager through disconnectAttachment, which also sets shouldReconnect
     * false. It then creates a fresh manager, keeps it and returns it.
     */
    public AttachmentManager createAttachmentManager() {
        disconnectAttachment();
        attachmentManager = new AttachmentManager(this);
        return attachmentManager;
    }

    /**
     * Starts the upload only when connected and the file opened, and every listener first gets
     * progress 0. Otherwise every listener gets error code "11" and the stream, if it opened, is
     * closed here. On success the open stream is handed to uploadFirmware.
     */
    public void startFirmwareUpload(String path) {
        BufferedInputStream firmwareStream = null;
        try {
            firmwareStream = new BufferedInputStream(new FileInputStream(path));
        } catch (IOException e) {
        }
        Integer integer;
        if (isConnected() && firmwareStream != null) {
            for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onProgress(0.0F))
                integer = (Integer) iterator.next();

            // Clearing connected makes isConnected and isStreamingActive report false for the
            // whole upload.
            connected = false;
            connectedAttachment.uploadFirmware(firmwareStream, this);
        } else {
            // 未接続またはファイルを開けない: 更新せずにエラーを通知する
            for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onErrorCode("11"))
                integer = (Integer) iterator.next();

            if (firmwareStream != null) {
                try {
                    firmwareStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Also called from onAttachmentDisconnected when the link drops before onResult. It clears
     * found attachments, both connection flags and the scan timeout, then sends onConnectFailed to
     * every listener. It makes no retry itself.
     */
    @Override
    public void onAttachmentConnectFailed(AttachmentController attachmentController) {
        Logger.logDebug("didFailToConnectAttachment");
        if (attachmentManager != null)
            attachmentManager.clearFoundAttachments();
        connected = false;
        isConnectingAttachment = false;
        if (handler != null && timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
        Integer integer;
        for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onConnectFailed())
            integer = (Integer) iterator.next();

    }

    /**
     * Created in onCreate and null before it.
     */
    public ApiClient getDataManager() {
        return dataManager;
    }

    /**
     * Reports error "11" if FirmwareUploader says an upload is running. If isReconnecting is set,
     * the drop is then treated as a failed connection. Otherwise, when reconnecting is allowed and
     * no attempt is running, listeners get onReconnecting and connectAttachment is called.
     * Example: after disconnectAttachment, shouldReconnect is false and isConnectingAttachment is
     * false, so no branch reconnects.
     */
    @Override
    public void onAttachmentDisconnected(AttachmentController attachmentController) {
        Logger.logDebug("didDisconnectAttachment mIsReconnect => " + shouldReconnect);
        connected = false;
        isStreaming = false;
        if (FirmwareUploader.getInstance().isUploading()) {
            // The flag is raised while the error is reported so a listener can read it through consumeUploadFlag().
            isDisconnectPending = true;
            Iterator iterator = listeners.keySet().iterator();
            while (iterator.hasNext()) {
                Integer integer = (Integer) iterator.next();
                ((GumApplicationListener) listeners.get(integer.intValue())).onErrorCode("11");
                isDisconnectPending = false;
            }

        }
        if (isReconnecting) {
            isReconnecting = false;
            onAttachmentConnectFailed(attachmentController);
        } else if (shouldReconnect && !isConnectingAttachment) {
            Integer integer;
            for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onReconnecting())
                integer = (Integer) iterator.next();

            connectAttachment();
        }
    }

    /**
     * isStreaming is set even when no attachment is stored, but isStreamingActive also needs
     * connected before it reports true.
     */
    public void startStreaming() {
        Logger.logDebug("startStreaming => " + connectedAttachment);
        if (connectedAttachment != null) {
            connectedAttachment.startStreaming();
            connectedAttachment.setProgressListener(this);
        }
        isStreaming = true;
    }

    public void stopStreaming() {
        Logger.logDebug("stopStreaming");
        if (connectedAttachment != null)
            connectedAttachment.stopStreaming();
        isStreaming = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * True only when both connected and isStreaming are set.
     */
    public boolean isStreamingActive() {
        return connected && isStreaming;
    }

    /**
     * Reloads deviceName from preferences on every call. In the background or during maintenance
     * it disconnects instead. Otherwise, with Bluetooth on and no attempt running or connection
     * held, it tries in order: the saved name, each non-empty bluetoothId of the stored current
     * user's devices, and finally a scan whose results go to onAttachmentFound.
     */
    public void connectAttachment() {
        deviceName = (String) preferences.get("device_name", "");

        Logger.logDebug("mDeviceName:" + deviceName);
        Logger.logDebug("mIsConnecting:" + isConnectingAttachment);
        Logger.logDebug("mIsConnect:" + connected);
        if (ForegroundTracker.isBackground() || isMaintenance) {
            disconnectAttachment();
        } else {
            // checkBluetoothEnabled runs first, so its onDisconnected notifications happen even
            // when an attempt is already running or a connection is held.
            if (checkBluetoothEnabled() && !isConnectingAttachment && !connected) {
                isConnectingAttachment = true;
                if (attachmentManager == null) {
                    attachmentManager = new AttachmentManager(this);
                }
                if (!deviceName.equals("")) {
                    Logger.logDebug("mDeviceName:" + deviceName);
                    // A true return leaves the rest to the attachment callbacks, and the
                    // connecting flag is cleared at once.
                    if (attachmentManager.connect(deviceName, this, this)) {
                        Logger.logDebug("connect#connectAttachmentByName");
                        isConnectingAttachment = false;
                        return;
                    }
                }
                String currentUserJson = (String) preferences.get("api_current_user", "");

                if (!currentUserJson.equals("")) {
                    Logger.logDebug("userInfo:" + currentUserJson);
                    User currentUser = new User();
                    currentUser.fromJson(currentUserJson);
                    Device device;
                    for (Iterator iterator = currentUser.devices.iterator(); iterator.hasNext(); ) {
                        device = (Device) iterator.next();
                        // Example: with device_name empty and devices with ids "" and "A1", the
                        // first is skipped, deviceName becomes "A1" and a connect by "A1" is
                        // tried.
                        if (!device.bluetoothId.equals("")) {
                            Logger.logDebug("bluetoothId:" + device.bluetoothId);
                            // deviceName keeps this id even if connect returns false, so the scan
                            // below matches the last id tried.
                            deviceName = device.bluetoothId;
                            if (attachmentManager.connect(device.bluetoothId, this, this)) {
                                Logger.logDebug("connect#connectAttachmentByName");
                                isConnectingAttachment = false;
                                return;
                            }
                        }
                    }
                }
                Logger.logDebug("startScan");
                // Resetting isDiscoveryHandled lets the next discovery trigger a connect. Any
                // attachment the manager holds is dropped, and both flags are cleared before
                // scanning.
                isDiscoveryHandled = false;
                attachmentManager.disconnectAttachment();
                connected = false;
                isStreaming = false;
                attachmentManager.startScan(this);
                // Starts the 10 second timeout that GumApplicationResetRunnable handles.
                // isConnectingAttachment stays true until a connect callback or that runnable
                // clears it.
                handler.postDelayed(timeoutRunnable, 10000L);
            }
        }
    }

    /**
     * Drops the manager entirely, so the next connectAttachment creates a new one. It clears
     * shouldReconnect so a later disconnect callback does not reconnect. The stored attachment and
     * deviceName are kept.
     */
    public void disconnectAttachment() {
        Logger.logDebug("disconnect");
        if (attachmentManager != null) {
            attachmentManager.disconnectAttachment();
            attachmentManager = null;
        }
        shouldReconnect = false;
        connected = false;
        isStreaming = false;
        isConnectingAttachment = false;
    }

    /**
     * Final step of a connection. In the background or during maintenance it disconnects.
     * Otherwise it marks the connection up, saves the connected name so connectAttachment tries it
     * first next time, copies the attachment's versions and asks dataManager for firmware
     * information, answered in onSuccess or onFailure.
     */
    @Override
    public void onResult() {
        Logger.logDebug("didFinishPreparingToUse");
        if (ForegroundTracker.isBackground() || isMaintenance) {
            disconnectAttachment();
        } else {
            connected = true;
            isReconnecting = false;
            preferences.put("device_name", deviceName);
            firmwareVersion = connectedAttachment.info.firmwareVersion;
            hardwareVersion = connectedAttachment.info.hardwareVersion;
            dataManager.getFirmware(hardwareVersion, firmwareVersion, this);
        }
    }

    /**
     * Sends the stored attachment to every listener as onConnectionReady.
     */
    @Override
    public void onProgress() {
        Integer integer;
        for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onConnectionReady(connectedAttachment))
            integer = (Integer) iterator.next();

    }

    /**
     * Marks the connection up without any attachment callbacks. It then sends onAttachmentChanged
     * with the stored attachment, which is null if none ever connected.
     */
    public void enterDebugMode() {
        connected = true;
        Logger.logInfo("debug");
        Integer integer;
        for (Iterator iterator = listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) listeners.get(integer.intValue())).onAttachmentChanged(connectedAttachment))
            integer = (Integer) iterator.next();

    }

    /**
     * Called at the end of onCreate. onResult overwrites both values with the connected
     * attachment's versions.
     */
    public void setDefaultVersions() {
        firmwareVersion = "fragment_settings_version_noconnect";
        hardwareVersion = "fragment_settings_version_noconnect";
    }

    /**
     * Preferences, the attachment manager and the API client are created here before any
     * connection call. connectAttachment and onResult use them without null checks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        CalligraphyConfig.initDefault((new CalligraphyConfig.Builder()).setDefaultFontPath("fonts/Matryoshka-XS.ttf").setFontAttrId(AttrIds.fontPath).build());
        preferences = new PreferenceStore(this);
        attachmentManager = new AttachmentManager(this);
        dataManager = new ApiClient(this);
        dataManager.environment = AppUrls.DEFAULT_ENVIRONMENT;
        attachmentManager.setLogEnabled(false);
        AppUrls.setBaseUrl(dataManager.resolveBaseUrl());
        // Registers ForegroundTracker, whose isBackground state connectAttachment, onResult and
        // TopRedirectRunnable read.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // Replaces the default handler for uncaught exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
        setDefaultVersions();
    }

    @Override
    public void onTerminate() {
        Logger.logDebug("onTerminate");
        super.onTerminate();
        disconnectAttachment();
    }
}

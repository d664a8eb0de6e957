package com.valtelin.jp.brushing.attachment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valtelin.jp.brushing.sdk.attachment.FirmwareLoadStatus;
import com.valtelin.jp.core.check.model.CheckState;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A GUMPLAY attachment found by a scan. Connects over GATT, prepares the attachment for use, streams its
 * accelerometer data into the brushing state and uploads firmware.
 * <p>
 * Preparation: response notifications on, battery notifications on, battery and device information read,
 * then the handshake; {@link ResultListener#onResult()} follows its acknowledgement.
 *
 */
public class AttachmentController extends CheckState {

    // GATT layout (the service UUID is the one the scan filters on; command/response are this SDK's choice)
    public static final UUID SERVICE_UUID = UUID.fromString("A65AD130-0E8F-11E5-B98B-90B6869D90EC");
    public static final UUID COMMAND_UUID = UUID.fromString("A65AD131-0E8F-11E5-B98B-90B6869D90EC");
    public static final UUID RESPONSE_UUID = UUID.fromString("A65AD132-0E8F-11E5-B98B-90B6869D90EC");
    public static final UUID CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NAME_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private static final UUID[] INFO_UUIDS = {
            MODEL_NAME_UUID, SERIAL_NUMBER_UUID, FIRMWARE_REVISION_UUID, HARDWARE_REVISION_UUID };

    // timings (ms)
    static long prepareTimeout = 8000;
    static long streamTimeout = 5000;
    static long batteryCheckInterval = 20000;
    private static final long healthCheckDelay = 1000;
    private static final long statusPollInterval = 5000;
    private static final long sensorPollInterval = 16;
    private static final long firmwarePollInterval = 20;

    // 1秒あたりのサンプル数
    private static final float SAMPLE_RATE = 60.0F;
    // quality window: the last half second of motion
    private static final int QUALITY_WINDOW = 30;
    private static final float ACTIVE_LEVEL = 0.15F;
    private static final float STRONG_LEVEL = 2.0F;

    private static final int STATE_IDLE = 0;
    private static final int STATE_STREAMING = 1;
    private static final int STATE_CHECKING = 2;
    private static final int STATE_UPLOADING = 3;

    public BluetoothDevice device;
    public UUID deviceId;
    public String name;
    public String address;
    public int rssi;

    AttachmentCallbacks callbacks;
    int batteryInfoCount = 0;
    int lastBatteryInfoCount = 0;

    public DeviceInfo info = new DeviceInfo();
    public DeviceState deviceState = new DeviceState();
    public FirmwareLoadStatus firmwareStatus = FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_NONE;
    public BrushingTimer timer = new BrushingTimer();

    public Vector3 sensor = new Vector3();
    public Vector3 motion = new Vector3();
    public String area = "Unknown";
    public String jaw = "Unknown";
    public String surface = "Unknown";
    public int quality = 0;
    public boolean isActive = false;
    public boolean ready = false;
    public int mode = 0;
    public int playerTime = 0;

    private BluetoothGatt gatt;
    private final AttachmentGattCallback gattCallback;
    private BluetoothGattCharacteristic cmdChar;
    private BluetoothGattCharacteristic rspChar;
    private BluetoothGattCharacteristic batteryChar;

    private ResultListener resultListener;
    private ProgressListener progressListener;
    private AngleListener firmwareListener;

    private final MovingAverageFilter filter = new MovingAverageFilter();
    private final PositionDetector positionDetector = new PositionDetector();
    private final SampleList samples = new SampleList(this);
    private final ArrayList motionHistory = new ArrayList();
    private int unsafeCount = 0;

    private FirmwareImage firmware;
    private int groupCount = 0;
    private boolean waitingGroupAck = false;
    private boolean checksumSent = false;

    private final ArrayList writeQueue = new ArrayList();
    private boolean writeBusy = false;

    private Timer pollTimer;
    private TimerTask prepareTimeoutTask;
    private TimerTask streamCheckTask;
    private TimerTask batteryCheckTask;
    private TimerTask pollTask;

    private volatile int state = STATE_IDLE;
    private int prepareStep = 0;
    private boolean linked = false;
    private volatile boolean prepared = false;
    private boolean closing = false;

    public AttachmentController(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
        // the app passes this name to AttachmentManager#connect, which compares it with device.getAddress()
        this.name = device.getAddress();
        this.gattCallback = new AttachmentGattCallback(this);
    }

    /////////////////////////////////////////////////////////////////////////////
    // connection

    void connect(Context context, AttachmentCallbacks callbacks) {
        AppLogger.log("Attachment", "connect:" + address);
        this.callbacks = callbacks;

        synchronized (this) {
            linked = false;
            prepared = false;
            closing = false;
            state = STATE_IDLE;
            prepareStep = 0;
            pollTimer = new Timer("Attachment", true);
        }
        synchronized (writeQueue) {
            writeQueue.clear();
            writeBusy = false;
        }
        info.index = -1;

        prepareTimeoutTask = new StopAndResetTask(this);
        schedule(prepareTimeoutTask, prepareTimeout);

        try {
            gatt = device.connectGatt(context, false, gattCallback);
        } catch (SecurityException e) {
            AppLogger.log("Attachment", "connectGatt:" + e.toString());
        }
    }

    /**
     * Closes the link. A prepared attachment reports the loss through {@code callbacks.onDisconnected()}.
     */
    public void disconnect() {
        AppLogger.log("Attachment", "disconnect");
        boolean notify;
        BluetoothGatt g;
        synchronized (this) {
            notify = prepared;
            prepared = false;
            linked = false;
            closing = true;
            state = STATE_IDLE;
            g = gatt;
            gatt = null;
        }
        cancelTimers();

        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException e) {
                AppLogger.log("Attachment", "disconnect:" + e.toString());
            }
        }
        if (notify && callbacks != null) {
            // reported later, as the link's own callback would be
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onDisconnected();
                }
            });
        }
    }

    void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        AppLogger.log("Attachment", "onConnectionStateChange status:" + status + " state:" + newState);
        if (status == BluetoothGatt.GATT_SUCCESS && newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
            synchronized (this) {
                if (closing) {
                    return;
                }
                gatt = g;
                linked = true;
            }
            callbacks.onConnected();
            try {
                g.discoverServices();
            } catch (SecurityException e) {
                AppLogger.log("Attachment", "discoverServices:" + e.toString());
            }
        } else {
            synchronized (this) {
                if (closing || !linked) {
                    return;
                }
                linked = false;
                prepared = false;
                state = STATE_IDLE;
                gatt = null;
            }
            cancelTimers();
            try {
                g.close();
            } catch (SecurityException e) {
            }
            callbacks.onDisconnected();
        }
    }

    void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattService service = g.getService(SERVICE_UUID);
        if (service == null) {
            AppLogger.log("Attachment", "service not found");
            return;
        }
        cmdChar = service.getCharacteristic(COMMAND_UUID);
        rspChar = service.getCharacteristic(RESPONSE_UUID);

        BluetoothGattService batteryService = g.getService(BATTERY_SERVICE_UUID);
        batteryChar = batteryService != null ? batteryService.getCharacteristic(BATTERY_LEVEL_UUID) : null;

        prepareStep = 0;
        nextPreparation();
    }

    // 準備の各段階（終わるたびに次を呼ぶ）
    private void nextPreparation() {
        BluetoothGatt g = gatt;
        if (g == null) {
            return;
        }
        try {
            while (true) {
                int step = prepareStep++;
                if (step == 0) {
                    if (enableNotification(g, rspChar)) {
                        return;
                    }
                } else if (step == 1) {
                    if (enableNotification(g, batteryChar)) {
                        return;
                    }
                } else if (step == 2) {
                    if (batteryChar != null && g.readCharacteristic(batteryChar)) {
                        return;
                    }
                } else if (step < 3 + INFO_UUIDS.length) {
                    info.index = step - 3;
                    BluetoothGattService infoService = g.getService(DEVICE_INFO_SERVICE_UUID);
                    if (infoService != null) {
                        BluetoothGattCharacteristic ch = infoService.getCharacteristic(INFO_UUIDS[info.index]);
                        if (ch != null && g.readCharacteristic(ch)) {
                            return;
                        }
                    }
                } else {
                    enqueueWrite("DeviceCommand_HANDSHAKE", DeviceCommand.buildHandshakeCommand());
                    return;
                }
            }
        } catch (SecurityException e) {
            AppLogger.log("Attachment", "prepare:" + e.toString());
        }
    }

    private boolean enableNotification(BluetoothGatt g, BluetoothGattCharacteristic ch) {
        if (ch == null || !g.setCharacteristicNotification(ch, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CONFIG_DESCRIPTOR_UUID);
        if (descriptor == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return g.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return g.writeDescriptor(descriptor);
    }

    void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        if (!prepared) {
            nextPreparation();
        }
    }

    void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
            if (BATTERY_LEVEL_UUID.equals(ch.getUuid())) {
                onBatteryInfo(value);
            } else if (MODEL_NAME_UUID.equals(ch.getUuid())) {
                info.modelName = new String(value, Charset.forName("UTF-8"));
            } else if (SERIAL_NUMBER_UUID.equals(ch.getUuid())) {
                info.serialNumber = new String(value, Charset.forName("UTF-8"));
            } else if (FIRMWARE_REVISION_UUID.equals(ch.getUuid())) {
                info.firmwareVersion = new String(value, Charset.forName("UTF-8"));
            } else if (HARDWARE_REVISION_UUID.equals(ch.getUuid())) {
                info.hardwareVersion = new String(value, Charset.forName("UTF-8"));
            }
        }
        if (BATTERY_LEVEL_UUID.equals(ch.getUuid())) {
            releaseLink();
        }
        if (!prepared) {
            nextPreparation();
        }
    }

    void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
        releaseLink();
    }

    private void releaseLink() {
        synchronized (writeQueue) {
            writeBusy = false;
        }
        writeNext();
    }

    void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        if (BATTERY_LEVEL_UUID.equals(ch.getUuid())) {
            onBatteryInfo(value);
        } else if (RESPONSE_UUID.equals(ch.getUuid())) {
            onResponse(value);
        }
    }

    private void onBatteryInfo(byte[] value) {
        deviceState.batteryLevel = value[0] & 0xFF;
        batteryInfoCount++;
    }

    /////////////////////////////////////////////////////////////////////////////
    // responses

    private void onResponse(byte[] value) {
        // every notification comes here: no hex string when logging is off
        if (AppLogger.enabled) {
            AppLogger.logBytes("Attachment_RESPONSE", value);
        }
        SensorPacket packet = DeviceCommand.parseResponse(value);

        switch (packet.command) {
            case GPATTACHMENT_DEVICE_COMMAND_GET_ACCEL:
                if (packet.rawBytes != null && (state == STATE_STREAMING || state == STATE_CHECKING)) {
                    ArrayList list = DeviceCommand.parseAccelData(packet.rawBytes);
                    synchronized (samples) {
                        samples.addAll(list);
                        samples.changed = true;
                    }
                    armStreamCheck();
                }
                break;
            case GPATTACHMENT_DEVICE_COMMAND_STOP_ACCEL:
                if (!prepared && packet.resultCode == CommandResult.COMMAND_RESULT_SUCCESS.getValue()) {
                    onPrepared();
                }
                break;
            case GPATTACHMENT_DEVICE_COMMAND_START_ACCEL:
                if (packet.resultCode != CommandResult.COMMAND_RESULT_SUCCESS.getValue()) {
                    AppLogger.log("Attachment", "start accel failed:" + packet.resultCode);
                }
                break;
            case GPATTACHMENT_DEVICE_COMMAND_START_UPLOAD_FIRMWARE:
                if (packet.resultCode == CommandResult.COMMAND_RESULT_SUCCESS.getValue()) {
                    pollTask = new FirmwarePollTask(this);
                    scheduleAtFixedRate(pollTask, firmwarePollInterval);
                } else {
                    finishUpload(false);
                }
                break;
            case GPATTACHMENT_DEVICE_COMMAND_5PACKET_UPLOAD_FIRMWARE:
                if (state == STATE_UPLOADING) {
                    AppLogger.log("Attachment", "packets acknowledged:" + DeviceCommand.getPacketCount(value));
                    groupCount = 0;
                    waitingGroupAck = false;
                    firmwareStatus = FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_UPLOADING;
                    if (firmwareListener != null) {
                        firmwareListener.onFirmwareProgress(firmware.cursor * 100 / firmware.packetCount);
                    }
                }
                break;
            case GPATTACHMENT_DEVICE_COMMAND_FINISH_UPLOAD_FIRMWARE:
                finishUpload(packet.resultCode == CommandResult.COMMAND_RESULT_SUCCESS.getValue());
                break;
            case GPATTACHMENT_DEVICE_COMMAND_ERROR:
                if (packet.rawBytes != null) {
                    DeviceCommandType failed = DeviceCommand.parseErrorCommand(packet.rawBytes);
                    AppLogger.log("Attachment", "error:" + failed);
                    if (state == STATE_UPLOADING
                            && (failed == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_START_UPLOAD_FIRMWARE
                            || failed == DeviceCommandType.GPATTACHMENT_DEVICE_COMMAND_FINISH_UPLOAD_FIRMWARE)) {
                        finishUpload(false);
                    }
                }
                break;
            default:
                AppLogger.log("Attachment", "response:" + packet.command);
                break;
        }
    }

    private void onPrepared() {
        synchronized (this) {
            if (prepared || !linked) {
                return;
            }
            prepared = true;
        }
        cancelTask(prepareTimeoutTask);
        startStatusPoll();
        schedule(new ReconnectTask(this), healthCheckDelay);

        AppLogger.log("Attachment", "didFinishPreparingToUse");
        if (resultListener != null) {
            resultListener.onResult();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // timers

    /**
     * Periodic work of the poll tasks; what is done depends on what the attachment is doing.
     */
    void onPollTimer() {
        // a write the link refused is sent again first
        writeNext();
        int current = state;
        if (current == STATE_UPLOADING) {
            sendFirmwarePacket();
        } else if (current == STATE_STREAMING || current == STATE_CHECKING) {
            processSample(current);
        } else if (prepared) {
            readBattery();
        }
    }

    /**
     * Re-arms the battery watchdog.
     */
    void checkHealth() {
        lastBatteryInfoCount = batteryInfoCount;
        cancelTask(batteryCheckTask);
        batteryCheckTask = new BatteryHealthCheckTask(this);
        schedule(batteryCheckTask, batteryCheckInterval);
    }

    private void armStreamCheck() {
        cancelTask(streamCheckTask);
        streamCheckTask = new StreamingHealthCheckTask(this);
        schedule(streamCheckTask, streamTimeout);
    }

    private void startStatusPoll() {
        cancelTask(pollTask);
        pollTask = new StatusPollTask(this);
        scheduleAtFixedRate(pollTask, statusPollInterval);
    }

    private void readBattery() {
        BluetoothGatt g = gatt;
        synchronized (writeQueue) {
            if (writeBusy || g == null || batteryChar == null) {
                return;
            }
            // the link does one operation at a time: commands queued meanwhile wait for onCharacteristicRead
            writeBusy = true;
        }
        boolean read;
        try {
            read = g.readCharacteristic(batteryChar);
        } catch (SecurityException e) {
            read = false;
        }
        if (!read) {
            releaseLink();
        }
    }

    private synchronized void schedule(TimerTask task, long delay) {
        if (pollTimer != null) {
            try {
                pollTimer.schedule(task, delay);
            } catch (IllegalStateException e) {
            }
        }
    }

    private synchronized void scheduleAtFixedRate(TimerTask task, long period) {
        if (pollTimer != null) {
            try {
                pollTimer.scheduleAtFixedRate(task, period, period);
            } catch (IllegalStateException e) {
            }
        }
    }

    private void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    private void cancelTimers() {
        Timer t;
        synchronized (this) {
            t = pollTimer;
            pollTimer = null;
        }
        if (t != null) {
            t.cancel();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // brushing data

    private void processSample(int current) {
        Vector3 v;
        synchronized (samples) {
            if (samples.isEmpty()) {
                samples.changed = false;
                return;
            }
            v = (Vector3) samples.remove(0);
        }

        sensor = v;
        filter.addSample(v);
        motion = filter.deviation.copy();

        positionDetector.detect(filter.average);
        area = positionDetector.side;
        jaw = positionDetector.direction;
        surface = positionDetector.surface;

        updateQuality();

        timer.elapsed += 1.0F / SAMPLE_RATE;
        if (isActive && magnitude(motion) > STRONG_LEVEL) {
            unsafeCount++;
        }
        // 0.1秒単位
        playerTime = (int) (unsafeCount * 10 / SAMPLE_RATE);

        score = quality;
        active = isActive;
        measurement.value = motion.y;

        if (current == STATE_STREAMING && progressListener != null) {
            progressListener.onProgress();
        }
        if (listener != null) {
            listener.onProgress();
        }
    }

    // quality: small and quick strokes score high, large or slow ones low
    private void updateQuality() {
        float sum = 0.0F;
        int crossings = 0;
        int count;
        synchronized (motionHistory) {
            // motion is a fresh copy per sample and never changed afterwards
            motionHistory.add(motion);
            while (motionHistory.size() > QUALITY_WINDOW) {
                motionHistory.remove(0);
            }

            float last = 0.0F;
            count = motionHistory.size();
            for (int i = 0; i < count; i++) {
                Vector3 m = (Vector3) motionHistory.get(i);
                float level = magnitude(m);
                sum += level * level;
                if (i > 0 && ((last < 0.0F && m.y >= 0.0F) || (last >= 0.0F && m.y < 0.0F))) {
                    crossings++;
                }
                last = m.y;
            }
        }
        float rms = (float) Math.sqrt(sum / count);
        float seconds = count / SAMPLE_RATE;
        float strokesPerSecond = crossings / 2.0F / seconds;

        isActive = rms >= ACTIVE_LEVEL;
        if (!isActive) {
            quality = 0;
        } else {
            float amplitudeScore = rms <= 1.0F ? 100.0F : Math.max(0.0F, 100.0F - (rms - 1.0F) * 50.0F);
            float pitchScore = Math.min(100.0F, strokesPerSecond / 4.0F * 100.0F);
            quality = Math.round((amplitudeScore + pitchScore) / 2.0F);
        }
        ready = isActive && !jaw.equals("Incorrect");
        if (!isActive) {
            mode = 0;
        } else if (quality < 34) {
            mode = 1;
        } else if (quality < 67) {
            mode = 2;
        } else {
            mode = 3;
        }
    }

    private static float magnitude(Vector3 v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    private void resetMeasurement() {
        synchronized (samples) {
            samples.clear();
            samples.changed = false;
        }
        filter.reset();
        synchronized (motionHistory) {
            motionHistory.clear();
        }
        unsafeCount = 0;
        playerTime = 0;
        quality = 0;
        isActive = false;
        ready = false;
        mode = 0;
        score = 0;
        active = false;
        measurement.value = 0.0F;
    }

    /////////////////////////////////////////////////////////////////////////////
    // writes

    private void enqueueWrite(String name, byte[] data) {
        synchronized (writeQueue) {
            writeQueue.add(new FirmwareChunk(this, name, data));
        }
        writeNext();
    }

    // 一度に一つだけ書き込む（次は onCharacteristicWrite から。断られた書き込みは先頭に残し、次の呼び出しで送り直す）
    private void writeNext() {
        FirmwareChunk chunk;
        BluetoothGatt g = gatt;
        synchronized (writeQueue) {
            if (writeBusy || writeQueue.isEmpty() || g == null || cmdChar == null) {
                return;
            }
            chunk = (FirmwareChunk) writeQueue.remove(0);
            writeBusy = true;
        }
        AppLogger.logBytes(chunk.name, chunk.data);

        boolean written;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                written = g.writeCharacteristic(cmdChar, chunk.data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                        == BluetoothStatusCodes.SUCCESS;
            } else {
                cmdChar.setValue(chunk.data);
                written = g.writeCharacteristic(cmdChar);
            }
        } catch (SecurityException e) {
            written = false;
        }
        if (!written) {
            AppLogger.log("Attachment", "write failed:" + chunk.name);
            synchronized (writeQueue) {
                writeQueue.add(0, chunk);
                writeBusy = false;
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // firmware

    /**
     * Uploads a firmware image: header, 20-byte packets acknowledged every five, then the checksum.
     * Progress and the result go to {@code listener}; {@link #firmwareStatus} is set before each call.
     *
     * @param inputStream The firmware image, or null.
     * @param listener    Receives the progress in percent.
     */
    public void uploadFirmware(InputStream inputStream, AngleListener listener) {
        AppLogger.log("Attachment", "uploadFirmware");
        firmwareListener = listener;
        endMeasurement();

        try {
            firmware = new FirmwareImage(null, inputStream);
        } catch (RuntimeException e) {
            // the image could not be read (no file or an empty image give dataLength 0 below)
            firmware = null;
        }
        if (firmware == null || firmware.dataLength == 0) {
            firmwareStatus = FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_FAILD_UPLOADING;
            if (prepared) {
                startStatusPoll();
            }
            if (firmwareListener != null) {
                firmwareListener.onFirmwareProgress(0);
            }
            return;
        }

        groupCount = 0;
        waitingGroupAck = false;
        checksumSent = false;
        cancelTask(pollTask);
        state = STATE_UPLOADING;
        firmwareStatus = FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_UPLOADING;
        enqueueWrite("DeviceCommand_FW_HEADER", DeviceCommand.buildFirmwareHeaderCommand(firmware.dataLength));
    }

    private void sendFirmwarePacket() {
        synchronized (writeQueue) {
            if (writeBusy || !writeQueue.isEmpty()) {
                return;
            }
        }
        if (waitingGroupAck || checksumSent) {
            return;
        }
        if (firmware.cursor < firmware.packetCount) {
            byte[] packet = (byte[]) firmware.packets.get(firmware.cursor++);
            groupCount++;
            if (groupCount == 5 || firmware.cursor == firmware.packetCount) {
                waitingGroupAck = true;
            }
            enqueueWrite("DeviceCommand_FW_PACKET", packet);
        } else {
            checksumSent = true;
            cancelTask(pollTask);
            enqueueWrite("DeviceCommand_FW_CHECKSUM", DeviceCommand.buildFirmwareChecksumCommand(firmware.checksum));
        }
    }

    private void finishUpload(boolean success) {
        if (state != STATE_UPLOADING) {
            return;
        }
        cancelTask(pollTask);
        state = STATE_IDLE;
        firmwareStatus = success
                ? FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_SUCCESS_UPLOADING
                : FirmwareLoadStatus.GPATTACHMENT_LOAD_FIRMWARE_STATUS_FAILD_UPLOADING;
        if (prepared) {
            startStatusPoll();
        }
        if (firmwareListener != null) {
            firmwareListener.onFirmwareProgress(100);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // streaming

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Starts the accelerometer stream of the game (3 samples per packet).
     */
    public void startStreaming() {
        AppLogger.log("Attachment", "startStreaming");
        endMeasurement();
        resetMeasurement();
        state = STATE_STREAMING;
        cancelTask(pollTask);
        pollTask = new SensorPollTask(this);
        scheduleAtFixedRate(pollTask, sensorPollInterval);
        armStreamCheck();
        enqueueWrite("DeviceCommand_startAccelStreaming3Packs", DeviceCommand.buildAccelStreamCommand(true));
    }

    /**
     * Stops the game's accelerometer stream; nothing happens when it is not running.
     */
    public void stopStreaming() {
        if (state != STATE_STREAMING) {
            return;
        }
        AppLogger.log("Attachment", "stopStreaming");
        endMeasurement();
        startStatusPoll();
    }

    /**
     * Starts the brushing-check measurement (2 samples per packet) that feeds score, active and measurement.
     */
    public void prepare() {
        AppLogger.log("Attachment", "prepare");
        endMeasurement();
        resetMeasurement();
        positionDetector.enableFreeMode();
        state = STATE_CHECKING;
        cancelTask(pollTask);
        pollTask = new BrushingPollTask(this);
        scheduleAtFixedRate(pollTask, sensorPollInterval);
        armStreamCheck();
        enqueueWrite("DeviceCommand_startAccel", DeviceCommand.buildAccelCommand(true));
    }

    // ends the running stream or check before something else starts
    private void endMeasurement() {
        int current = state;
        if (current == STATE_STREAMING) {
            enqueueWrite("DeviceCommand_stopAccelStreaming3Packs", DeviceCommand.buildAccelStreamCommand(false));
        } else if (current == STATE_CHECKING) {
            enqueueWrite("DeviceCommand_stopAccel", DeviceCommand.buildAccelCommand(false));
        }
        if (current != STATE_IDLE) {
            state = STATE_IDLE;
            cancelTask(pollTask);
            cancelTask(streamCheckTask);
        }
        positionDetector.mode = AreaMode.GPATTACHMENT_AREA_MODE_NORMAL;
    }

    /////////////////////////////////////////////////////////////////////////////
    // tooth region chosen by the game (Lua setPosition 1..5; 3 alternates the right back up/low)

    public void selectLeftBackUp() {
        positionDetector.setLeftBackUp();
    }

    public void selectLeftBackLow() {
        positionDetector.setLeftBackLow();
    }

    public void selectRightBackUp() {
        positionDetector.setRightBackUp();
    }

    public void selectRightBackLow() {
        positionDetector.setRightBackLow();
    }

    public void selectFrontUp() {
        positionDetector.setFrontUp();
    }

    public void selectFrontLow() {
        positionDetector.setFrontLow();
    }
}

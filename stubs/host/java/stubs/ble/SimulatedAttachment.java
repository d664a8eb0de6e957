/*
 * STAND-IN for the GUMPLAY toothbrush attachment, the Bluetooth LE device that
 * com.valtelin.jp.brushing.attachment drives. Test scope only; it runs on Robolectric's Bluetooth shadows.
 * <ul>
 * <li>Advertises "GUMPLAY" with the service UUID A65AD130-0E8F-11E5-B98B-90B6869D90EC and a serial in its
 * manufacturer data (so each simulated device has its own scan record).</li>
 * <li>GATT: the attachment service with the command (write) and response (notify) characteristics whose UUIDs
 * AttachmentController names, Device Information 0x180A (model, serial, firmware and hardware revision) and
 * Battery 0x180F/2A19 (read + notify, sent every second).</li>
 * <li>Answers the frames DeviceCommand builds: handshake {@code 01 02}, accelerometer on/off with 2 or 3 samples
 * per packet, firmware upload ({@code 05 09 len}, 20-byte packets acknowledged by {@code 04 84} every five,
 * {@code 02 0A xor}: length and XOR checked); once installed, the image's version (its first 8 bytes) is the
 * firmware revision it reports from the next connection on.</li>
 * <li>While streaming it sends 60 samples a second: the gravity direction of the posture set with
 * {@link #setPosture} plus a stroke wobble on y ({@link #setStroke}).</li>
 * </ul>
 * Everything the device sends comes from its own "radio" thread, like GATT callbacks on a phone.
 */
package stubs.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.valtelin.jp.brushing.attachment.AttachmentController;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class SimulatedAttachment {

    public final String address;
    private final BluetoothDevice device;
    /** Reported in Device Information; after a verified firmware install, the installed image's version. */
    public volatile String firmwareVersion = "1.0.0";
    public String hardwareVersion = "1.0";

    /** When false the device accepts the link but never answers (a stuck attachment). */
    public volatile boolean responding = true;
    /** When false the device stops sending battery information. */
    public volatile boolean batteryReports = true;
    /** When true the next firmware packet is damaged on the air (the checksum then fails). */
    public volatile boolean corruptNextPacket = false;

    private final int serial;
    private volatile int batteryLevel = 80;
    private volatile float postureX = 0.0F;
    private volatile float postureY = 0.0F;
    private volatile float postureZ = 1.0F;
    private volatile float strokeAmplitude = 0.5F;
    private volatile float strokeHz = 4.0F;

    private final List<byte[]> writes = new ArrayList<>();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "SimulatedAttachment-radio");
        t.setDaemon(true);
        return t;
    });

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic responseChar;
    private BluetoothGattCharacteristic batteryChar;
    private ScheduledFuture<?> stream;
    private ScheduledFuture<?> battery;
    private int sampleIndex = 0;

    // firmware upload mode
    private int uploadLength = -1;
    private int uploadPackets = 0;
    private int receivedPackets = 0;
    private ByteArrayOutputStream image;
    private byte[] installedImage;

    public SimulatedAttachment(String address, int serial) {
        this.address = address;
        this.serial = serial;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("GUMPLAY");
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /** The phone's part: Bluetooth permissions granted and the adapter switched on. */
    public static BluetoothAdapter enableBluetooth() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** Makes the device visible to the next LE scan, with the given signal strength. */
    public void advertise(int rssi) {
        ByteBuffer record = ByteBuffer.allocate(3 + 18 + 9 + 7).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[] {0x02, 0x01, 0x06});
        record.put((byte) 0x11).put((byte) 0x07);
        UUID uuid = AttachmentController.SERVICE_UUID;
        record.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        record.put((byte) 0x08).put((byte) 0x09).put("GUMPLAY".getBytes(StandardCharsets.US_ASCII));
        record.put((byte) 0x06).put((byte) 0xFF).putShort((short) 0xFFFF).putShort((short) 0).put((byte) 0);
        byte[] bytes = record.array();
        ByteBuffer.wrap(bytes, bytes.length - 3, 2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) serial);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), rssi, System.nanoTime());
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** Holds the brush so that gravity points along (x, y, z) in the attachment's frame (g units). */
    public void setPosture(float x, float y, float z) {
        postureX = x;
        postureY = y;
        postureZ = z;
    }

    /** Brushing strokes: amplitude in g on the y axis, strokes per second (0 = brush held still). */
    public void setStroke(float amplitude, float hz) {
        strokeAmplitude = amplitude;
        strokeHz = hz;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    /** The link breaks (out of range). */
    public void dropLink() {
        onRadio(() -> {
            stopStream();
            if (gatt != null) {
                shadowOf(gatt).notifyDisconnection(address);
            }
        });
    }

    /** The accelerometer stream stops without a word (the sensor hangs). */
    public void stall() {
        onRadio(this::stopStream);
    }

    /** True while the app holds an open link to this device. */
    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    /** Every frame the app wrote to the command characteristic, in order. */
    public List<byte[]> writes() {
        synchronized (writes) {
            return new ArrayList<>(writes);
        }
    }

    /** The image of the last firmware upload whose length and checksum matched, or null. */
    public byte[] installedImage() {
        return installedImage;
    }

    public void shutdown() {
        radio.shutdownNow();
    }

    private void onRadio(Runnable task) {
        try {
            radio.execute(task);
        } catch (RejectedExecutionException e) {
            // the device is switched off
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt sg = shadowOf(newGatt);

        BluetoothGattService service = new BluetoothGattService(AttachmentController.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(AttachmentController.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic response = new BluetoothGattCharacteristic(AttachmentController.RESPONSE_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        response.addDescriptor(configDescriptor());
        service.addCharacteristic(command);
        service.addCharacteristic(response);

        BluetoothGattService info = new BluetoothGattService(AttachmentController.DEVICE_INFO_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(AttachmentController.MODEL_NAME_UUID, "GUMPLAY"));
        info.addCharacteristic(readable(AttachmentController.SERIAL_NUMBER_UUID, String.valueOf(serial)));
        info.addCharacteristic(readable(AttachmentController.FIRMWARE_REVISION_UUID, firmwareVersion));
        info.addCharacteristic(readable(AttachmentController.HARDWARE_REVISION_UUID, hardwareVersion));

        BluetoothGattService batteryService = new BluetoothGattService(AttachmentController.BATTERY_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(AttachmentController.BATTERY_LEVEL_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        level.addDescriptor(configDescriptor());
        level.setValue(new byte[] {(byte) batteryLevel});
        batteryService.addCharacteristic(level);

        sg.addDiscoverableService(service);
        sg.addDiscoverableService(info);
        sg.addDiscoverableService(batteryService);
        sg.allowCharacteristicNotification(response);
        sg.allowCharacteristicNotification(level);

        app = sg.getGattCallback();
        sg.setGattCallback(new Wrapper());
        onRadio(() -> {
            stopStream();
            gatt = newGatt;
            responseChar = response;
            batteryChar = level;
            uploadLength = -1;
            sg.notifyConnection(address);
            if (battery != null) {
                battery.cancel(false);
            }
            battery = radio.scheduleAtFixedRate(this::sendBattery, 1000, 1000, TimeUnit.MILLISECONDS);
        });
    }

    private static BluetoothGattDescriptor configDescriptor() {
        return new BluetoothGattDescriptor(AttachmentController.CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        ch.setValue(value.getBytes(StandardCharsets.UTF_8));
        return ch;
    }

    private void notifyApp(BluetoothGattCharacteristic ch, byte[] value) {
        if (gatt == null || shadowOf(gatt).isClosed() || !shadowOf(gatt).isConnected()) {
            return;
        }
        ch.setValue(value);
        app.onCharacteristicChanged(gatt, ch, value);
    }

    private void respond(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        notifyApp(responseChar, value);
    }

    private void sendBattery() {
        batteryChar.setValue(new byte[] {(byte) batteryLevel});
        if (batteryReports && responding) {
            notifyApp(batteryChar, new byte[] {(byte) batteryLevel});
        }
    }

    // one frame written by the app (radio thread)
    private void onFrame(byte[] frame) {
        if (!responding) {
            return;
        }
        if (uploadLength >= 0) {
            onUploadFrame(frame);
            return;
        }
        int cmd = frame.length > 1 ? frame[1] & 0xFF : -1;
        if (frame.length == 2 && cmd == 0x02) {
            stopStream();
            respond(0x02, 0x02, 0x01);
        } else if (frame.length == 4 && cmd == 0x01) {
            stopStream();
            respond(0x02, 0x01, 0x01);
            if (frame[3] == 1) {
                startStream(frame[2]);
            }
        } else if (frame.length == 6 && cmd == 0x09) {
            stopStream();
            int length = ByteBuffer.wrap(frame, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (length <= 0) {
                respond(0x02, 0x09, 0x04);
                return;
            }
            uploadLength = length;
            uploadPackets = (length + 17) / 18;
            receivedPackets = 0;
            image = new ByteArrayOutputStream();
            respond(0x02, 0x09, 0x01);
        } else {
            respond(0x02, 0xFF, cmd);
        }
    }

    private void onUploadFrame(byte[] frame) {
        if (receivedPackets < uploadPackets) {
            int index = (frame[0] & 0xFF) | ((frame[1] & 0xFF) << 8);
            int size = Math.min(18, uploadLength - index * 18);
            if (frame.length != 20 || index != receivedPackets || size <= 0) {
                uploadLength = -1;
                respond(0x02, 0xFF, 0x0A);
                return;
            }
            if (corruptNextPacket) {
                corruptNextPacket = false;
                frame[2] ^= 0x55;
            }
            image.write(frame, 2, size);
            receivedPackets++;
            int inGroup = receivedPackets % 5 == 0 ? 5 : receivedPackets % 5;
            if (inGroup == 5 || receivedPackets == uploadPackets) {
                respond(0x04, 0x84, index & 0xFF, (index >> 8) & 0xFF, inGroup);
            }
        } else {
            byte[] data = image.toByteArray();
            byte xor = 0;
            for (byte b : data) {
                xor ^= b;
            }
            boolean ok = frame.length == 3 && (frame[1] & 0xFF) == 0x0A && data.length == uploadLength && frame[2] == xor;
            uploadLength = -1;
            if (ok) {
                installedImage = data;
                // the attachment runs the new image: from the next connection on it reports the version that the
                // image carries in its first 8 bytes (ASCII, NUL-padded)
                int end = 0;
                while (end < Math.min(8, data.length) && data[end] != 0) {
                    end++;
                }
                firmwareVersion = new String(data, 0, end, StandardCharsets.US_ASCII);
            }
            respond(0x02, 0x0A, ok ? 0x01 : 0x02);
        }
    }

    private void startStream(int perPacket) {
        long period = perPacket == 3 ? 50 : 33;
        stream = radio.scheduleAtFixedRate(() -> sendSamples(perPacket), period, period, TimeUnit.MILLISECONDS);
    }

    private void stopStream() {
        if (stream != null) {
            stream.cancel(false);
            stream = null;
        }
    }

    private void sendSamples(int perPacket) {
        byte[] packet = new byte[2 + 3 * perPacket];
        packet[0] = (byte) (1 + 3 * perPacket);
        packet[1] = (byte) 0x81;
        for (int i = 0; i < perPacket; i++) {
            double t = sampleIndex++ / 60.0;
            float wobble = (float) (strokeAmplitude * Math.sin(2 * Math.PI * strokeHz * t));
            packet[2 + i * 3] = toByte(postureX);
            packet[3 + i * 3] = toByte(postureY + wobble);
            packet[4 + i * 3] = toByte(postureZ);
        }
        notifyApp(responseChar, packet);
    }

    private static byte toByte(float g) {
        return (byte) Math.max(-128, Math.min(127, Math.round(g * 127 / 8)));
    }

    // sees every GATT call the app makes, hands it on to the app's callback
    private class Wrapper extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                onRadio(SimulatedAttachment.this::stopStream);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            app.onCharacteristicRead(g, ch, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            if (AttachmentController.COMMAND_UUID.equals(ch.getUuid())) {
                byte[] frame = ch.getValue().clone();
                synchronized (writes) {
                    writes.add(frame);
                }
                onRadio(() -> onFrame(frame));
            }
            app.onCharacteristicWrite(g, ch, status);
        }
    }
}

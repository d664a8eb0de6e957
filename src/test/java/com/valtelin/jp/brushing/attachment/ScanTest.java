package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.ble.SimulatedAttachment;

public class ScanTest extends AttachmentTestBase {

    @Test
    public void startScanFindsEachAttachmentOnceAndStopScanStops() {
        SimulatedAttachment second = new SimulatedAttachment("66:77:88:99:AA:BB", 2);
        sim.advertise(-40);
        sim.advertise(-40);
        second.advertise(-70);
        AttachmentManager manager = new AttachmentManager(app);
        List<AttachmentController> found = new ArrayList<>();

        manager.startScan(found::add);
        found.sort((a, b) -> a.address.compareTo(b.address)); // the scanner reports in no fixed order

        assertEquals(2, found.size());
        assertEquals(MAC, found.get(0).name);
        assertEquals(MAC, found.get(0).address);
        assertEquals(-40, found.get(0).rssi);
        assertEquals("66:77:88:99:AA:BB", found.get(1).address);
        assertEquals(-70, found.get(1).rssi);
        manager.stopScan();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
        second.shutdown();
    }

    @Test
    public void scanWithBluetoothOffFindsNothing() {
        sim.advertise(-40);
        AttachmentManager manager = new AttachmentManager(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        List<AttachmentController> found = new ArrayList<>();

        manager.startScan(found::add);
        manager.stopScan();

        assertTrue(found.isEmpty());
    }
}

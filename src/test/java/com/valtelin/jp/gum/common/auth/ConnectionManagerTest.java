package com.valtelin.jp.gum.common.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The device dialogs (not connected, connecting) and the firmware download the update jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final ConnectionManager manager = ConnectionManager.getInstance();
    private final List<String> chosen = new ArrayList<>();

    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onSuccess() {
            chosen.add("reconnect");
        }

        @Override
        public void onCancel() {
            chosen.add("cancel");
        }
    };

    @After
    public void tearDown() {
        manager.reset();
        idle();
    }

    // The not-connected dialog animates without end, so the looper never gets idle: run a bounded number of tasks.
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    @Test
    public void notConnectedDialogReportsReconnectOrCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.connect(activity, listener);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(manager.current);
        dialog.findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(manager.current);

        manager.connect(activity, listener);
        idle();
        ShadowDialog.getLatestDialog().findViewById(IdResources.dialog_device_not_connect_cancel_btn).performClick();
        idle();
        assertEquals(Arrays.asList("reconnect", "cancel"), chosen);
        assertNull(manager.current);
    }

    @Test
    public void connectingProgressIsShownOnceUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.requestConnection(activity);
        manager.requestConnection(activity);
        idle();
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        ProgressDialogFragment progress = (ProgressDialogFragment) manager.current;
        TextView text = progress.getDialog().findViewById(IdResources.gum_progress_text);
        assertEquals(activity.getString(StringResourceIds.progless_dialog_connect_device), text.getText().toString());

        manager.dismissDialogs(activity);
        idle();
        assertNull(manager.current);
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void firmwareIsDownloadedIntoTheFileOrReportedAsFailed() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            File file = new File(Robolectric.buildActivity(Activity.class).get().getFilesDir(), "tmp.bin");
            final List<String> states = new ArrayList<>();
            FirmwareDownloadListener download = new FirmwareDownloadListener() {
                @Override
                public void onIdle() {
                    states.add("idle");
                }

                @Override
                public void onFinish(boolean success) {
                    states.add("finish " + success);
                }
            };
            String base = "http://staging1.brushservice.example/system/firmware/";
            new FirmwareDownloadTask(base + "1.0.0.bin", file, download).execute();
            new FirmwareDownloadTask(base + "9.9.9.bin", new File(file.getParent(), "missing.bin"), download).execute();
            long end = System.currentTimeMillis() + 10000;
            while (states.size() < 4 && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("idle", "idle"), states.subList(0, 2));
            assertTrue(states.containsAll(Arrays.asList("finish true", "finish false")));
            assertArrayEquals(server.firmwareImage(), Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
    }
}

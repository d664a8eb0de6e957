package com.valtelin.jp.brushing.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Random;

public class FirmwareUploadTest extends AttachmentTestBase {

    private String writeImage(byte[] image) throws Exception {
        File file = new File(app.getFilesDir(), "tmp.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file.getPath();
    }

    @Test
    public void uploadSendsTheImageAndReportsProgressThenSuccess() throws Exception {
        connectReady();
        events.clear();
        byte[] image = new byte[100];
        new Random(7).nextBytes(image);

        app.startFirmwareUpload(writeImage(image));

        waitFor("upload done", () -> events.contains("progress -1"), 10000);
        assertArrayEquals(image, sim.installedImage());
        assertEquals("050964000000", ConnectTest.hex(sim.writes().get(1)));
        // 100 bytes = 6 packets: acknowledged after 5 and after the last
        assertEquals("[progress 0, progress 83, progress 100, progress -1]", events.toString());
    }

    @Test
    public void imageDamagedOnTheWayIsRefused() throws Exception {
        connectReady();
        events.clear();
        sim.corruptNextPacket = true;

        app.startFirmwareUpload(writeImage(new byte[] {1, 2, 3, 4, 5}));

        waitFor("upload failed", () -> events.contains("error 11"), 10000);
        assertNull(sim.installedImage());
        assertTrue(events.toString(), !events.contains("progress -1"));
    }

    @Test
    public void readErrorInTheImageFailsTheUploadBeforeAnythingIsSent() {
        AttachmentController attachment = connectReady();
        events.clear();
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[40]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        });

        attachment.uploadFirmware(broken, app);

        waitFor("upload failed", () -> events.contains("error 11"), 5000);
        assertNull(sim.installedImage());
        assertEquals("only the handshake", 1, sim.writes().size());
    }
}

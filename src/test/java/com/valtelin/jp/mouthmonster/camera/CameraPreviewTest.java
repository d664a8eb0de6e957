package com.valtelin.jp.mouthmonster.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import plugin.library.LuaLoader;

/** The camera, the saved photos and calendar.txt, and the movie, driven by the game's Lua calls (playing the movie: plugin.library.MovieFunctionsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // ShadowCamera hands the JPEG callback an empty array: only the legacy bitmaps decode it
public class CameraPreviewTest {
    private CoronaActivity engine;
    private File userDir;
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        HomeTestSupport.signIn(0, 0);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        engine = HomeTestSupport.startEngine();
        HomeTestSupport.open(HomeActivity.class, null);
        // the game keeps its files in <documents>/<user id>
        userDir = new File(CoronaEnvironment.getDocumentsDirectory(engine), "1001");
        userDir.mkdirs();
    }

    @After
    public void tearDown() {
        HomeTestSupport.cleanUp();
    }

    private String calendar() throws Exception {
        return new String(Files.readAllBytes(new File(userDir, "calendar.txt").toPath()));
    }

    private void session(int shots) {
        engine.call("cameraAccessCheck");
        shadowOf(Looper.getMainLooper()).idle();
        engine.call("gameStart");
        for (int i = 0; i < shots; i++) {
            engine.call("cameraShot");
        }
        engine.call("cameraEnd");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shotsAreKeptNumberedAndSavedPerDay() throws Exception {
        Files.write(new File(userDir, "calendar.txt").toPath(), "2016-01-01_1".getBytes());

        engine.call("cameraAccessCheck");
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = (SurfaceView) engine.getOverlayView().getChildAt(0);
        assertEquals(1, preview.getLayoutParams().width);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        engine.call("gameStart");
        assertTrue(shadowOf(LuaLoader.cameraPreview.camera).isPreviewing());
        engine.call("cameraShot");
        engine.call("cameraShot");
        assertTrue(new File(userDir, "save_mm_temp_dir/save_mm_" + today + "_2.jpg").exists());
        engine.call("cameraEnd");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, engine.getOverlayView().getChildCount());
        for (String name : new String[] {today + "_1", today + "_2"}) {
            assertTrue(name, new File(userDir, name + ".jpg").exists());
            assertTrue(name, new File(userDir, name + "_thumb.jpg").exists());
        }
        assertEquals("2016-01-01_1\n" + today + "_1," + today + "_2", calendar());

        // the next session of the day numbers on
        session(1);
        assertTrue(new File(userDir, today + "_3.jpg").exists());
        assertEquals("2016-01-01_1\n" + today + "_1," + today + "_2," + today + "_3", calendar());
    }

    @Test
    public void removeFileNameDropsOnlyThatEntry() throws Exception {
        Files.write(new File(userDir, "calendar.txt").toPath(),
                "2016-01-01_1,2016-01-01_2,2016-01-01_20,2016-01-01_21\n2016-01-02_1".getBytes());
        for (String name : new String[] {"2016-01-01_2", "2016-01-01_20"}) {
            new File(userDir, name + ".jpg").createNewFile();
            new File(userDir, name + "_thumb.jpg").createNewFile();
        }

        engine.call("removeFileName", "2016-01-01_2");
        assertEquals("2016-01-01_1,2016-01-01_20,2016-01-01_21\n2016-01-02_1", calendar());
        assertFalse(new File(userDir, "2016-01-01_2.jpg").exists());
        assertFalse(new File(userDir, "2016-01-01_2_thumb.jpg").exists());
        assertTrue(new File(userDir, "2016-01-01_20.jpg").exists());

        // the last photo of a day takes its line with it; an unknown name changes nothing
        engine.call("removeFileName", "2016-01-02_1");
        engine.call("removeFileName", "1999-01-01_1");
        assertEquals("2016-01-01_1,2016-01-01_20,2016-01-01_21", calendar());
    }

    @Test
    public void shotAfterARemovalTakesANewNumber() throws Exception {
        Files.write(new File(userDir, "calendar.txt").toPath(), (today + "_1," + today + "_2," + today + "_3").getBytes());
        for (int i = 1; i <= 3; i++) {
            Files.write(new File(userDir, today + "_" + i + ".jpg").toPath(), ("photo " + i).getBytes());
        }
        engine.call("removeFileName", today + "_2");

        session(1);
        assertEquals(today + "_1," + today + "_3," + today + "_4", calendar());
        assertEquals("photo 3", new String(Files.readAllBytes(new File(userDir, today + "_3.jpg").toPath())));
        assertTrue(new File(userDir, today + "_4.jpg").exists());
    }

    @Test
    public void saveToAlbumCopiesThePhotoForTheGallery() throws Exception {
        session(1);
        engine.call("saveToAlbum", today + "_1.jpg");
        File copy = new File(Environment.getExternalStorageDirectory(), "MouthMonster_IMAGE/1001_" + today + "_1.jpg");
        assertArrayEquals(Files.readAllBytes(new File(userDir, today + "_1.jpg").toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
    }

    @Test
    public void movieEncodeMakesTheMovieFromThePhotos() throws Exception {
        for (int i = 1; i <= 3; i++) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i * 50, 100, 0xFFFFFF);
            ImageIO.write(image, "jpg", new File(userDir, "2016-01-01_" + i + ".jpg"));
        }
        Files.write(new File(userDir, "calendar.txt").toPath(), "2016-01-01_1,2016-01-01_2,2016-01-01_3".getBytes());
        File ffmpeg = new File(engine.getCacheDir(), "ffmpeg");
        HomeTestSupport.waitFor("ffmpeg installed", () -> ffmpeg.canExecute());

        engine.call("movieEncode");
        HomeTestSupport.waitFor("movie encoded", () -> Boolean.TRUE.equals(engine.call("movieEncodeCheck")));
        assertTrue(new File(userDir, "movie.mp4").length() > 0);
        assertEquals(Boolean.FALSE, engine.call("movieEncodeCheck"));
        // ffmpeg made a real movie: one frame a second from the three photos
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                new File(userDir, "movie.mp4").getPath()).start();
        assertEquals(3.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.2);
    }
}

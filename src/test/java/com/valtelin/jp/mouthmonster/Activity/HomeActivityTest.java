package com.valtelin.jp.mouthmonster.Activity;

import static com.valtelin.jp.mouthmonster.HomeTestSupport.app;
import static com.valtelin.jp.mouthmonster.HomeTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.dialog.NotConnectDialogFragment;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;
import com.valtelin.jp.mouthmonster.HomeTestSupport;
import com.valtelin.jp.mouthmonster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/**
 * HomeActivity over the game (sign-in, connection trouble, firmware update, back).
 * The brushing-log upload at the game's end is plugin.library.GameEndFunctionsTest (same path through gameEnd).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StandInServer server;
    private SimulatedAttachment brush;
    private CoronaActivity engine;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = StandInServer.start();
        HomeTestSupport.signIn(0, 0);
    }

    @After
    public void tearDown() {
        HomeTestSupport.cleanUp();
        if (brush != null) {
            brush.shutdown();
        }
        server.stop();
    }

    private void openHome() {
        engine = HomeTestSupport.startEngine();
        controller = HomeTestSupport.open(HomeActivity.class, null);
        home = controller.get();
        HomeTestSupport.idleFor(300); // the first menu opening
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /** The game's tutorialEnd brings Home to the front to sign in and connect. */
    private void tutorialEnd() {
        controller.pause();
        engine.call("tutorialEnd");
        controller.resume();
    }

    /** The activities started since the last call. */
    private java.util.List<String> started() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private AlertDialog alert(int message) {
        waitFor("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && home.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        HomeTestSupport.idleFor(10);
    }

    @Test
    public void homeRunsOnlyOverTheGame() {
        HomeActivity alone = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(alone.isFinishing());
        assertTrue(started().contains("com.valtelin.jp.gum.common.activity.TopActivity"));

        openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_menu_button).getVisibility());
        assertTrue(home.mainMenu.menuOpen); // first time only
        assertEquals(View.VISIBLE, home.mainMenu.menuView.getVisibility());

        // flags the game left: hide the menu button; go back to the game
        app().isVersionChecked = true;
        app().isOffline = true;
        controller.pause().resume();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_menu_button).getVisibility());
        assertTrue(started().contains("com.ansca.corona.CoronaActivity"));
        assertEquals("corona_force", app().statusText);
        assertFalse(app().isOffline);
    }

    @Test
    public void signInConnectsAndLaunchesTheGame() {
        brush = HomeTestSupport.brush();
        openHome();
        tutorialEnd();

        waitFor("game launched", () -> home.brushingRecord != null);
        assertTrue(started().contains("com.ansca.corona.CoronaActivity"));
        // the "connecting" dialog is gone once the brush is ready
        assertNull(ConnectionManager.getInstance().current);
        assertNull(home.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getName()));
        assertEquals("OK", app().connectionState);
        assertTrue(app().isAuthenticated);
        assertTrue(app().isStreamingActive());
        assertTrue(server.requests().toString().contains("signin/token/get"));
    }

    @Test
    public void scanTimeoutAsksToReconnect() {
        HomeTestSupport.pauseFrames();
        SimulatedAttachment.enableBluetooth();
        openHome();
        tutorialEnd();
        waitFor("signed in", () -> ConnectionManager.getInstance().current instanceof ProgressDialogFragment);
        HomeTestSupport.idleFor(10500); // the scan times out
        waitFor("not-connected dialog", () -> ConnectionManager.getInstance().current instanceof NotConnectDialogFragment);
        NotConnectDialogFragment dialog = (NotConnectDialogFragment) ConnectionManager.getInstance().current;

        brush = HomeTestSupport.brush();
        dialog.getDialog().findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        waitFor("game launched", () -> home.brushingRecord != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectFailureInGameRelaunchesHomeOnceThenAsks() {
        HomeTestSupport.pauseFrames();
        openHome();
        app().isPaused = true;
        home.resumed = false;
        home.onConnectFailed();
        assertTrue(app().isDialogShown);
        assertTrue(started().contains("com.valtelin.jp.mouthmonster.Activity.HomeActivity"));

        controller.pause().resume();
        waitFor("not-connected dialog", () -> ConnectionManager.getInstance().current instanceof NotConnectDialogFragment);
        assertFalse(app().isDialogShown);

        // Cancel: back to the waiting game with state NG
        ((NotConnectDialogFragment) ConnectionManager.getInstance().current).getDialog()
                .findViewById(IdResources.dialog_device_not_connect_cancel_btn).performClick();
        assertEquals("NG", app().connectionState);
        assertTrue(started().contains("com.ansca.corona.CoronaActivity"));
    }

    @Test
    public void firmwareUpdateDownloadsAndInstallsTheImage() {
        HomeTestSupport.pauseFrames();
        brush = HomeTestSupport.brush();
        brush.firmwareVersion = "0.9.0";
        openHome();
        tutorialEnd();
        click(alert(R.string.alert_message_9), DialogInterface.BUTTON_POSITIVE);

        AlertDialog done = alert(R.string.alert_message_12);
        assertArrayEquals(server.firmwareImage(), brush.installedImage());
        assertFalse(new File(home.getFilesDir(), "tmp.bin").exists());
        click(done, DialogInterface.BUTTON_POSITIVE);
        waitFor("reconnect dialog", () -> ConnectionManager.getInstance().current instanceof NotConnectDialogFragment);

        // the brush now runs the new image: the reconnect reports it and no update is offered again
        NotConnectDialogFragment reconnect = (NotConnectDialogFragment) ConnectionManager.getInstance().current;
        reconnect.getDialog().findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        waitFor("game launched", () -> home.brushingRecord != null);
        assertEquals("1.0.0", app().getAttachment().info.firmwareVersion);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(last.isShowing() && home.getString(R.string.alert_message_9)
                .equals(shadowOf(last).getMessage().toString()));
    }

    @Test
    public void failedFirmwareDownloadIsNotSentToTheBrush() throws Exception {
        HomeTestSupport.pauseFrames();
        brush = HomeTestSupport.brush();
        brush.firmwareVersion = "0.9.0";
        openHome();
        tutorialEnd();
        AlertDialog offer = alert(R.string.alert_message_9);
        // an image left by an earlier update whose link was lost; the offered image's URL is gone: the download fails
        Files.write(new File(home.getFilesDir(), "tmp.bin").toPath(), server.firmwareImage());
        server.setFirmwareVersion("1.0.1");
        click(offer, DialogInterface.BUTTON_POSITIVE);

        alert(R.string.alert_message_11);
        assertNull(brush.installedImage());
        assertFalse(brush.writes().stream().anyMatch(f -> f.length == 6 && f[1] == 0x09)); // no upload started
    }

    @Test
    public void firmwareUpdateNeedsBattery() {
        brush = HomeTestSupport.brush();
        brush.firmwareVersion = "0.9.0";
        brush.setBatteryLevel(20);
        openHome();
        tutorialEnd();
        click(alert(R.string.alert_message_9), DialogInterface.BUTTON_POSITIVE);
        click(alert(R.string.alert_message_10), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertNull(brush.installedImage());
    }

    @Test
    public void firmwareImageThatCannotBeOpenedReportsError11() {
        brush = HomeTestSupport.brush();
        brush.firmwareVersion = "0.9.0";
        openHome();
        assertTrue(new File(home.getFilesDir(), "tmp.bin").mkdirs()); // the image can be neither saved nor opened
        tutorialEnd();
        click(alert(R.string.alert_message_9), DialogInterface.BUTTON_POSITIVE);
        alert(R.string.alert_message_11);
        assertTrue("nothing was sent: the brush stays connected", app().isConnected());
        assertNull(brush.installedImage());
    }

    @Test
    public void firmwareUpdateCanBeSkipped() {
        brush = HomeTestSupport.brush();
        brush.firmwareVersion = "0.9.0";
        openHome();
        tutorialEnd();
        click(alert(R.string.alert_message_9), DialogInterface.BUTTON_NEGATIVE);
        waitFor("game launched", () -> home.brushingRecord != null);
        assertNull(brush.installedImage());
    }

    @Test
    public void backFinishesHomeAndTheGameOnce() {
        openHome();
        View root = home.getFragmentManager().findFragmentByTag(
                com.valtelin.jp.mouthmonster.fragment.HomeFragment.class.getName()).getView();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(root.dispatchKeyEvent(up));
        assertTrue(home.isFinishing());
        assertTrue(engine.isFinishing());
        assertFalse(root.dispatchKeyEvent(up)); // within 2 s: ignored
    }
}

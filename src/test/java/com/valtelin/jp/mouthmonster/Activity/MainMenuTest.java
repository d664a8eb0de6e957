package com.valtelin.jp.mouthmonster.Activity;

import static com.valtelin.jp.mouthmonster.HomeTestSupport.app;
import static com.valtelin.jp.mouthmonster.HomeTestSupport.idleFor;
import static com.valtelin.jp.mouthmonster.HomeTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.dialog.MouthLogFragment;
import com.valtelin.jp.gum.common.dialog.NewsInfoFragment;
import com.valtelin.jp.mouthmonster.HomeTestSupport;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.camera.MainMenu;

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

/** The side menu of Home and PortraitActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private StandInServer server;
    private SimulatedAttachment brush;
    private PreferenceStore prefs;
    private CoronaActivity engine;
    private HomeActivity home;
    private MainMenu menu;

    @Before
    public void setUp() {
        server = StandInServer.start();
        prefs = HomeTestSupport.signIn(2, 31);
        engine = HomeTestSupport.startEngine();
        home = HomeTestSupport.open(HomeActivity.class, null).get();
        menu = home.mainMenu;
        idleFor(300); // opens by itself the first time
        started();
    }

    @After
    public void tearDown() {
        HomeTestSupport.cleanUp();
        if (brush != null) {
            brush.shutdown();
        }
        server.stop();
    }

    private Intent started() {
        Intent last = null;
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /** Taps a menu entry (the menu opened first) and returns the last activity started. */
    private Intent tap(int id) {
        if (!menu.menuOpen) {
            menu.openMenu();
            idleFor(300);
        }
        menu.menuView.findViewById(id).performClick();
        idleFor(300);
        return started();
    }

    private AlertDialog alert(int message) {
        waitFor("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && home.getString(message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The check entry while not connected: the menu connects first; the old brush firmware brings the update offer. */
    private void checkOfferingUpdate(String address) {
        HomeTestSupport.pauseFrames();
        brush = HomeTestSupport.brush(address);
        brush.firmwareVersion = "0.9.0";
        tap(R.id.main_menu_button_check);
        alert(R.string.alert_message_9).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private View view(int id) {
        return menu.menuView.findViewById(id);
    }

    @Test
    public void headerShowsUserBatteryAndBadges() {
        assertTrue(menu.menuOpen);
        assertEquals("Kenji", ((TextView) view(R.id.main_menu_account_name)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.main_menu_device_dis_connect_message).getVisibility());
        assertEquals(View.GONE, view(R.id.main_menu_battery_level).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.main_menu_button_new_info).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.main_menu_button_change_info).getVisibility());

        // with the brush connected the check entry opens the check screen; the header shows the battery
        brush = HomeTestSupport.brush("00:11:22:33:AA:C1");
        brush.setBatteryLevel(10);
        app().connectAttachment();
        waitFor("connected", () -> app().isConnected());
        assertEquals(3, tap(R.id.main_menu_button_check).getIntExtra("intent_show_fragment", 0));
        menu.openMenu();
        idleFor(300);
        View battery = view(R.id.main_menu_battery_level);
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals(View.GONE, view(R.id.main_menu_device_dis_connect_message).getVisibility());
        assertEquals((int) (24 * home.getResources().getDisplayMetrics().density) * 10 / 100, battery.getLayoutParams().width);
        assertEquals(R.drawable.battery_level_low, shadowOf(battery.getBackground()).getCreatedFromResId());

        prefs.put("api_news_unread_count", "0");
        prefs.put("api_brush_chenge", "{\"cnt\":29}");
        menu.refreshMenu();
        assertEquals(View.GONE, view(R.id.main_menu_button_new_info).getVisibility());
        assertEquals(View.GONE, view(R.id.main_menu_button_change_info).getVisibility());
    }

    @Test
    public void menuButtonAndTapOutsideToggleIt() {
        View button = home.findViewById(R.id.home_menu_button);
        button.performClick();
        idleFor(300);
        assertFalse(menu.menuOpen);
        assertEquals("com.ansca.corona.CoronaActivity", started().getComponent().getClassName()); // closed: back to the game
        assertEquals("corona", app().statusText);

        button.performClick();
        idleFor(300);
        assertTrue(menu.menuOpen);
        long now = SystemClock.uptimeMillis();
        home.findViewById(R.id.main_content).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        idleFor(300);
        assertFalse(menu.menuOpen);
    }

    @Test
    public void entriesOpenTheirScreens() {
        assertEquals(2, tap(R.id.main_menu_button_log).getIntExtra("intent_show_fragment", 0));
        assertFalse(app().isScanning);
        assertEquals(4, tap(R.id.main_menu_button_change).getIntExtra("intent_show_fragment", 0));
        assertEquals(1, tap(R.id.main_menu_button_settings).getIntExtra("intent_show_fragment", 0));
        assertEquals(5, tap(R.id.main_menu_button_info).getIntExtra("intent_show_fragment", 0));
        assertEquals("0", prefs.get("api_news_unread_count", null)); // read: the badge goes
        assertEquals("com.valtelin.jp.gum.common.activity.AccountListViewActivity",
                tap(R.id.main_menu_account_chenge).getComponent().getClassName());
        Intent news = tap(R.id.main_menu_button_app_news);
        assertTrue(news.toString(), String.valueOf(news.getData()).endsWith("com.valtelin.jp.gumnews"));
        tap(R.id.main_menu_button_close);
        assertFalse(menu.menuOpen);
    }

    @Test
    public void logoutSignsOutOnTheServer() {
        tap(R.id.main_menu_button_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("signed out", () -> !server.isTokenLive("gp-1001-seed"));
        waitFor("top screen", () -> home.isFinishing());
        assertEquals("com.valtelin.jp.gum.common.activity.TopActivity", started().getComponent().getClassName());
        assertTrue(engine.isFinishing());
    }

    @Test
    public void checkWithBluetoothOffSaysSo() {
        SimulatedAttachment.enableBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tap(R.id.main_menu_button_check);
        waitFor("bluetooth off message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(StringResourceIds.dialog_bluetooth_off_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void portraitShowsTheScreenItsExtraNames() {
        ActivityController<PortraitActivity> portrait = HomeTestSupport.open(PortraitActivity.class,
                new Intent(app(), PortraitActivity.class).putExtra("intent_show_fragment", 2));
        idleFor(500);
        assertNotNull(portrait.get().getFragmentManager().findFragmentByTag(MouthLogFragment.class.getName()));
        assertEquals("Kenji", ((TextView) portrait.get().findViewById(R.id.main_menu_account_name)).getText().toString());

        // its menu (opened from the log screen's button) swaps the screen in place: news under its own tag
        portrait.get().findViewById(R.id.home_menu_button).performClick();
        idleFor(300);
        portrait.get().findViewById(R.id.main_menu_button_info).performClick();
        idleFor(300);
        assertNotNull(portrait.get().getFragmentManager().findFragmentByTag(NewsInfoFragment.class.getName()));
        assertNull(portrait.get().getFragmentManager().findFragmentByTag(MouthLogFragment.class.getName()));

        brush = HomeTestSupport.brush("00:11:22:33:AA:C2");
        app().connectAttachment();
        waitFor("connected", () -> app().isConnected());
        portrait.pause();
        assertFalse(app().isConnected());
    }

    @Test
    public void checkConnectsFirstThenOpensTheCheckScreen() {
        brush = HomeTestSupport.brush("00:11:22:33:AA:C3");
        // not tap(): the connection often ends within its idle time and its started() would drain the intent
        view(R.id.main_menu_button_check).performClick(); // the menu is open (first time)
        Intent[] portrait = new Intent[1];
        waitFor("check screen", () -> (portrait[0] = started()) != null);
        assertEquals(3, portrait[0].getIntExtra("intent_show_fragment", 0));
        assertTrue(app().isConnected());
    }

    @Test
    public void menuUpdatesTheFirmware() {
        checkOfferingUpdate("00:11:22:33:AA:C4");
        alert(R.string.alert_message_12);
        assertArrayEquals(server.firmwareImage(), brush.installedImage());
    }

    @Test
    public void failedFirmwareDownloadIsNotSentToTheBrush() throws Exception {
        HomeTestSupport.pauseFrames();
        brush = HomeTestSupport.brush("00:11:22:33:AA:C6");
        brush.firmwareVersion = "0.9.0";
        tap(R.id.main_menu_button_check);
        AlertDialog offer = alert(R.string.alert_message_9);
        // an image left by an earlier update whose link was lost; the offered image's URL is gone: the download fails
        Files.write(new File(home.getFilesDir(), "tmp.bin").toPath(), server.firmwareImage());
        server.setFirmwareVersion("1.0.1");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        alert(R.string.alert_message_11);
        assertNull(brush.installedImage());
        assertFalse(brush.writes().stream().anyMatch(f -> f.length == 6 && f[1] == 0x09)); // no upload started
    }

    @Test
    public void linkLostDuringTheUploadFails() {
        checkOfferingUpdate("00:11:22:33:AA:C5");
        brush.responding = false; // holds the upload at its start (the download ends on the looper, after this)
        waitFor("upload started", () -> brush.writes().stream().anyMatch(f -> f.length == 6 && f[1] == 0x09));
        brush.dropLink();
        alert(R.string.alert_message_11);
        assertNull(brush.installedImage());
    }
}

package com.valtelin.jp.gum.common.activity;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.mouthmonster.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.server.StandInServer;

/** The start at the LAUNCHER: network, location and app-version checks, then the web login. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
    static final String VERSION_API = "/system/api/sdk/application/ver/get";
    StandInServer server;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StandInServer.start();
        location(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    TopActivity start() {
        return Robolectric.buildActivity(TopActivity.class).setup().get();
    }

    @Test
    public void noNetworkShowsAlert0WhoseOkRestartsTop() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TopActivity top = start();

        AlertDialog d = dialog();
        assertEquals(app.getString(StringResourceIds.alert_dialog_network_message), message(d));
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(TopActivity.class.getName(), nextScreen(top));
        assertTrue(top.isFinishing());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void locationOffShowsLocationDialogWhoseButtonOpensSettings() {
        location(false);
        TopActivity top = start();

        AlertDialog d = dialog();
        assertEquals(app.getString(StringResourceIds.alert_dialog_bluetooth_location_message), message(d));
        assertEquals(app.getString(StringResourceIds.alert_dialog_bluetooth_location_ok),
                d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(top).getNextStartedActivity().getAction());
        assertTrue("no version check before location is on", server.requests().isEmpty());
    }

    @Test
    public void upToDateWithoutSessionOpensWebLoginAfterTwoSeconds() {
        TopActivity top = start();
        long t0 = SystemClock.uptimeMillis();
        waitFor("the delayed start", () -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        assertTrue(server.requests().get(0).startsWith("GET " + VERSION_API));
        assertNull("nothing before 2 s", shadowOf(top).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(top).getNextStartedActivity();
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", WebTestSupport.prefs().get("pref_application_id", ""));
        assertTrue(top.isFinishing());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(AppUrls.START_URL, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getUserAgentString().endsWith(next.getStringExtra("intent_user_agent")));
    }

    @Test
    public void outdatedAppShowsAlert8MarketOrContinue() {
        server.setLatestAppVersion("99.0.0");
        TopActivity top = start();
        AlertDialog d = alert();
        assertEquals(app.getString(R.string.alert_message_8), message(d));
        click(d, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.valtelin.jp.mouthmonster", market.getDataString());
        assertTrue(top.isFinishing());

        ShadowAlertDialog.reset();
        TopActivity again = start();
        click(alert(), DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(WebViewActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void versionCheckErrors() {
        // result_code != 0: the server's error_id is shown
        server.failWith(VERSION_API, "E-VERSION");
        start();
        assertEquals("E-VERSION", message(alert()));

        // HTTP failure: alert "0", and its button leaves the user on the splash
        ShadowAlertDialog.reset();
        server.clearFailures();
        server.failWithStatus(VERSION_API, 500);
        TopActivity top = start();
        AlertDialog d = alert();
        assertEquals(app.getString(StringResourceIds.alert_dialog_network_message), message(d));
        click(d, DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(top).getNextStartedActivity());
    }
}

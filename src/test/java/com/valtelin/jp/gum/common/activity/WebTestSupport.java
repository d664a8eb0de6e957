package com.valtelin.jp.gum.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.mouthmonster.UiWait;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Helpers shared by the tests of the activity and webview packages (the host's and the page's part). */
public final class WebTestSupport {
    private WebTestSupport() {
    }

    /** Runs the main looper until {@code done} holds; real time passes for the network, BLE and Timer threads. */
    public static void waitFor(String what, BooleanSupplier done) {
        if (!UiWait.until(done, 20000, false)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The alert shown last (after the UI thread ran). */
    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return java.util.Objects.requireNonNull(ShadowAlertDialog.getLatestAlertDialog(), "no dialog shown");
    }

    /** Waits for an answer from the server that shows an alert. */
    public static AlertDialog alert() {
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return dialog();
    }

    /** Class name of the next activity that {@code a} started. */
    public static String nextScreen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a button of the dialog; its listener runs on the UI thread. */
    public static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Location services on or off, as the phone's settings would have them. */
    public static void location(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    public static PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** The JSON the app handed to the page's callback {@code cb} with the last javascript: URL. */
    public static JSONObject reply(WebView webView, String cb) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + cb + "(") && url.endsWith(")"));
        JSONObject result = new JSONObject(url.substring(("javascript:" + cb + "(").length(), url.length() - 1))
                .getJSONObject("result");
        assertEquals(0, result.getInt("errorCode"));
        return result;
    }
}

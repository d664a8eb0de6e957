package com.valtelin.jp.gum.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.pojo.user.info.Info;
import com.valtelin.jp.gum.network.ResultCallback;
import com.valtelin.jp.mouthmonster.UiWait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Sign-in data chain (token, user/more, info, unread, toothbrush), sign-out and the error branches,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private StandInServer server;
    private Activity activity;
    private PreferenceStore prefs;
    private final List<String> events = new ArrayList<>();

    private final AccountCallback callback = new AccountCallback() {
        @Override
        public void setLoading(boolean loading) {
            events.add("loading " + loading);
        }

        @Override
        public void onSignedOut(boolean signedOut) {
            events.add("signed out " + signedOut);
        }

        @Override
        public void onError(ErrorKind errorKind) {
            events.add("error " + errorKind);
        }
    };

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new PreferenceStore(activity);
        prefs.put("pref_application_id", "3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AccountManager signedIn() {
        StandInServer.Session session = server.signIn("kenji@example.com", "gumplay1");
        prefs.put("parent_id", session.parentId);
        prefs.put("parent_gpToken", session.gpToken);
        prefs.put("parent_userAccessToken", session.userAccessToken);
        AccountManager manager = new AccountManager(activity);
        manager.setCallback(callback);
        return manager;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        UiWait.until(done, 15000, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog awaitAlert() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userInfoWithEmptyOrNullPartsStillParses() {
        Info info = new Info();
        info.fromJson("{\"result_code\":0,\"endpoint\":\"\\/system\\/api\\/sdk\\/signOut\",\"results\":[]}");
        assertNull(info.result);
        info.fromJson("{\"result_code\":0,\"results\":{\"ver_firm\":\"1.0\",\"users\":null}}");
        assertEquals("1.0", info.result.verFirm);
        assertNull(info.result.users);
        info.fromJson("{\"results\":{\"users\":{\"id__user\":1001,\"devices\":null,"
                + "\"families\":[null,{\"id__user\":1002,\"devices\":[null]}]}}}");
        assertEquals(1001, info.result.users.idUser);
        assertEquals(1, info.result.users.families.size());
        assertEquals(1002, info.result.users.families.get(0).idUser);
    }

    @Test
    public void fetchDataRunsTheChainAndStoresEachAnswer() throws Exception {
        AccountManager noSession = new AccountManager(activity);
        assertFalse(noSession.fetchData());

        AccountManager manager = signedIn();
        assertTrue(manager.fetchData());
        await(() -> !events.isEmpty());

        assertEquals(Arrays.asList("loading true"), events);
        assertEquals(Arrays.asList(
                "GET /system/api/sdk/signin/token/get",
                "GET /system/api/sdk/user/more/get",
                "GET /system/api/sdk/info/get",
                "GET /system/api/sdk/info/get/unread",
                "GET /system/api/sdk/toothbrush/get"), server.requests());
        assertEquals(0, new JSONObject((String) prefs.get("api_user_token", "")).getInt("result_code"));
        assertEquals("Kenji", new JSONObject((String) prefs.get("api_user_info", ""))
                .getJSONObject("results").getJSONObject("users").getString("name"));
        assertEquals("1001", AlertUtils.getUserId(activity));
        assertEquals(String.valueOf(server.unreadCount(1001, 3)), prefs.get("api_news_unread_count", "-"));
        assertEquals(server.toothbrushCount(1001), new JSONObject((String) prefs.get("api_brush_chenge", "")).getInt("cnt"));
        assertTrue(prefs.get("api_news_info", "") instanceof String);
    }

    @Test
    public void requestDuringTheChainIsAnsweredToo() throws Exception {
        // e.g. the firmware check of a device that connects while the sign-in chain runs
        final List<String> firmware = new ArrayList<>();
        signedIn().fetchData();
        ((GumApplication) activity.getApplication()).getDataManager().getFirmware("1.0", "1.0.0", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                firmware.add(result);
            }

            @Override
            public void onFailure(String error) {
                firmware.add("failure " + error);
            }
        });
        await(() -> !events.isEmpty() && !firmware.isEmpty());

        assertEquals(Arrays.asList("loading true"), events);
        assertEquals(1, new JSONObject(firmware.get(0)).getInt("is_newest"));
    }

    @Test
    public void serverErrorShowsItsErrorIdAndOkStopsLoading() throws Exception {
        server.failWith("/system/api/sdk/info/get", "News are not available.");
        signedIn().fetchData();

        AlertDialog alert = awaitAlert();
        assertEquals("News are not available.", shadowOf(alert).getMessage().toString());
        press(alert);
        assertEquals(Arrays.asList("loading false"), events);
        assertEquals("", prefs.get("api_news_info", ""));
    }

    @Test
    public void httpFailureShowsAlert0AndOkReportsServerError() throws Exception {
        server.failWithStatus("/system/api/sdk/user/more/get", 500);
        signedIn().fetchData();

        AlertDialog alert = awaitAlert();
        assertEquals(activity.getString(com.valtelin.jp.mouthmonster.R.string.alert_dialog_network_title),
                shadowOf(alert).getTitle().toString());
        press(alert);
        assertEquals(Arrays.asList("error server_error"), events);
    }

    @Test
    public void offlineShowsAlert0AndOkGoesBackToTop() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        signedIn().fetchData();

        press(awaitAlert());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void signOutEndsTheSessionAndClearsTheSavedLogin() throws Exception {
        AccountManager manager = signedIn();
        String gpToken = (String) prefs.get("parent_gpToken", "");
        assertTrue(manager.signOut());
        await(() -> !events.isEmpty());

        assertEquals(Arrays.asList("signed out true"), events);
        assertFalse(server.isTokenLive(gpToken));
        assertEquals("-1", prefs.get("parent_id", ""));
        assertEquals("-1", prefs.get("parent_userAccessToken", ""));
        assertEquals("", prefs.get("api_current_user", "-"));
    }
}

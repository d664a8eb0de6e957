package com.valtelin.jp.gum.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the sign-in, alert and settings jobs rest on: alert codes, per-user keys, preference types, page URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertUtilsTest {

    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void alertCodeShowsItsTextAndOnlyTheButtonsGiven() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<>();
        DialogInterface.OnClickListener ok = (d, w) -> clicked.add("ok");
        DialogInterface.OnClickListener cancel = (d, w) -> clicked.add("cancel");

        // 呼び出し元は BLE / Volley のスレッド
        Thread caller = new Thread(() -> AlertUtils.showAlert(activity, "0", ok, null));
        caller.start();
        caller.join();
        AlertDialog offline = latest();
        assertEquals("通信エラー", shadowOf(offline).getTitle().toString());
        assertEquals(View.GONE, offline.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isShowing());

        AlertUtils.showAlert(activity, "9", ok, cancel);
        AlertDialog update = latest();
        assertEquals(activity.getString(com.valtelin.jp.mouthmonster.R.string.alert_message_9), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "cancel"), clicked);

        AlertUtils.showAlert(activity, "403", ok, null);
        assertTrue(shadowOf(latest()).getMessage().toString().endsWith("エラーコード：403"));

        AlertUtils.showAlert(activity, "Your session has ended.", ok, null);
        assertEquals("Your session has ended.", shadowOf(latest()).getMessage().toString());
    }

    @Test
    public void alertOnFinishingActivityShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        AlertUtils.showAlert(activity, "0", null, null);
        assertNull(latest());
    }

    @Test
    public void userRulesFollowTheCurrentUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceStore prefs = new PreferenceStore(activity);
        assertEquals("-1", AlertUtils.getUserId(activity));
        assertFalse(AlertUtils.isLoggedIn(activity));

        prefs.put("api_current_user", "{\"id__user\":1002,\"name\":\"Hana\",\"icon\":\"\",\"devices\":[],\"families\":[]}");
        prefs.put("parent_id", "1001");
        prefs.put("parent_gpToken", "gp");
        prefs.put("parent_userAccessToken", "uat");
        assertEquals("1002", AlertUtils.getUserId(activity));
        assertEquals("_1002", AlertUtils.getUserKey(activity));
        assertTrue(AlertUtils.isLoggedIn(activity));
    }

    @Test
    public void preferencesKeepTheStoredTypeAndNullRemoves() {
        PreferenceStore prefs = new PreferenceStore(Robolectric.buildActivity(Activity.class).get());
        prefs.put("first_launch_1002", 0);
        assertEquals(0, prefs.get("first_launch_1002", 1));
        assertEquals(1, new PreferenceStore(Robolectric.buildActivity(Activity.class).get()).get("first_launch_1003", 1));

        prefs.put("api_news_unread_count", "2");
        prefs.put("api_news_unread_count", null);
        assertEquals("0", prefs.get("api_news_unread_count", "0"));
    }

    @Test
    public void pageUrlsFollowTheBaseUrl() {
        AppUrls.setBaseUrl("http://staging1.brushservice.example");
        String account = AppUrls.baseUrl + "/system/webview/menu/account/";
        assertEquals(account, AppUrls.SETTINGS_ACCOUNT_URL);
        // GumWebViewClient reports page loads only under the account path
        assertTrue(AppUrls.MOUTH_LOG_URL.startsWith(account));
        assertTrue(AppUrls.NEWS_INFO_URL.startsWith(account));
        assertTrue(AppUrls.TERMS_URL.startsWith(account));
        assertTrue(AppUrls.START_URL.startsWith(AppUrls.WEB_BASE_URL));
    }
}

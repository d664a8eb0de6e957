package com.valtelin.jp.gum.common.webview;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.activity.WebViewActivity;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;
import com.valtelin.jp.gum.common.pojo.user.info.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge (gumplay:///...) and the URL rules of GumWebViewClient, driven as a page would drive them. */
@RunWith(RobolectricTestRunner.class)
public class GumWebViewClientTest {
    WebViewActivity activity;
    WebView webView;
    GumWebViewClient client;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("intent_class_name", TopActivity.class.getName())
                .putExtra("intent_schema_name", "gummonster").putExtra("intent_user_agent", " gummonster/1.0.0");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(IdResources.webview);
        client = (GumWebViewClient) shadowOf(webView).getWebViewClient();
    }

    /** What the page does: navigate to a URL; the app's client decides. */
    boolean open(String url) {
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void alertRepliesWhichButtonToTheCallback() throws Exception {
        assertTrue(open("gumplay:///alert?message=%E4%BF%9D%E5%AD%98%E3%81%97%E3%81%BE%E3%81%99%E3%81%8B&callback=onAlert"));
        assertEquals("保存しますか", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, reply(webView, "onAlert").getInt("which"));

        open("gumplay://app/alert?message=Delete&callback=onAlert");
        assertEquals("Delete", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, reply(webView, "onAlert").getInt("which"));
    }

    @Test
    public void progressShowAndHide() {
        open("gumplay:///progress/show");
        ProgressDialogFragment progress = (ProgressDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getName());
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(StringResourceIds.progless_dialog_connect_webview),
                ((TextView) progress.getDialog().findViewById(IdResources.gum_progress_text)).getText().toString());

        open("gumplay:///progress/show");
        open("gumplay:///progress/hide");
        assertTrue("nested show/hide keeps it", progress.isShowing());
        open("gumplay:///progress/hide?force=1");
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageStillLoadingAfter30sShowsAlert0() throws Exception {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        client.onPageStarted(webView, AppUrls.START_URL, null);
        Thread[] timer = new Thread[1];
        waitFor("the 30 s timer", () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> !before.contains(e.getKey())
                && java.util.Arrays.toString(e.getValue()).contains(LoadTimeoutTask.class.getName()) && (timer[0] = e.getKey()) != null));
        // the 30 s pass: the sleeping timeout thread is woken
        timer[0].interrupt();
        timer[0].join(5000);
        assertEquals(activity.getString(StringResourceIds.alert_dialog_network_message), message(dialog()));
        Fragment progress = activity.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getName());
        assertTrue(progress == null || !((ProgressDialogFragment) progress).isShowing());
    }

    @Test
    public void firstIsOneOncePerUser() throws Exception {
        open("gumplay:///first?callback=tutorial");
        assertEquals(1, reply(webView, "tutorial").getInt("first"));
        open("gumplay:///first?callback=tutorial");
        assertEquals(0, reply(webView, "tutorial").getInt("first"));

        User child = new User();
        child.idUser = 1002;
        child.name = "Hana";
        prefs().put("api_current_user", child.toJson());
        open("gumplay:///first?callback=tutorial");
        assertEquals(1, reply(webView, "tutorial").getInt("first"));
    }

    @Test
    public void bluetoothEnabledRepliesOrOpensSettings() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        open("gumplay:///bluetooth/enabled?callback=bt");
        assertEquals(1, reply(webView, "bt").getInt("enabled"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open("gumplay:///bluetooth/enabled?callback=bt");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        open("gumplay:///device/select?callback=dev");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void closeWithScreenNameHomeGoesHomeThroughTop() {
        client.onPageFinished(webView, AppUrls.START_URL);
        open("gumplay:///close?screenName=home");
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("home_activity_name", top.getStringExtra("intent_class_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prefsSessionIsPutBackIntoTheCookieJarBeforeEachPage() {
        prefs().put("parent_id", "1001");
        prefs().put("parent_gpToken", "gp-1001-seed");
        prefs().put("parent_userAccessToken", "uat-1001-seed");
        CookieManager.getInstance().setCookie(AppUrls.START_URL, "lang=ja");

        client.onPageStarted(webView, AppUrls.START_URL, null);
        client.onPageFinished(webView, AppUrls.START_URL);
        String cookie = CookieManager.getInstance().getCookie(AppUrls.START_URL);
        assertTrue(cookie, java.util.Arrays.asList(cookie.split("; ")).containsAll(java.util.Arrays.asList(
                "lang=ja", "parent_id=1001", "parent_gpToken=gp-1001-seed", "parent_userAccessToken=uat-1001-seed")));
    }

    @Test
    public void urlRouting() {
        // an app-scheme link inside a page loads the same path on the server, first segment dropped
        assertTrue(open("gummonster://app/web/system/webview/menu/account/?tab=mail"));
        assertEquals(AppUrls.baseUrl + "/system/webview/menu/account?tab=mail", shadowOf(webView).getLastLoadedUrl());
        // YouTube and other schemes go to other apps; plain pages stay in the WebView
        assertTrue(open("https://youtu.be/abc"));
        assertEquals("https://youtu.be/abc", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(open("tel:0312345678"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(open(AppUrls.baseUrl + "/system/webview/menu/account/"));
        // an unknown bridge path is swallowed
        assertTrue(open("gumplay:///unknown?callback=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the top page inside WebViewActivity itself is the login: no logout
        assertFalse(open(AppUrls.START_URL));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void topPageInAnotherWebViewLogsOutAndEditMailOpensTheWebShell() {
        prefs().put("parent_id", "1001");
        prefs().put("parent_userAccessToken", "uat-1001-seed");
        prefs().put("device_name", "00:11:22:33:AA:BB");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView other = new WebView(host);
        GumWebViewClient settings = new GumWebViewClient(host, host, other);

        String editMail = AppUrls.baseUrl + "/system/webview/menu/account/editMail_registration_mail.php?id=3";
        settings.shouldOverrideUrlLoading(other, editMail);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(editMail, web.getDataString());

        settings.shouldOverrideUrlLoading(other, AppUrls.START_URL);
        assertEquals(TopActivity.class.getName(), nextScreen(host));
        assertEquals("-1", prefs().get("parent_id", ""));
        assertEquals("-1", prefs().get("parent_userAccessToken", ""));
        assertEquals("-1", prefs().get("device_name", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void closeAndHideWithoutTheirKeyTakeThePlainPath() {
        open("gumplay:///progress/show");
        ProgressDialogFragment progress = (ProgressDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getName());
        open("gumplay:///progress/hide?callback=x");
        assertFalse(progress.isShowing());

        open("gumplay:///close?callback=x");
        assertEquals(TopActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    /** The page's server asks for HTTP authentication; records what the WebView answers. */
    static class AuthAnswer extends HttpAuthHandler {
        String user;
        boolean cancelled;

        @Override
        public void proceed(String username, String password) {
            user = username;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void httpAuthIsAnsweredOnlyForTheAppsOwnHost() {
        AuthAnswer own = new AuthAnswer();
        client.onReceivedHttpAuthRequest(webView, own, Uri.parse(AppUrls.baseUrl).getHost(), "webview");
        assertNotNull(own.user);

        AuthAnswer other = new AuthAnswer();
        client.onReceivedHttpAuthRequest(webView, other, "pages.other.example", "webview");
        assertNull(other.user);
        assertTrue(other.cancelled);
    }
}

package com.valtelin.jp.gum.common.activity;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** The web shell: login through the page's cookies, the session chain at TopActivity, deep links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        location(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webLoginStoresTheSessionAndTopStartsTheGame() {
        Intent login = new Intent().putExtra("intent_class_name", TopActivity.class.getName())
                .putExtra("intent_schema_name", "gummonster").putExtra("intent_user_agent", " gummonster/1.0.0");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login).setup().get();
        GumWebViewClient client = (GumWebViewClient) shadowOf(web.webView).getWebViewClient();
        assertEquals(AppUrls.START_URL, shadowOf(web.webView).getLastLoadedUrl());

        // the page: the user signs in, the server sets the cookies, the page opens gumplay:///close
        StandInServer.Session session = server.signIn("kenji@example.com", "gumplay1");
        client.onPageStarted(web.webView, AppUrls.START_URL, null);
        CookieManager.getInstance().setCookie(AppUrls.START_URL, "parent_id=" + session.parentId);
        CookieManager.getInstance().setCookie(AppUrls.START_URL, "parent_gpToken=" + session.gpToken);
        CookieManager.getInstance().setCookie(AppUrls.START_URL, "parent_userAccessToken=" + session.userAccessToken);
        client.onPageFinished(web.webView, AppUrls.START_URL);
        client.shouldOverrideUrlLoading(web.webView, "gumplay:///close");

        assertEquals("1001", prefs().get("parent_id", "-1"));
        assertEquals(session.gpToken, prefs().get("parent_gpToken", "-1"));
        assertEquals(session.userAccessToken, prefs().get("parent_userAccessToken", "-1"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());

        TopActivity top = Robolectric.buildActivity(TopActivity.class, next).setup().get();
        waitFor("the game", () -> shadowOf(top).peekNextStartedActivity() != null);
        assertEquals(CoronaActivity.class.getName(), nextScreen(top));
        assertTrue(((GumApplication) RuntimeEnvironment.getApplication()).isForeground);
        assertTrue((String) prefs().get("api_user_info", ""), ((String) prefs().get("api_user_info", "")).contains("Kenji"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /system/api/sdk/toothbrush/get"));
    }

    @Test
    public void sessionErrorShowsItsIdAndGoesBackToTheWebLogin() {
        prefs().put("parent_id", "1001");
        prefs().put("parent_gpToken", "gp-1001-seed");
        prefs().put("parent_userAccessToken", "uat-1001-seed");
        server.failWith("/system/api/sdk/user/more/get", "E-USER");
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        assertEquals("E-USER", message(alert()));

        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(top).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), web.getStringExtra("intent_class_name"));
    }

    @Test
    public void deepLinksOpenTheServerPathAndBackGoesToThePage() {
        prefs().put("parent_id", "1001");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gummonster://open/web/system/webview/menu/account/?tab=mail"));
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, link).setup();
        WebViewActivity web = c.get();
        assertEquals(AppUrls.baseUrl + "/system/webview/menu/account?tab=mail", shadowOf(web.webView).getLastLoadedUrl());

        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gummonster://open/web/system/webview/menu/account/log/?id=1002")));
        assertEquals(AppUrls.baseUrl + "/system/webview/menu/account/log?id=1002", shadowOf(web.webView).getLastLoadedUrl());

        assertTrue(!web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:App.handleBackKey()", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(!web.isFinishing());

        // signed in and no link: straight on to the home screen (the manifest's home_activity_name)
        WebViewActivity plain = Robolectric.buildActivity(WebViewActivity.class).create().get();
        assertNull(plain.webView);
        assertEquals(CoronaActivity.class.getName(), nextScreen(plain));
        assertTrue(plain.isFinishing());
    }

    @Test
    public void cancelledFileChooserAnswersThePage() {
        Intent login = new Intent().putExtra("intent_class_name", TopActivity.class.getName())
                .putExtra("intent_schema_name", "gummonster").putExtra("intent_user_agent", " gummonster/1.0.0");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login).setup().get();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        Object[] answer = {"none"};
        assertTrue(shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, v -> answer[0] = v, params));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull("the page's file input is told nothing was chosen", answer[0]);
    }
}

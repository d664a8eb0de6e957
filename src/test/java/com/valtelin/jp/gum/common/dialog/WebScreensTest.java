package com.valtelin.jp.gum.common.dialog;

import static com.valtelin.jp.gum.common.dialog.PortraitHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.info.BrushChenge;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.Activity.PortraitActivity;
import com.valtelin.jp.mouthmonster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Brushing log, toothbrush change, news, the news popup on Home, the interrupted-upload alert. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private StandInServer server;
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        server = StandInServer.start();
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        cleanUp();
    }

    private static WebView web(PortraitActivity a) {
        return a.findViewById(IdResources.mouth_log_webview);
    }

    @Test
    public void brushingLogDetailAndBackToGraph() {
        signIn(server);
        PortraitActivity a = open(2).get();
        WebView web = web(a);
        assertEquals(AppUrls.MOUTH_LOG_URL, shadowOf(web).getLastLoadedUrl());
        View menu = a.findViewById(IdResources.home_menu_button);
        View back = a.findViewById(IdResources.info_top_back_button);
        assertEquals(View.GONE, back.getVisibility());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gumplay://x/detail/show");
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());

        back.performClick();
        assertEquals("javascript:MouthLog.backToGraphView()", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void toothbrushPageFromStoredDataAndRefreshedOnLoad() {
        signIn(server);
        currentUser(1002);
        prefs.put("api_brush_chenge", "{\"result_code\":0,\"cnt\":3,\"url\":\"http://h/system/webview/appPopup/toothbrush_exchange.php\"}");
        PortraitActivity a = open(4).get();
        assertEquals(a.getString(R.string.menu_change_toothbrush), text(a.getWindow().getDecorView(), IdResources.terms_back_button));
        WebView web = web(a);
        assertEquals("http://h/system/webview/appPopup/toothbrush_exchange.php?id=1002", shadowOf(web).getLastLoadedUrl());

        // the page finished: the stored data is fetched again (for the child 1002 of parent 1001)
        String page = AppUrls.baseUrl + "/system/webview/appPopup/toothbrush_exchange.php?id=1002";
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        waitFor(() -> ((String) prefs.get("api_brush_chenge", "")).contains("\"cnt\":31"));
        BrushChenge bc = new BrushChenge();
        bc.fromJson((String) prefs.get("api_brush_chenge", ""));
        assertTrue(bc.url.endsWith("/system/webview/appPopup/toothbrush_exchange.php"));
    }

    @Test
    public void toothbrushWithoutStoredDataFetchesIt() {
        signIn(server);
        PortraitActivity a = open(4).get();
        waitFor(() -> !"-1".equals(prefs.get("api_brush_chenge", "-1")));
        BrushChenge bc = new BrushChenge();
        bc.fromJson((String) prefs.get("api_brush_chenge", ""));
        assertEquals(0, bc.resultCode);
        assertEquals(server.toothbrushCount(1001), bc.cnt);
        // and the page it names is shown
        assertEquals(bc.url + "?id=1001", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void toothbrushWithoutSignInReturnsToTop() {
        currentUser(1001);
        PortraitActivity a = open(4).get();
        assertEquals(a.getString(R.string.alert_dialog_network_message), alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        Intent top = shadowOf(a).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(server.requests().contains("GET /system/api/sdk/toothbrush/get"));
    }

    @Test
    public void newsPageBackGoesThroughItsHistory() {
        signIn(server);
        PortraitActivity a = open(5).get();
        WebView web = web(a);
        assertEquals(AppUrls.NEWS_INFO_URL, shadowOf(web).getLastLoadedUrl());
        View menu = a.findViewById(IdResources.home_menu_button);
        View back = a.findViewById(IdResources.info_top_back_button);
        WebViewClient client = shadowOf(web).getWebViewClient();

        shadowOf(web).pushEntryToHistory(AppUrls.NEWS_INFO_URL);
        client.onPageFinished(web, AppUrls.NEWS_INFO_URL);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        // the user opens an article
        shadowOf(web).pushEntryToHistory(AppUrls.NEWS_INFO_URL + "1");
        client.onPageFinished(web, AppUrls.NEWS_INFO_URL + "1");
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        client.onPageFinished(web, AppUrls.NEWS_INFO_URL);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void newsOnAClosedScreenIsNotKept() throws Exception {
        signIn(server);
        ActivityController<PortraitActivity> first = open(5);
        ActivityController<PortraitActivity> second = open(5);
        second.get().finish();
        second.pause().stop().destroy();
        assertNotHeldStatically(NewsInfoFragment.class, second.get());
        // the first screen's interrupted-upload alert still shows on it
        FirmwareUploader.getInstance().setProgress(first.get(), 40f);
        first.pause();
        app().onAttachmentDisconnected(app().getAttachment());
        first.resume();
        idle();
        assertEquals(first.get().getString(R.string.alert_message_11), alertMessage());
    }

    @Test
    public void importantNewsPopsUpOnceOnHome() {
        signIn(server);
        String url = AppUrls.baseUrl + "/system/webview/menu/account/info/?id=1";
        prefs.put("api_user_info", "{\"result_code\":0,\"results\":{\"infoImportant_url\":\"" + url + "\"}}");
        app().isForeground = true;   // the game runs, as TopActivity leaves it
        Robolectric.buildActivity(CoronaActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(300);
        InfoDialogFragment popup = (InfoDialogFragment) home.get().getFragmentManager()
                .findFragmentByTag(InfoDialogFragment.class.getName());
        Dialog d = popup.getDialog();
        assertEquals(home.get().getString(R.string.dialog_info_title), text(d.getWindow().getDecorView(), IdResources.dialog_info_title_textview));
        WebView web = d.findViewById(IdResources.dialog_info_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(AlertUtils.getUserAgent(home.get())));

        d.findViewById(IdResources.btn_close).performClick();
        idle();
        assertFalse(d.isShowing());
        home.pause().resume();
        idle();
        assertNull(home.get().getFragmentManager().findFragmentByTag(InfoDialogFragment.class.getName()));
    }

    private static GumApplication app() {
        return (GumApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void interruptedUploadAlertShowsOnceOnTheNextScreen() {
        signIn(server);
        GumApplication app = app();
        ActivityController<PortraitActivity> c = open(2);
        // an upload runs, then the attachment drops while no screen listens
        FirmwareUploader.getInstance().setProgress(c.get(), 40f);
        c.pause();
        app.onAttachmentDisconnected(app.getAttachment());
        c.resume();
        idle();
        assertEquals(c.get().getString(R.string.alert_message_11), alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertFalse(FirmwareUploader.getInstance().isUploading());

        c.pause().resume();
        idle();
        assertNull(alertMessage());
    }
}

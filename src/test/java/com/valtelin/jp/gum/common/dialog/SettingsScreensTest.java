package com.valtelin.jp.gum.common.dialog;

import static com.valtelin.jp.gum.common.dialog.PortraitHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.ansca.corona.CoronaActivity;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.activity.IconChengeActivity;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.stoptoohard.StopTooHardSettings;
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
import org.robolectric.shadows.ShadowActivity;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/** The settings screen and its four pages, opened in PortraitActivity as the side menu does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private StandInServer server;
    private PortraitActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        signIn(server);
        activity = open(1).get();
        // showing settings refreshes the account chain from the server
        waitFor(() -> server.requests().contains("GET /system/api/sdk/toothbrush/get"));
    }

    @After
    public void tearDown() {
        server.stop();
        cleanUp();
    }

    private View row(int id) {
        return activity.findViewById(id);
    }

    /** Back one page (what every page's back button does), then the slide runs out. */
    private void back() {
        activity.getFragmentManager().popBackStackImmediate();
        idleFor(400);
    }

    @Test
    public void settingsRowsOpenTheirPagesAndComeBack() {
        assertTrue(server.requests().contains("GET /system/api/sdk/user/more/get"));
        assertEquals("1001", AlertUtils.getUserId(activity));
        int[] rows = {IdResources.settings_account, IdResources.settings_stop_too_hard,
                IdResources.settings_terms, IdResources.settings_version};
        Class<?>[] pages = {SettingsAccountFragment.class, StopTooHardFragment.class,
                TermsFragment.class, SettingsVersionFragment.class};
        for (int i = 0; i < rows.length; i++) {
            row(rows[i]).performClick();
            idleFor(400);
            assertEquals(pages[i], shown(activity).getClass());
            back();
            assertEquals(SettingsFragment.class, shown(activity).getClass());
        }
    }

    @Test
    public void pagesSlideInFromTheRightAndOutToTheLeft() {
        row(IdResources.settings_version).performClick();
        idle();
        BaseSlideFragment settings = (BaseSlideFragment) shown(activity);
        int width = activity.findViewById(R.id.main_container).getWidth();
        assertTrue(width > 0);
        assertSlide(settings.onCreateAnimator(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true, 0), width, 0);
        assertSlide(settings.onCreateAnimator(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, false, 0), 0, -width);
        assertSlide(settings.onCreateAnimator(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE, true, 0), -width, 0);
        assertSlide(settings.onCreateAnimator(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE, false, 0), 0, width);
    }

    private static void assertSlide(Object animator, float from, float to) {
        PropertyValuesHolder h = ((ObjectAnimator) animator).getValues()[0];
        assertEquals("x", h.getPropertyName());
        ObjectAnimator probe = ObjectAnimator.ofFloat(new Object(), "x", 0f);
        probe.setValues(h);
        probe.setCurrentFraction(0f);
        assertEquals(from, (Float) probe.getAnimatedValue(), 0.5f);
        probe.setCurrentFraction(1f);
        assertEquals(to, (Float) probe.getAnimatedValue(), 0.5f);
    }

    @Test
    public void accountPageTalksToTheWebPage() {
        row(IdResources.settings_account).performClick();
        idle();
        WebView web = activity.findViewById(IdResources.settings_account_webview);
        assertEquals(AppUrls.SETTINGS_ACCOUNT_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(AlertUtils.getUserAgent(activity)));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, AppUrls.SETTINGS_ACCOUNT_URL);

        // icon: the page asks, the camera result comes back to the activity, the icon editor answers
        client.shouldOverrideUrlLoading(web, "gumplay://x/icon/select?callback=iconCb");
        idle();
        activity.onActivityResult(1999, Activity.RESULT_OK, new Intent());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(IconChengeActivity.class.getName(), editor.getComponent().getClassName());
        activity.onActivityResult(1997, Activity.RESULT_OK, new Intent().putExtra("data", "{\"i\":1}"));
        assertEquals("javascript:iconCb({\"i\":1})", shadowOf(web).getLastLoadedUrl());

        // device list answer (result code 0)
        activity.onActivityResult(1, 0, new Intent().putExtra("callback", "devCb").putExtra("data", "{\"d\":2}"));
        assertEquals("javascript:devCb({\"d\":2})", shadowOf(web).getLastLoadedUrl());

        // file <input>: the page's chooser is started from the fragment (its result needs the WebView
        // provider's FileChooserParams.parseResult, which Robolectric does not have)
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, new StubChooserParams());
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());

        // /close goes back
        client.shouldOverrideUrlLoading(web, "gumplay://x/close");
        idle();
        assertEquals(SettingsFragment.class, shown(activity).getClass());
    }

    @Test
    public void accountPageCloseToHomeSignsOut() {
        row(IdResources.settings_account).performClick();
        idle();
        WebView web = activity.findViewById(IdResources.settings_account_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, AppUrls.SETTINGS_ACCOUNT_URL);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gumplay://x/close?screenName=home");
        idle();
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AlertUtils.isLoggedIn(activity));
        assertEquals("", new PreferenceStore(activity).get("api_current_user", "x"));
    }

    @Test
    public void accountPageCancelledFileChooserAnswersThePage() {
        row(IdResources.settings_account).performClick();
        idle();
        WebView web = activity.findViewById(IdResources.settings_account_webview);
        boolean[] answered = {false};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered[0] = value == null, new StubChooserParams());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
    }

    static class StubChooserParams extends android.webkit.WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void stopTooHardSwitchPickersAndSavedTime() {
        row(IdResources.settings_stop_too_hard).performClick();
        idle();
        Switch sw = activity.findViewById(IdResources.settings_stop_too_hard_switch);
        View timeRow = activity.findViewById(IdResources.stop_too_hard);
        View picker = activity.findViewById(IdResources.stop_too_hard_picker);
        assertFalse(sw.isChecked());
        assertEquals(View.GONE, timeRow.getVisibility());

        sw.performClick();
        idle();
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("0時間30分", text(activity.getWindow().getDecorView(), IdResources.stop_too_hard_time));

        timeRow.performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        NumberPicker hour = activity.findViewById(IdResources.num_picker_hour);
        NumberPicker minutes = activity.findViewById(IdResources.num_picker_minutes);
        assertEquals(23, hour.getMaxValue());
        assertArrayEquals(new String[]{"0", "30"}, minutes.getDisplayedValues());
        pick(hour, 2);
        pick(minutes, 0);
        assertEquals("2時間00分", text(activity.getWindow().getDecorView(), IdResources.stop_too_hard_time));
        StopTooHardSettings saved = new StopTooHardSettings(activity);
        assertTrue(saved.isEnabled());
        assertEquals(2, saved.getHour());
        assertEquals(0, saved.getMinutes());
        assertEquals("{\"is_enable\":true,\"hour\":2,\"minutes\":0}",
                new PreferenceStore(activity).get("pref_stop_too_hard_1001", ""));
        // the game reads it back (minutes)
        ((GumApplication) RuntimeEnvironment.getApplication()).isForeground = true;
        CoronaActivity game = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        assertEquals(120, game.call("updateBrushInterval"));
        game.finish();

        // reopened: the saved state comes back
        back();
        row(IdResources.settings_stop_too_hard).performClick();
        idle();
        assertTrue(((Switch) activity.findViewById(IdResources.settings_stop_too_hard_switch)).isChecked());
        assertEquals("2時間00分", text(activity.getWindow().getDecorView(), IdResources.stop_too_hard_time));
    }

    @Test
    public void pickersNeverGiveZeroTime() {
        row(IdResources.settings_stop_too_hard).performClick();
        idle();
        ((Switch) activity.findViewById(IdResources.settings_stop_too_hard_switch)).performClick();
        NumberPicker hour = activity.findViewById(IdResources.num_picker_hour);
        NumberPicker minutes = activity.findViewById(IdResources.num_picker_minutes);
        pick(hour, 1);
        pick(minutes, 0);
        pick(hour, 0);  // 0:00 by the hour wheel -> 0:30
        assertEquals(1, minutes.getValue());
        assertEquals(30, new StopTooHardSettings(activity).getMinutes());
        pick(hour, 0);
        pick(minutes, 0);  // 0:00 by the minute wheel -> 0:30
        assertEquals(1, minutes.getValue());
        assertEquals("0時間30分", text(activity.getWindow().getDecorView(), IdResources.stop_too_hard_time));

        // switching off keeps the time but disables the limit
        ((Switch) activity.findViewById(IdResources.settings_stop_too_hard_switch)).performClick();
        StopTooHardSettings saved = new StopTooHardSettings(activity);
        assertFalse(saved.isEnabled());
        assertEquals(30, saved.getMinutes());
    }

    @Test
    public void collapsedTimePickerIsHidden() {
        row(IdResources.settings_stop_too_hard).performClick();
        idle();
        ((Switch) activity.findViewById(IdResources.settings_stop_too_hard_switch)).performClick();
        View timeRow = activity.findViewById(IdResources.stop_too_hard);
        View picker = activity.findViewById(IdResources.stop_too_hard_picker);
        timeRow.performClick();
        idleFor(600);
        assertEquals(View.VISIBLE, picker.getVisibility());
        timeRow.performClick();
        idleFor(600);
        assertEquals(View.GONE, picker.getVisibility());
    }

    /** What the wheel does when the user turns it: new value, then the change listener. */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void termsPageLoadsAndBackReturns() {
        row(IdResources.settings_terms).performClick();
        idle();
        WebView web = activity.findViewById(IdResources.settings_terms_webview);
        assertEquals(AppUrls.TERMS_URL, shadowOf(web).getLastLoadedUrl());
        activity.findViewById(IdResources.terms_back_button).performClick();
        idle();
        assertEquals(SettingsFragment.class, shown(activity).getClass());
    }

    @Test
    public void closedScreenIsNotKeptByItsPages() throws Exception {
        ActivityController<PortraitActivity> other = open(1);
        other.get().findViewById(IdResources.settings_terms).performClick();
        idleFor(400);
        assertEquals(TermsFragment.class, shown(other.get()).getClass());
        other.get().finish();
        other.pause().stop().destroy();
        assertNotHeldStatically(TermsFragment.class, other.get());
    }

    @Test
    public void versionPageWithoutAttachmentSaysNotConnected() {
        row(IdResources.settings_version).performClick();
        idle();
        View root = activity.getWindow().getDecorView();
        String none = activity.getString(R.string.fragment_settings_version_noconnect);
        assertEquals(none, text(root, IdResources.settings_hard_version));
        assertEquals(none, text(root, IdResources.settings_firm_version));
        assertEquals(AlertUtils.getAppVersion(activity), text(root, IdResources.settings_application_version));
        activity.findViewById(IdResources.version_back_button).performClick();
        idle();
        assertEquals(SettingsFragment.class, shown(activity).getClass());
    }

    @Test
    public void versionPageShowsTheConnectedAttachment() {
        SimulatedAttachment.enableBluetooth();
        SimulatedAttachment sim = new SimulatedAttachment("00:11:22:33:AA:BB", 7);
        sim.hardwareVersion = "2.1";
        sim.firmwareVersion = "1.0.3";
        sim.advertise(-50);
        GumApplication app = (GumApplication) RuntimeEnvironment.getApplication();
        app.connectAttachment();
        waitFor(app::isConnected);
        row(IdResources.settings_version).performClick();
        idle();
        View root = activity.getWindow().getDecorView();
        assertEquals("2.1", text(root, IdResources.settings_hard_version));
        assertEquals("1.0.3", text(root, IdResources.settings_firm_version));
        sim.shutdown();
    }
}

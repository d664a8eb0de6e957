package com.valtelin.jp.gum.common.activity;

import static com.valtelin.jp.gum.common.activity.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.dialog.NotConnectDialogFragment;
import com.valtelin.jp.gum.common.webview.GumWebViewClient;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/** gumplay:///device/select: the attachment list, its scan timeout and the answer to the page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListViewActivityTest {
    static final String MAC = "00:11:22:33:AA:BB";
    StandInServer server;
    SimulatedAttachment sim;
    static Looper main = Looper.getMainLooper();
    GumApplication app;

    @Before
    public void setUp() {
        // frames only when the clock moves: the not-connected dialog animates forever
        ShadowChoreographer.setPaused(true);
        server = StandInServer.start();
        app = (GumApplication) RuntimeEnvironment.getApplication();
        SimulatedAttachment.enableBluetooth();
        sim = new SimulatedAttachment(MAC, 1);
    }

    @After
    public void tearDown() {
        app.disconnectAttachment();
        sim.shutdown();
        server.stop();
    }

    /** The device-not-connected dialog the list shows; the user presses the device button and taps re-connect. */
    static void reconnect() {
        shadowOf(main).idle();
        NotConnectDialogFragment dialog = (NotConnectDialogFragment) ConnectionManager.getInstance().current;
        assertTrue(dialog.isShowing());
        dialog.getDialog().findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        shadowOf(main).idle();
    }

    @Test
    public void selectListsFoundAttachmentsAndAnswersThePage() throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("intent_class_name", TopActivity.class.getName())
                .putExtra("intent_schema_name", "gummonster")).setup().get();
        ((GumWebViewClient) shadowOf(web.webView).getWebViewClient())
                .shouldOverrideUrlLoading(web.webView, "gumplay:///device/select?callback=onDevice&selected=");
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);

        DeviceListViewActivity list = Robolectric.buildActivity(DeviceListViewActivity.class, request.intent).setup().get();
        sim.advertise(-48);
        reconnect();
        assertEquals(1, list.adapter.getCount());
        View row = list.adapter.getView(0, null, list.listView);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {IdResources.listText_1, IdResources.listText_2, IdResources.listText_3}) {
            texts.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        assertEquals(MAC + " " + MAC + " -48 ", texts.toString());

        list.listView.performItemClick(row, 0, 0);
        assertEquals(MAC, prefs().get("device_name", ""));
        assertTrue(list.isFinishing());
        shadowOf(web).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(MAC, reply(web.webView, "onDevice").getString("selected"));
        waitFor("the connection to the chosen attachment", app::isConnected);
    }

    @Test
    public void nothingFoundIn5sShowsTheRetryDialogWhichScansAgain() {
        ActivityController<DeviceListViewActivity> c = Robolectric.buildActivity(DeviceListViewActivity.class,
                new Intent().putExtra("callback", "onDevice")).setup();
        // leaving the list within 5 s of a scan stops its timeout
        reconnect();
        c.pause();
        shadowOf(main).idleFor(Duration.ofSeconds(6));
        assertNull(ConnectionManager.getInstance().current);

        c.resume();
        reconnect();
        shadowOf(main).idleFor(Duration.ofSeconds(5));
        sim.advertise(-60);
        reconnect();
        assertEquals(1, c.get().adapter.getCount());
    }
}

package app.elrebex;

import static com.valtelin.jp.gum.common.dialog.PortraitHarness.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtelin.jp.core.check.model.CheckState;
import com.valtelin.jp.core.check.model.CheckStateListener;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.dialog.NotConnectDialogFragment;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;
import com.valtelin.jp.mouthmonster.Activity.PortraitActivity;
import com.valtelin.jp.mouthmonster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/** The mouth check (PortraitActivity extra 3) fed by the simulated attachment, and the view's rules. */
@RunWith(RobolectricTestRunner.class)
public class MouthCheckTest {
    private StandInServer server;
    private SimulatedAttachment sim;
    private final GumApplication app = (GumApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // frames only when the clock moves: the not-connected dialog's arrow and LED animations restart each other endlessly
        ShadowChoreographer.setPaused(true);
        server = StandInServer.start();
        signIn(server);
        SimulatedAttachment.enableBluetooth();
        sim = new SimulatedAttachment("00:11:22:33:AA:BB", 7);
    }

    @After
    public void tearDown() {
        sim.shutdown();
        server.stop();
        cleanUp();
    }

    private static void tutorialSeen(boolean seen) {
        new PreferenceStore(RuntimeEnvironment.getApplication()).put("pref_elrebex_tutorial_1001", seen);
    }

    private static ElreBexView checkView(PortraitActivity a) {
        RelativeLayout container = a.findViewById(IdResources.check_container);
        return container.getChildCount() == 0 ? null : (ElreBexView) container.getChildAt(0);
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Connects as the screen does and waits for the prepared attachment in the check view. */
    private ActivityController<PortraitActivity> openConnected() {
        sim.advertise(-50);
        ActivityController<PortraitActivity> c = open(3);
        waitFor(() -> checkView(c.get()) != null && checkView(c.get()).checkData != null);
        return c;
    }

    @Test
    public void connectedCheckFollowsTheBrushing() {
        tutorialSeen(true);
        ActivityController<PortraitActivity> c = openConnected();
        ElreBexView view = checkView(c.get());
        assertSame(app.getAttachment(), view.checkData);
        assertEquals(View.INVISIBLE, visibility(view, IdResources.check_totalArea_tuto));

        sim.setPosture(0f, 0f, 1f);
        sim.setStroke(0.6f, 4f);
        waitFor(() -> view.checkData.score > 0 && !"0".equals(((TextView) view.findViewById(IdResources.check_score)).getText().toString()));
        List<?> graph = ReflectionHelpers.getField(view.graphView, "values");
        assertFalse(graph.isEmpty());
        waitFor(() -> (int) ReflectionHelpers.getField(view.indicatorView, "progress") > 0);
        int shown = Integer.parseInt(((TextView) view.findViewById(IdResources.check_score)).getText().toString());
        int image = shown >= 100 ? IdResources.check_result_best : shown >= 50 ? IdResources.check_result_good : IdResources.check_result_bad;
        assertEquals(View.VISIBLE, visibility(view, image));

        // leaving the screen stops the measurement and drops the link
        c.pause();
        idle();
        assertNull(checkView(c.get()));
        waitFor(() -> !sim.connected());
        assertFalse(app.isConnected());
    }

    @Test
    public void tutorialFivePagesWithDemoThenLiveView() {
        tutorialSeen(false);
        ElreBexView view = checkView(openConnected().get());
        idle();
        View tap = view.findViewById(IdResources.check_totalArea_tuto);
        assertEquals(View.VISIBLE, tap.getVisibility());
        assertEquals(TutorialState.WAIT, view.tutorial.state);
        int[] pages = {IdResources.check_tuto1, IdResources.check_tuto2, IdResources.check_tuto3,
                IdResources.check_tuto4, IdResources.check_tuto5};
        TutorialState[] states = {TutorialState.WAIT, TutorialState.NORMAL_DEMO, TutorialState.BEST_DEMO, TutorialState.LETSSTART};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(View.VISIBLE, visibility(view, pages[i]));
            if (i > 0) {
                assertEquals(View.INVISIBLE, visibility(view, pages[i - 1]));
                assertEquals(states[i - 1], view.tutorial.state);
            }
            if (i == 2) {   // the demo draws while page 3 is up; live samples are held back
                String before = ((TextView) view.findViewById(IdResources.check_score)).getText().toString();
                idleFor(500);
                assertNotEquals(before, ((TextView) view.findViewById(IdResources.check_score)).getText().toString());
                assertFalse(view.isFinished());
            }
            tap.performClick();
        }
        assertEquals(TutorialState.FINISH, view.tutorial.state);
        assertEquals(View.INVISIBLE, tap.getVisibility());
        assertEquals(View.INVISIBLE, visibility(view, IdResources.check_tuto5));
        assertTrue(view.isFinished());
    }

    @Test
    public void leavingDuringTheDemoStopsIt() {
        tutorialSeen(false);
        ActivityController<PortraitActivity> c = openConnected();
        ElreBexView view = checkView(c.get());
        idle();
        for (int i = 0; i < 2; i++) {
            view.findViewById(IdResources.check_totalArea_tuto).performClick();
        }
        assertEquals(TutorialState.NORMAL_DEMO, view.tutorial.state);
        c.pause();
        idle();
        assertNull(checkView(c.get()));
        String shown = ((TextView) view.findViewById(IdResources.check_score)).getText().toString();
        idleFor(500);   // the removed view's demo no longer runs
        assertEquals(shown, ((TextView) view.findViewById(IdResources.check_score)).getText().toString());
    }

    @Test
    public void notConnectedShowsConnectingThenTheReconnectChoice() {
        ActivityController<PortraitActivity> c = open(3);   // nothing advertises
        assertTrue(ConnectionManager.getInstance().current instanceof ProgressDialogFragment);
        idleFor(10000);   // the scan times out
        assertTrue(ConnectionManager.getInstance().current instanceof NotConnectDialogFragment);
        Dialog d = ((NotConnectDialogFragment) ConnectionManager.getInstance().current).getDialog();

        // retry: the attachment is in reach now, the session starts
        sim.advertise(-50);
        d.findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        idle();
        assertFalse(d.isShowing());
        waitFor(() -> checkView(c.get()).checkData != null);
        assertTrue(app.isConnected());
    }

    @Test
    public void cancellingTheReconnectChoiceLeavesItClosed() {
        ActivityController<PortraitActivity> c = open(3);
        idleFor(10000);
        NotConnectDialogFragment f = (NotConnectDialogFragment) ConnectionManager.getInstance().current;
        f.getDialog().findViewById(IdResources.dialog_device_not_connect_cancel_btn).performClick();
        idle();
        assertNull(ConnectionManager.getInstance().current);
        assertFalse(f.isShowing());
        assertNull(checkView(c.get()).checkData);
    }

    @Test
    public void firmwareNotNewestUpdatesAndStartsANewSession() {
        tutorialSeen(true);
        server.setFirmwareVersion("1.1.0");
        sim.advertise(-50);
        ActivityController<PortraitActivity> c = open(3);
        waitFor(() -> c.get().getString(R.string.alert_message_9).equals(alertMessage()));
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> c.get().getString(R.string.alert_message_12).equals(alertMessage()));
        assertArrayEquals(server.firmwareImage(), sim.installedImage());
        sim.firmwareVersion = "1.1.0";

        pressAlert(AlertDialog.BUTTON_POSITIVE);   // -> reconnect choice
        NotConnectDialogFragment f = (NotConnectDialogFragment) ConnectionManager.getInstance().current;
        sim.advertise(-50);
        f.getDialog().findViewById(IdResources.dialog_device_not_connect_re_connect_btn).performClick();
        waitFor(() -> checkView(c.get()).checkData != null && app.isConnected());
    }

    @Test
    public void failedFirmwareDownloadIsNotSentToTheBrush() throws Exception {
        tutorialSeen(true);
        server.setFirmwareVersion("1.1.0");
        sim.advertise(-50);
        ActivityController<PortraitActivity> c = open(3);
        waitFor(() -> c.get().getString(R.string.alert_message_9).equals(alertMessage()));
        // an image left by an earlier update whose link was lost; the offered image's URL is gone: the download fails
        Files.write(new File(c.get().getFilesDir(), "tmp.bin").toPath(), server.firmwareImage());
        server.setFirmwareVersion("1.1.1");
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> c.get().getString(R.string.alert_message_11).equals(alertMessage()));
        assertNull(sim.installedImage());
    }

    @Test
    public void firmwareUpdateRefusedOnLowBattery() {
        server.setFirmwareVersion("1.1.0");
        sim.setBatteryLevel(20);
        sim.advertise(-50);
        ActivityController<PortraitActivity> c = open(3);
        waitFor(() -> c.get().getString(R.string.alert_message_9).equals(alertMessage()));
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(c.get().getString(R.string.alert_message_10), alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
        assertNull(sim.installedImage());
    }

    /** A data source standing for the attachment in the rule tests. */
    static class Source extends CheckState {
        CheckStateListener listener() {
            return listener;
        }
    }

    @Test
    public void scoreColoursAndImagesFollowTheThresholds() {
        ElreBexView view = new ElreBexView(RuntimeEnvironment.getApplication());
        TextView score = view.findViewById(IdResources.check_score);
        int[][] cases = {{100, 37, 251, 43, IdResources.check_result_best}, {50, 42, 38, 251, IdResources.check_result_good},
                {49, 250, 38, 43, IdResources.check_result_bad}};
        for (int[] k : cases) {
            view.updateScore(k[0], true);
            assertEquals(String.valueOf(k[0]), score.getText().toString());
            assertEquals(Color.rgb(k[1], k[2], k[3]), score.getCurrentTextColor());
            for (int id : new int[]{IdResources.check_result_best, IdResources.check_result_good, IdResources.check_result_bad}) {
                assertEquals(id == k[4] ? View.VISIBLE : View.INVISIBLE, view.findViewById(id).getVisibility());
            }
        }
        view.updateScore(100, false);   // not brushing: grey
        assertEquals(Color.rgb(100, 100, 100), score.getCurrentTextColor());
    }

    @Test
    public void samplesReachGraphAndIndicatorOnlyOutsideTheTutorial() {
        Source source = new Source();
        ElreBexView view = new ElreBexView(RuntimeEnvironment.getApplication());
        view.showTutorial = true;           // tutorial not seen yet
        view.setAttachment(source);
        idle();
        source.score = 80;
        source.active = true;
        source.measurement.value = 1.5f;
        source.listener().onProgress();
        idle();
        List<?> graph = ReflectionHelpers.getField(view.graphView, "values");
        assertTrue(graph.isEmpty());
        assertEquals(0, (int) ReflectionHelpers.getField(view.indicatorView, "progress"));

        for (int i = 0; i < 5; i++) {
            view.findViewById(IdResources.check_totalArea_tuto).performClick();
        }
        source.listener().onProgress();
        idle();
        assertEquals(1.5f, (Float) graph.get(graph.size() - 1), 0f);
        assertEquals(80, (int) ReflectionHelpers.getField(view.indicatorView, "progress"));
        assertEquals("80", ((TextView) view.findViewById(IdResources.check_score)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(IdResources.check_result_good).getVisibility());
    }
}

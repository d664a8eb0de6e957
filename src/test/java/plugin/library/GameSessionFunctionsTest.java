package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameSessionFunctionsTest extends EngineTestBase {

    @Test
    public void gameStartRecordsTheBrushAndTheChecksReadIt() {
        ActivityController<HomeActivity> homeController = startHome();
        HomeActivity home = homeController.get();
        AttachmentController brush = tutorialEndAndConnect(homeController);
        lua("gameStart");
        assertEquals(0, home.brushingRecord.samples.size());

        brush.ready = true;
        brush.mode = 2;
        brush.playerTime = 125;
        home.onConnectionReady(brush);
        assertEquals(1, home.brushingRecord.samples.size());
        assertEquals(1, lua("checkBrush"));
        assertEquals(2, lua("checkQuality"));
        assertEquals(12, lua("checkUnSafely"));
    }

    @Test
    public void withoutAnAttachmentTheChecksGiveZero() {
        assertEquals(0, lua("checkBrush"));
        assertEquals(0, lua("checkQuality"));
        assertEquals(0, lua("checkUnSafely"));
    }

    @Test
    public void setPositionSelectsTheRegionAndThreeAlternatesPauseAndResume() {
        RecordingBrush brush = new RecordingBrush();
        app.attachment = brush;
        for (int position = 1; position <= 5; position++) {
            lua("setPosition", position);
        }
        lua("setPosition", 3);
        assertEquals(Arrays.asList("start", "stop", "pause", "skip", "finish", "resume"), brush.calls);
    }

    @Test
    public void pauseAndSpecialScenesStopRecordingAndPauseCheckTellsAComebackOnce() {
        ActivityController<HomeActivity> homeController = startHome();
        HomeActivity home = homeController.get();
        AttachmentController brush = tutorialEndAndConnect(homeController);
        lua("gameStart");
        lua("pauseStart");
        home.onConnectionReady(brush);
        lua("pauseEnd");
        lua("pauseResume");
        lua("specialStart");
        home.onConnectionReady(brush);
        lua("specialEnd");
        home.onConnectionReady(brush);
        assertEquals(1, home.brushingRecord.samples.size());

        // back from the menu while paused: HomeFragment.onLaunchGame marks it
        lua("pauseStart");
        home.onAttachmentChanged(brush);
        idle();
        assertEquals(1, lua("pause_check"));
        assertEquals(0, lua("pause_check"));
    }

    @Test
    public void theIdleFunctionsDoNothingAndBreakPauseIsZero() {
        assertNull(lua("playBGM"));
        assertNull(lua("gameLoopEnd"));
        assertNull(lua("pauseEnd"));
        assertEquals(0, lua("breakPause"));
    }

    @Test
    public void initKeepsTheListenerUntilTheGameExits() {
        LuaState runtimeState = engine.getRuntime().getLuaState();
        JavaFunction listener = L -> 0;
        lua("init", listener);
        assertEquals(1, runtimeState.getRefCount());
        lua("init", "not a listener");
        assertEquals(1, runtimeState.getRefCount());

        engineController.close();
        assertEquals(0, runtimeState.getRefCount());
    }

    /** An attachment that records which region the game selected. */
    static class RecordingBrush extends AttachmentController {
        final List<String> calls = new ArrayList<>();

        RecordingBrush() {
            super(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BRUSH_ADDRESS));
        }

        @Override public void selectLeftBackUp() { calls.add("start"); }
        @Override public void selectLeftBackLow() { calls.add("stop"); }
        @Override public void selectRightBackUp() { calls.add("pause"); }
        @Override public void selectRightBackLow() { calls.add("resume"); }
        @Override public void selectFrontUp() { calls.add("skip"); }
        @Override public void selectFrontLow() { calls.add("finish"); }
    }
}

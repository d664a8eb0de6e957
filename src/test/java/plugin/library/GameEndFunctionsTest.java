package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtelin.jp.gum.common.stoptoohard.StopTooHardSettings;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.HomeTestSupport;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class GameEndFunctionsTest extends EngineTestBase {

    @Test
    public void gameEndUploadsTheBrushingLogAndTheResultStarFollows() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        attachment = HomeTestSupport.brush(BRUSH_ADDRESS);
        // the camera check sends the player to Home, which signs in, connects the brush and launches the game
        lua("cameraAccessCheck");
        Intent[] toHome = new Intent[1];
        waitFor(() -> (toHome[0] = shadowOf(engine).getNextStartedActivity()) != null);
        home.pause().newIntent(toHome[0]).resume();
        waitFor(() -> home.get().brushingRecord != null);
        // as Android does: the game comes to the front and Home pauses
        home.pause();
        lua("gameStart");
        // the player brushes each region the game shows while the attachment streams
        for (int position = 1; position <= 5; position++) {
            lua("setPosition", position);
            Thread.sleep(200);
        }
        assertEquals(0, lua("getResultStar"));

        lua("gameEnd");
        waitFor(() -> !Integer.valueOf(0).equals(lua("getResultStar")));
        assertEquals(1, server.deviceLogs().size());
        Map<String, String> log = server.deviceLogs().get(0);
        assertNotEquals("0", log.get("brushing_quality_value")); // the brushed samples, not an empty record
        int stars = (Integer) lua("getResultStar");
        assertTrue("stars " + stars, stars >= 1 && stars <= 3);
        assertEquals(2, lua("gotoTitle"));
    }

    @Test
    public void brushIntervalIsTheStopTooHardLimitInMinutesOrZero() {
        assertEquals(0, lua("updateBrushInterval"));
        new StopTooHardSettings(engine).save(true, 1, 30);
        assertEquals(90, lua("updateBrushInterval"));
    }

    @Test
    public void currentUserIdIsTheSignedInUserOrEmpty() {
        assertEquals("", lua("getCurrentUserID"));
        signIn();
        assertEquals("1001", lua("getCurrentUserID"));
    }
}

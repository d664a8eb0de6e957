package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtelin.jp.gum.common.stoptoohard.StopTooHardSettings;

import org.junit.Test;

public class GameEndFunctionsTest extends EngineTestBase {

    @Test
    public void gameEndUploadsTheBrushingLogAndTheResultStarFollows() throws Exception {
        tutorialEndWithAttachment(startHome());
        waitFor(() -> "OK".equals(lua("tutorialEndChecker")));
        lua("gameStart");
        // the attachment streams while the player brushes
        Thread.sleep(1000);
        assertEquals(0, lua("getResultStar"));

        lua("gameEnd");
        waitFor(() -> !Integer.valueOf(0).equals(lua("getResultStar")));
        assertEquals(1, server.deviceLogs().size());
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

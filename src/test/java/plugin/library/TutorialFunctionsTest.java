package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TutorialFunctionsTest extends EngineTestBase {

    @Test
    public void tutorialEndOpensHomeToConnectAndTheCheckerTellsOkOnceAndTutorialStartLetsTheBrushGo() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        lua("tutorialStart");
        Intent toHome = tutorialEndWithAttachment(home);
        engineController.pause(); // Home is in front of the game
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("PROCESS", app.connectionState);
        assertEquals("NONE", lua("tutorialEndChecker"));

        // the game polls until HomeActivity has signed in and connected the brush
        String[] result = {"NONE"};
        waitFor(() -> !"NONE".equals(result[0] = (String) lua("tutorialEndChecker")));
        assertEquals("OK", result[0]);
        assertTrue(attachment.connected());
        // Home launched the game: as Android does, Home pauses and the game comes back to the front
        home.pause();
        engineController.resume();
        idle();
        assertEquals(1, engine.getOverlayView().getChildCount()); // the camera preview
        assertEquals("NONE", lua("tutorialEndChecker"));

        // the tutorial again: the brush is let go until tutorialEnd
        lua("tutorialStart");
        waitFor(() -> !attachment.connected());
        assertFalse(attachment.connected());
    }
}

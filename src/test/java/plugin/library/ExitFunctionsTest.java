package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

import org.junit.Test;

public class ExitFunctionsTest extends EngineTestBase {

    @Test
    public void sideMenuOpensHomeWithItsMenu() {
        startHome();
        app.isAuthenticated = true;
        lua("sideMenu");
        Intent next = shadowOf(engine).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // HomeActivity.onResume opens the side menu for this
        assertTrue(app.isBusy);
        assertTrue(app.isSettingsOpen);
        assertEquals(false, app.isAuthenticated);
    }

    @Test
    public void backButtonFinishesHomeAndTheGame() {
        HomeActivity home = startHome().get();
        lua("backButton");
        assertTrue(home.isFinishing());
        assertTrue(engine.isFinishing());
    }
}

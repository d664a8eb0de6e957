package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EngineStartTest extends EngineTestBase {

    @Test
    public void enteredFromTopTheLibraryLoadsAndTheOpeningMovieIsCopied() throws Exception {
        engineController.close();
        File movie = new File(CoronaEnvironment.getDocumentsDirectory(app), "openingmovie.mp4");
        movie.delete();
        app.isForeground = false;
        signIn();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class).setup();
        activities.add(top);
        Intent[] toGame = new Intent[1];
        waitFor(() -> (toGame[0] = shadowOf(top.get()).getNextStartedActivity()) != null);
        engineController = Robolectric.buildActivity(CoronaActivity.class, toGame[0]).setup();
        engine = engineController.get();

        assertSame(engine, CoronaEnvironment.getCoronaActivity());
        assertFalse(engine.isFinishing());
        assertEquals(41, engine.getFunctionNames().size());
        assertTrue(movie.exists());
        try (InputStream raw = engine.getResources().openRawResource(R.raw.openingmovie)) {
            assertEquals(raw.available(), movie.length());
        }
        assertEquals(2, lua("gotoTitle"));
    }

    @Test
    public void startedDirectlyTheGameFinishes() {
        engineController.close();
        app.isForeground = false;
        engineController = Robolectric.buildActivity(CoronaActivity.class).setup();
        assertTrue(engineController.get().isFinishing());
    }

    @Test
    public void leftInTheBackgroundDuringTheGameTheBrushIsReleasedAndResumeReturnsHome() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        lua("gameStart");
        // Home button: the game and the app go to the background
        home.pause().stop();
        engineController.pause().stop();
        waitFor(() -> app.isMaintenance);
        assertTrue(app.isMaintenance);

        engineController.restart().resume();
        Intent next = shadowOf(engine).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.isPinned);
    }

    @Test
    public void resumedAfterAnUpgradeTheGameReopensHome() {
        app.isUpgraded = true;
        engineController.pause().resume();
        Intent next = shadowOf(engine).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.isUpgraded);
    }

    @Test
    public void withoutTheEngineActivityTheFunctionsGiveNilOrZero() {
        engineController.close();
        assertNull(CoronaEnvironment.getCoronaActivity());
        LuaState L = new LuaState(CoronaActivity.LIBRARY_NAME);
        new LuaLoader().invoke(L);
        Map<String, NamedJavaFunction> library = L.getModule(CoronaActivity.LIBRARY_NAME);

        assertEquals(Arrays.<Object>asList(0), results(library, L, "checkBrush"));
        assertEquals(Arrays.<Object>asList(0), results(library, L, "pause_check"));
        for (String name : new String[] {"gotoTitle", "getResultStar", "getCurrentUserID", "tutorialEndChecker",
                "tutorialEnd", "gameEnd", "sideMenu", "backButton"}) {
            assertEquals(name, Collections.emptyList(), results(library, L, name));
        }
    }

    private static List<Object> results(Map<String, NamedJavaFunction> library, LuaState L, String name) {
        LuaState call = L.newCall();
        library.get(name).invoke(call);
        return call.getResults();
    }
}

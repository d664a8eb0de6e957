package plugin.library;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.brushing.attachment.AttachmentController;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.HomeTestSupport;
import com.valtelin.jp.mouthmonster.UiWait;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ble.SimulatedAttachment;
import stubs.server.StandInServer;

/**
 * plugin.library のテスト共通: TopActivity から入ったときと同じようにスタンドインのエンジン(CoronaActivity)を起動し,
 * ゲームの Lua コードの代わりに関数を名前で呼ぶ.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    static final String BRUSH_ADDRESS = "00:11:22:33:AA:BB";

    GumApplication app;
    StandInServer server;
    ActivityController<CoronaActivity> engineController;
    CoronaActivity engine;
    final List<ActivityController<?>> activities = new ArrayList<>();
    SimulatedAttachment attachment;

    @Before
    public void startEngine() {
        server = StandInServer.start();
        app = (GumApplication) RuntimeEnvironment.getApplication();
        // TopRedirectRunnable sets this just before it starts the game
        app.isForeground = true;
        engineController = Robolectric.buildActivity(CoronaActivity.class).setup();
        engine = engineController.get();
    }

    @After
    public void stopEngine() {
        // no background check timer after the test
        app.isPaused = false;
        app.isAuthenticated = false;
        for (ActivityController<?> activity : activities) {
            activity.close();
        }
        engineController.close();
        if (attachment != null) {
            attachment.shutdown();
        }
        LuaLoader.cameraPreview = null;
        server.stop();
    }

    /** Lua: plugin.library.name(args...) on the engine's Lua thread, then the UI work it posted. */
    Object lua(String name, Object... args) {
        Object result = engine.call(name, args);
        idle();
        return result;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the UI thread until the condition holds (answers from the server or timers on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiWait.until(condition, 10000, false);
        idle();
    }

    /** The signed-in state the web login leaves (seeded user 1001 "Kenji" of the stand-in server). */
    void signIn() {
        PreferenceStore prefs = new PreferenceStore(app);
        User user = new User();
        user.idUser = 1001;
        user.name = "Kenji";
        user.icon = "";
        user.exchangeAt = "";
        prefs.put("api_current_user", user.toJson());
        prefs.put("parent_id", "1001");
        prefs.put("parent_gpToken", "gp-1001-seed");
        prefs.put("parent_userAccessToken", "uat-1001-seed");
        prefs.put("pref_application_id", "3");
    }

    /** HomeActivity as the game opens it, signed in (the engine is current, so it stays). */
    ActivityController<HomeActivity> startHome() {
        signIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        activities.add(home);
        idle();
        return home;
    }

    /**
     * Lua tutorialEnd with the simulated attachment (the seeded user's brush) in range: the game sends the player
     * to HomeActivity, which signs in and connects it.
     */
    Intent tutorialEndWithAttachment(ActivityController<HomeActivity> home) {
        attachment = HomeTestSupport.brush(BRUSH_ADDRESS);
        lua("tutorialEnd");
        Intent toHome = shadowOf(engine).getNextStartedActivity();
        home.pause().newIntent(toHome).resume();
        return toHome;
    }

    /**
     * Lua tutorialEnd: the game sends the player to HomeActivity, which signs in; then the brush connects
     * (GumApplication reports it to HomeActivity) and HomeFragment.onLaunchGame brings the game back.
     */
    AttachmentController tutorialEndAndConnect(ActivityController<HomeActivity> home) {
        lua("tutorialEnd");
        Intent toHome = shadowOf(engine).getNextStartedActivity();
        home.pause().newIntent(toHome).resume();
        idle();
        AttachmentController brush = brush();
        home.get().onAttachmentChanged(brush);
        idle();
        return brush;
    }

    static AttachmentController brush() {
        return new AttachmentController(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BRUSH_ADDRESS));
    }
}

package com.valtelin.jp.gum.common.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.auth.ConnectionManager;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.mouthmonster.Activity.PortraitActivity;
import com.valtelin.jp.mouthmonster.R;
import com.valtelin.jp.mouthmonster.UiWait;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Opens the portrait screens the way the side menu does and plays the user's part in the tests. */
public final class PortraitHarness {
    private PortraitHarness() {
    }

    /** The seeded parent (Kenji, 1001) signed in as TopActivity and the web login leave it. */
    public static void signIn(StandInServer server) {
        StandInServer.Session s = server.liveSession(1001);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.put("pref_application_id", "3");
        prefs.put("parent_id", s.parentId);
        prefs.put("parent_gpToken", s.gpToken);
        prefs.put("parent_userAccessToken", s.userAccessToken);
        currentUser(1001);
    }

    /** The user the menu shows (pref api_current_user, as user/more/get leaves it). */
    public static void currentUser(int id) {
        new PreferenceStore(RuntimeEnvironment.getApplication())
                .put("api_current_user", "{\"id__user\":" + id + ",\"name\":\"u" + id + "\",\"icon\":\"\"}");
    }

    /**
     * PortraitActivity with intent_show_fragment = screen (1 settings, 2 log, 3 check, 4 toothbrush, 5 news).
     * The side menu is open when the first screen of the app's run comes up: the user closes it with the screen's menu button.
     */
    public static ActivityController<PortraitActivity> open(int screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitActivity.class)
                .putExtra("intent_show_fragment", screen);
        ActivityController<PortraitActivity> c = Robolectric.buildActivity(PortraitActivity.class, intent).setup();
        idleFor(300);
        if (c.get().findViewById(R.id.main_content).getTranslationX() > 0) {
            c.get().findViewById(IdResources.home_menu_button).performClick();
            idleFor(300);
        }
        return c;
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Closes the singletons' dialogs: statics outlive a test. */
    public static void cleanUp() {
        ConnectionManager.getInstance().reset();
        FirmwareUploader.getInstance().dismiss();
        idle();
    }

    public static Fragment shown(PortraitActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs the UI thread for a frame (with a paused choreographer a frame needs the clock to move). */
    public static void idle() {
        idleFor(20);
    }

    /** Runs the UI thread, its clock following the real one, until cond holds (Volley, BLE, other threads); fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        if (!UiWait.until(cond, 10000, true)) {
            throw new AssertionError("condition not reached in 10 s");
        }
    }

    /** The message of the alert on screen, or null. */
    public static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the alert on screen (AlertDialog.BUTTON_POSITIVE / _NEGATIVE). */
    public static void pressAlert(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** A screen that is gone must not stay reachable from a static field of a page's class. */
    public static void assertNotHeldStatically(Class<?> page, Activity gone) throws IllegalAccessException {
        for (Field f : page.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                f.setAccessible(true);
                if (f.get(null) == gone) {
                    throw new AssertionError(page.getSimpleName() + "." + f.getName() + " still holds the closed activity");
                }
            }
        }
    }

    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

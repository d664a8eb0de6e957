package com.valtelin.jp.gum.common.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * GumApplication registers the tracker; the app is in the background only while no activity is started.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {

    @Test
    public void appIsInBackgroundOnlyWhileNoActivityIsStarted() {
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> web = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(ConnectivityChecker.isBackground());

        top.pause().stop();
        assertFalse(ConnectivityChecker.isBackground());
        web.pause().stop();
        assertTrue(ConnectivityChecker.isBackground());

        web.start();
        assertFalse(ConnectivityChecker.isBackground());
    }
}

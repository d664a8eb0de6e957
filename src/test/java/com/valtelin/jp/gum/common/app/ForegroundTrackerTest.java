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
public class ForegroundTrackerTest {

    @Test
    public void appIsInBackgroundOnlyWhileNoActivityIsStarted() {
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> web = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(ForegroundTracker.isBackground());

        top.pause().stop();
        assertFalse(ForegroundTracker.isBackground());
        web.pause().stop();
        assertTrue(ForegroundTracker.isBackground());

        web.start();
        assertFalse(ForegroundTracker.isBackground());
    }
}

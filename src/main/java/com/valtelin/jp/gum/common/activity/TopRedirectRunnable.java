/*
 * Moves from the top activity to its next screen, but only while the app is in the foreground.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.Intent;

import com.valtelin.jp.gum.common.app.ForegroundTracker;
import com.valtelin.jp.gum.common.application.GumApplication;

class TopRedirectRunnable implements Runnable {
    final TopRedirectTimerTask timerTask;

    TopRedirectRunnable(TopRedirectTimerTask topRedirectTimerTask) {
        timerTask = topRedirectTimerTask;
    }

    @Override
    public void run() {
        GumApplication application = (GumApplication) timerTask.activity.getApplication();
        // In the background nothing happens on this run: the timer is left running and the top
        // activity stays open.
        if (!ForegroundTracker.isBackground()) {
            application.isForeground = true;
            Intent intent = new Intent(timerTask.activity.getApplication(), timerTask.activity.nextClass);
            timerTask.activity.startActivity(intent);
            timerTask.activity.finish();
            // The timer is cancelled after the redirect so no further redirect task runs.
            timerTask.activity.timer.cancel();
        }
    }
}

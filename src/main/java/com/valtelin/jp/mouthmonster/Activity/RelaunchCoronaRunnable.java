/*
 * Runs on the UI thread when the error dialog's button is clicked and sends the user back to the
 * Corona activity. It calls consumeUploadFlag and ignores the result, then tells every listener
 * onHomeShow. It clears isUpgraded so onResume will not redirect again, sets isSettingsOpen, and
 * brings the Corona activity to the front in a new task.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.content.Intent;

import com.valtelin.jp.gum.common.application.GumApplication;

import java.util.Iterator;

class RelaunchCoronaRunnable implements Runnable {

    final RetryClickListener listener;

    RelaunchCoronaRunnable(RetryClickListener retryListener) {

        listener = retryListener;
    }

    public void run() {

        ((GumApplication) listener.activity.getApplication()).consumeUploadFlag();

        Iterator iterator = listener.activity.listeners.keySet().iterator();
        while (iterator.hasNext())
        {
            int i = ((Integer) iterator.next()).intValue();
            listener.activity.listeners.get(Integer.valueOf(i)).onHomeShow();
        }

        //起動フラグ
        GumApplication application = (GumApplication) listener.activity.getApplication();
        application.isUpgraded = false;
        application.isSettingsOpen = true;
        Intent intent = new Intent();
        intent.setClassName(listener.activity.getPackageName(), "com.ansca.corona.CoronaActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        // resumed is cleared so a later relaunchSelf is allowed to start the home screen again.
        listener.activity.resumed = false;
    }
}

/*
 * Second listener passed with alert 9 in onStatusChanged. Clicking it puts the application into
 * debug mode, reaching the application through the activity's context, which onCreate set to the
 * activity itself.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.valtelin.jp.gum.common.application.GumApplication;

class ResetOnClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    ResetOnClickListener(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    public void onClick(DialogInterface dialog, int which) {

        ((GumApplication) ((Activity) activity.context).getApplication()).enterDebugMode();
    }
}

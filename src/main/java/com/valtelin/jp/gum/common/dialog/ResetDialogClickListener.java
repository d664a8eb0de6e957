/*
 * Second handler passed to the alert raised in onStatusChanged. Whatever button index arrives, it
 * reaches the application through the static activity and calls enterDebugMode.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.application.GumApplication;

class ResetDialogClickListener implements DialogInterface.OnClickListener {
    private final ElreBexFragment fragment;

    ResetDialogClickListener(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GumApplication gumApplication = (GumApplication) ElreBexFragment.activity.getApplication();
        gumApplication.enterDebugMode();
    }
}

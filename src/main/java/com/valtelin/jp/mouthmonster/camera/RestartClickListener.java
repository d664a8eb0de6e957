/*
 * Dialog button handler that calls enterDebugMode on the application of the MainMenu's activity,
 * ignoring which button was pressed.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.application.GumApplication;

class RestartClickListener implements DialogInterface.OnClickListener {
    final MainMenu mainMenu;

    RestartClickListener(MainMenu menu) {
        mainMenu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((GumApplication) mainMenu.activity.getApplication()).enterDebugMode();
    }
}

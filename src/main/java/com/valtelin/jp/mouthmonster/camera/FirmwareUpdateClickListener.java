/*
 * Handles a dialog button press according to level. Above 20, it shows FirmwareUploader's progress
 * and starts a thread that runs the menu's downloadTask through AsyncRunner. At 20 or below, it
 * shows an alert whose button finishes the activity through FinishClickListener.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class FirmwareUpdateClickListener implements DialogInterface.OnClickListener {
    final MainMenu mainMenu;
    final int level;

    FirmwareUpdateClickListener(MainMenu menu, int level) {
        mainMenu = menu;
        this.level = level;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (level > 20) {
            Thread thread = new Thread(new AsyncRunner(this));
            FirmwareUploader.getInstance().showProgress(mainMenu.activity);
            thread.start();
        } else {
            AlertUtils.showAlert(mainMenu.activity, "10", new FinishClickListener(this), null);
        }
    }
}

/*
 * Dismisses the FirmwareUploader progress, then shows message as an alert on the MainMenu's
 * activity, passing null for both alert listeners.
 */
package com.valtelin.jp.mouthmonster.camera;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class ShowErrorRunnable implements Runnable {
    final MainMenu mainMenu;
    final String message;

    ShowErrorRunnable(MainMenu menu, String message) {
        mainMenu = menu;
        this.message = message;
    }

    @Override
    public void run() {
        FirmwareUploader.getInstance().dismiss();
        AlertUtils.showAlert(mainMenu.activity, message, null, null);
    }
}

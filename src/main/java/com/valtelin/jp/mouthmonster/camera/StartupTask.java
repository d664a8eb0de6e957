package com.valtelin.jp.mouthmonster.camera;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class StartupTask implements Runnable {
    final MainMenu mainMenu;
    final String message;

    StartupTask(MainMenu menu, String s) {
        mainMenu = menu;
        message = s;
    }

    @Override
    public void run() {
        FirmwareUploader.getInstance().dismiss();
        AlertUtils.showAlert(mainMenu.activity, message, null, null);
    }
}

package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.FirmwareUploader;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final MainMenu mainMenu;
    final int level;

    ConfirmClickListener2(MainMenu menu, int i) {
        mainMenu = menu;
        level = i;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (level > 20) {
            Thread thread = new Thread(new AsyncRunner(this));
            FirmwareUploader.getInstance().showProgress(mainMenu.activity);
            thread.start();
        } else {
            AlertUtils.showAlert(mainMenu.activity, "10", new FinishClickListener(this), null);
        }
    }
}

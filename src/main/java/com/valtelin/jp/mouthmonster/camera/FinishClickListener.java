/*
 * Dialog button handler that finishes the activity of the MainMenu held by its
 * FirmwareUpdateClickListener, whichever button was pressed.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final FirmwareUpdateClickListener listener;

    FinishClickListener(FirmwareUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.mainMenu.activity.finish();
    }
}

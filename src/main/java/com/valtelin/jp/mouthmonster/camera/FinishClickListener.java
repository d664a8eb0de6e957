package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener2 listener;

    FinishClickListener(ConfirmClickListener2 l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        listener.mainMenu.activity.finish();
    }
}

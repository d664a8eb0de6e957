package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

class MouthLogConfirmClickListener implements DialogInterface.OnClickListener {

    final MouthLogConfirmRunnable parent;

    MouthLogConfirmClickListener(MouthLogConfirmRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.startSession();
    }
}

/*
 * Click handler for the alert shown when the setup delay is 20 or less; any button finishes the
 * shared activity.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    private final SetupDialogClickListener listener;

    FinishDialogClickListener(SetupDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ElreBexFragment.activity.finish();
    }
}

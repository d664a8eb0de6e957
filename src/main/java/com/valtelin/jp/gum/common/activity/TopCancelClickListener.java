/*
 * Dialog button listener whose click does nothing in its own code.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.DialogInterface;

class TopCancelClickListener implements DialogInterface.OnClickListener {
    final TopActivity activity;

    TopCancelClickListener(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

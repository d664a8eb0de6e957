/*
 * Dialog button listener that asks the top activity to fetch the account data again when pressed.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.DialogInterface;

class TopDismissClickListener implements DialogInterface.OnClickListener {
    final TopActivity activity;

    TopDismissClickListener(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.fetchAccountData();
    }
}

/*
 * Click handler for the alert that onResume shows when the upload flag was set; any button
 * continues with startSession.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.DialogInterface;

class UpdateFailedClickListener implements DialogInterface.OnClickListener {
    private final ElreBexFragment fragment;

    UpdateFailedClickListener(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { // 接続
        fragment.startSession();
    }
}

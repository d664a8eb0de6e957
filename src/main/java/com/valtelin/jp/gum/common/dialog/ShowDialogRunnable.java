/*
 * Posted to the UI thread by onProgress in its end case. It shows the alert whose click connects
 * again and then restarts the session.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.AlertUtils;

class ShowDialogRunnable implements Runnable {
    final ElreBexFragment fragment;

    ShowDialogRunnable(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AlertUtils.showAlert(ElreBexFragment.activity, "12", new ConnectDialogClickListener(this), null);
    }
}

/*
 * Posted by onProgress when a firmware upload ends; shows alert 12 with a PromptClickListener that
 * reconnects the home activity when clicked.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.AlertUtils;

class ShowPromptRunnable implements Runnable {

    final HomeActivity activity;

    ShowPromptRunnable(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    public void run() {

        AlertUtils.showAlert(this.activity.activity, "12", new PromptClickListener(this), null);
    }
}

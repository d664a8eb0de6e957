/*
 * Button handler for alert 12, shown after a firmware upload finishes. It asks the connection
 * manager to connect the home activity and reports the result through a ListenerBridge.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.ConnectionManager;

class PromptClickListener implements DialogInterface.OnClickListener {

    final ShowPromptRunnable runnable;

    PromptClickListener(ShowPromptRunnable promptRunnable) {

        runnable = promptRunnable;
    }

    public void onClick(DialogInterface dialog, int which) {

        ConnectionManager.getInstance().connect(this.runnable.activity.activity, new ListenerBridge(this));
    }
}

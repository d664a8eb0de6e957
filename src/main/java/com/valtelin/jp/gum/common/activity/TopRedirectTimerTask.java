/*
 * Timer task whose run happens on the timer's thread, so it hands the redirect to the UI thread
 * through runOnUiThread.
 */
package com.valtelin.jp.gum.common.activity;

import java.util.TimerTask;

class TopRedirectTimerTask extends TimerTask {
    final TopActivity activity;

    TopRedirectTimerTask(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TopRedirectRunnable(this));
    }
}

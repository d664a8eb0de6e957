/*
 * Clears the top activity's delayed-start state and replaces the top activity with
 * WebViewActivity.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.Intent;

class TopResetRunnable implements Runnable {
    final TopActivity activity;

    TopResetRunnable(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void run() {
        activity.handler = null;
        activity.delayedStart = null;
        activity.started = false;
        Intent intent = new Intent(activity.getApplication(), WebViewActivity.class);
        // The class name extra names TopActivity here. TopWebViewRunnable passes WebViewActivity
        // for the same key.
        intent.putExtra("intent_class_name", TopActivity.class.getName());
        intent.putExtra("intent_schema_name", activity.urlSchema);
        intent.putExtra("intent_user_agent", activity.userAgent);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Opens WebViewActivity with the top activity's URL schema and user agent, then finishes the top
 * activity. Unlike TopResetRunnable, it leaves the handler and started state untouched.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.Intent;

class TopWebViewRunnable implements Runnable {
    final TopActivity activity;

    TopWebViewRunnable(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplication(), WebViewActivity.class);
        intent.putExtra("intent_class_name", WebViewActivity.class.getName());
        intent.putExtra("intent_schema_name", activity.urlSchema);
        intent.putExtra("intent_user_agent", activity.userAgent);
        activity.startActivity(intent);
        activity.finish();
    }
}

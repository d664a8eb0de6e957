/*
 * Starts a fresh TopActivity from the application context and finishes the current one, so the app
 * restarts from the top screen.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TopRestartClickListener implements DialogInterface.OnClickListener {
    final TopActivity activity;

    TopRestartClickListener(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void  onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(activity.activity.getApplicationContext(), TopActivity.class);
        activity.activity.startActivity(intent);
        activity.activity.finish();
    }
}

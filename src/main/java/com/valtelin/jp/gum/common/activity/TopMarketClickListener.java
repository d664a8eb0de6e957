/*
 * Sends the user to this app's store page and closes the top activity. The market URI is built
 * from the application's own package name, so it always points at the installed app.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class TopMarketClickListener implements DialogInterface.OnClickListener {
    final TopActivity activity;

    TopMarketClickListener(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("market://details?id=" + activity.activity.getApplicationContext().getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
        activity.finish();
    }
}

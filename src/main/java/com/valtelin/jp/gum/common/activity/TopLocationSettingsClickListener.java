/*
 * Opens the system location settings screen when the dialog button is pressed. The action string
 * is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS, and the top activity is left running.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TopLocationSettingsClickListener implements DialogInterface.OnClickListener {
    final TopActivity activity;

    TopLocationSettingsClickListener(TopActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivity(intent);
    }
}

/*
 * Button handler for alert 11, which onResume shows when an upload flag is pending; clicking it
 * refreshes the home activity's connection state.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    RefreshClickListener(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    public void onClick(DialogInterface dialog, int which) {

        activity.refreshState();
    }
}

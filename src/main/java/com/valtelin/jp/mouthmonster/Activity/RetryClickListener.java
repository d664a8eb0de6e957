/*
 * Button handler that onErrorCode installs for its error dialog. Clicking it posts
 * RelaunchCoronaRunnable to the UI thread to clear the upgrade state and return to the Corona
 * activity.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    RetryClickListener(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    //再起動
    public void onClick(DialogInterface dialog, int which) {

        //Coronaの再起動
        activity.runOnUiThread(new RelaunchCoronaRunnable(this));
    }
}

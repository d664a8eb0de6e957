/*
 * Handles the cancel button of the not-connected dialog. It closes the dialog and notifies the
 * fragment's callback. If the application is scanning or paused, it also updates shared
 * application flags and starts the activity named by the hard-coded class name.
 */
package com.valtelin.jp.gum.common.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valtelin.jp.gum.common.application.GumApplication;

class CancelNotConnectClickListener implements View.OnClickListener {
    final NotConnectDialogFragment fragment;
    final Dialog dialog;

    CancelNotConnectClickListener(NotConnectDialogFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The callback is dereferenced without a null check, so setCallback must have been called
        // before this button can be tapped.
        fragment.callback.onCancel();

        GumApplication app = (GumApplication) fragment.getActivity().getApplication();
        if (app.isScanning || app.isPaused) {

            // コロナ画面へ移動する
            app.connectionState = "NG";
            app.isSettingsOpen = true;
            app.isStreamingEnabled = false;

            Intent intent = new Intent();
            app.statusText = "corona";
            intent.setClassName(fragment.getActivity().getPackageName(), "com.ansca.corona.CoronaActivity");
            fragment.getActivity().startActivity(intent);
        }
    }
}

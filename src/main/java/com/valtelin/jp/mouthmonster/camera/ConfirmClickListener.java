/*
 * Handles the button of alert "12" shown by ShowConfirmRunnable. It asks ConnectionManager to
 * connect with the menu's activity, passing a BluetoothConnectCallback that keeps this listener so
 * a success can reach MainMenu.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

import com.valtelin.jp.gum.common.auth.ConnectionManager;

final class ConfirmClickListener
        implements DialogInterface.OnClickListener
{
    final ShowConfirmRunnable runnable;

    ConfirmClickListener(ShowConfirmRunnable runnable)
    {
        this.runnable = runnable;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        ConnectionManager.getInstance().connect(this.runnable.mainMenu.activity, new BluetoothConnectCallback(this));
    }
}

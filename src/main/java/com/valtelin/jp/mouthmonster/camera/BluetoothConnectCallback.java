/*
 * Connection callback used after a firmware update is confirmed: on success it walks back through
 * ConfirmClickListener and ShowConfirmRunnable to MainMenu and calls connectBluetooth. Cancel does
 * nothing.
 */
package com.valtelin.jp.mouthmonster.camera;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

final class BluetoothConnectCallback
        implements ConnectionListener
{
    final ConfirmClickListener confirmListener;

    BluetoothConnectCallback(ConfirmClickListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onSuccess()
    {
        this.confirmListener.runnable.mainMenu.connectBluetooth();
    }

    @Override
    public void onCancel()
    {
    }
}

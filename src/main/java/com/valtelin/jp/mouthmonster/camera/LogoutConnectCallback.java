package com.valtelin.jp.mouthmonster.camera;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

final class LogoutConnectCallback
        implements ConnectionListener
{
    final MainMenu mainMenu;

    LogoutConnectCallback(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onSuccess()
    {
        this.mainMenu.connectBluetooth();
    }

    @Override
    public void onCancel()
    {
    }
}

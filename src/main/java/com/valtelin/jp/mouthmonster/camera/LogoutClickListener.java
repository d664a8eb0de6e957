/*
 * Dialog button handler for the logout confirmation: any press it receives calls MainMenu.quitApp,
 * which signs out.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.DialogInterface;

final class LogoutClickListener
        implements DialogInterface.OnClickListener
{
    final MainMenu mainMenu;

    LogoutClickListener(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.mainMenu.quitApp();
    }
}

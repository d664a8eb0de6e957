/*
 * Shows confirmation alert "12" on the UI thread after a firmware upload completes; its button,
 * through ConfirmClickListener, starts a new connection.
 */
package com.valtelin.jp.mouthmonster.camera;

import com.valtelin.jp.gum.common.auth.AlertUtils;

final class ShowConfirmRunnable
        implements Runnable
{
    final MainMenu mainMenu;

    ShowConfirmRunnable(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    public void run()
    {
        AlertUtils.showAlert(this.mainMenu.activity, "12", new ConfirmClickListener(this), null);
    }
}

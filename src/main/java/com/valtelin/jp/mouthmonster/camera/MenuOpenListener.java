/*
 * Finishes a menu open: when the slide ends it attaches MainMenu as the click handler of every
 * menu button, sets menuOpen and clears animating, and refreshes the battery view.
 * MainMenu.openMenu attaches it.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.animation.Animator;

final class MenuOpenListener
        implements Animator.AnimatorListener
{
    final MainMenu mainMenu;

    MenuOpenListener(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    public void onAnimationCancel(Animator animator)
    {
    }

    public void onAnimationEnd(Animator animator)
    {
        // Buttons respond only from this point on, so taps during the 200 ms slide are ignored.
        this.mainMenu.closeButton.setOnClickListener(this.mainMenu);
        this.mainMenu.homeButton.setOnClickListener(this.mainMenu);
        this.mainMenu.logButton.setOnClickListener(this.mainMenu);
        this.mainMenu.checkButton.setOnClickListener(this.mainMenu);
        this.mainMenu.changeButton.setOnClickListener(this.mainMenu);
        this.mainMenu.settingsButton.setOnClickListener(this.mainMenu);
        this.mainMenu.logoutButton.setOnClickListener(this.mainMenu);
        this.mainMenu.accountChangeLayout.setOnClickListener(this.mainMenu);
        this.mainMenu.infoButton.setOnClickListener(this.mainMenu);
        this.mainMenu.appNewsButton.setOnClickListener(this.mainMenu);
        this.mainMenu.appMonsterButton.setOnClickListener(this.mainMenu);
        this.mainMenu.menuOpen = true;
        this.mainMenu.animating = false;
        this.mainMenu.updateBatteryView();
    }

    public void onAnimationRepeat(Animator animator)
    {
    }

    public void onAnimationStart(Animator animator)
    {
        this.mainMenu.animating = true;
    }
}

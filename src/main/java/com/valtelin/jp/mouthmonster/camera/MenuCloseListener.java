/*
 * Finishes a menu close: when the slide ends it removes every menu button handler, marks the menu
 * closed and not animating, and redraws the battery view. If the application's isScanning is set,
 * it then starts CoronaActivity by class name. MainMenu.closeMenu attaches it, and
 * MenuOpenListener undoes the handler removal on the next open.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.animation.Animator;
import android.content.Intent;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

final class MenuCloseListener
        implements Animator.AnimatorListener
{
    final MainMenu mainMenu;

    MenuCloseListener(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    public void onAnimationCancel(Animator animator)
    {
    }

    public void onAnimationEnd(Animator animator)
    {
        // With the handlers removed, taps on the hidden menu do nothing until MenuOpenListener
        // attaches them again.
        this.mainMenu.closeButton.setOnClickListener(null);
        this.mainMenu.homeButton.setOnClickListener(null);
        this.mainMenu.logButton.setOnClickListener(null);
        this.mainMenu.checkButton.setOnClickListener(null);
        this.mainMenu.changeButton.setOnClickListener(null);
        this.mainMenu.settingsButton.setOnClickListener(null);
        this.mainMenu.logoutButton.setOnClickListener(null);
        this.mainMenu.accountChangeLayout.setOnClickListener(null);
        this.mainMenu.infoButton.setOnClickListener(null);
        this.mainMenu.appNewsButton.setOnClickListener(null);
        this.mainMenu.appMonsterButton.setOnClickListener(null);
        this.mainMenu.menuOpen = false;
        this.mainMenu.animating = false;
        this.mainMenu.updateBatteryView();
        GumApplication gumApplication = (GumApplication)this.mainMenu.activity.getApplication();
        // isScanning is set by the home button, for example. statusText is set to "corona" before
        // CoronaActivity starts, and a HomeActivity is marked not resumed afterwards.
        if (gumApplication.isScanning)
        {
            Intent intent = new Intent();
            gumApplication.statusText = "corona";
            intent.setClassName(this.mainMenu.activity.getPackageName(), "com.ansca.corona.CoronaActivity");
            this.mainMenu.activity.startActivity(intent);
            if ((this.mainMenu.activity instanceof HomeActivity))
                ((HomeActivity)this.mainMenu.activity).resumed = false;
        }
    }

    public void onAnimationRepeat(Animator animator)
    {
    }

    public void onAnimationStart(Animator animator)
    {
        this.mainMenu.animating = true;
    }
}

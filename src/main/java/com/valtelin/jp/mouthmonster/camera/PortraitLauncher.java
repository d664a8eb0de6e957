/*
 * Leaves the menu in one of two ways. From a HomeActivity, it clears the application's isScanning
 * flag, closes the menu and starts PortraitActivity with intent_show_fragment set to 3. From any
 * other activity, it replaces the menu's container with an ElreBexFragment that reports to the
 * MainMenu, then closes the menu.
 */
package com.valtelin.jp.mouthmonster.camera;

import android.content.Intent;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.dialog.ElreBexFragment;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;
import com.valtelin.jp.mouthmonster.Activity.PortraitActivity;

class PortraitLauncher implements Runnable {
    final MainMenu mainMenu;

    PortraitLauncher(MainMenu menu) {
        mainMenu = menu;
    }

    @Override
    public void run() {
        if (mainMenu.activity instanceof HomeActivity) {
            GumApplication application = (GumApplication) mainMenu.activity.getApplication();
            application.isScanning = false;
            mainMenu.closeMenu();
            Intent intentPortrait = new Intent(mainMenu.activity, PortraitActivity.class);
            intentPortrait.putExtra("intent_show_fragment", 3);
            // The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK
            // because it is not an activity.
            intentPortrait.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intentPortrait);
        } else {
            ElreBexFragment elreBex = ElreBexFragment.newInstance(mainMenu.activity);
            elreBex.setListener(mainMenu);
            mainMenu.activity.getFragmentManager().beginTransaction()
                    .replace(mainMenu.containerId, elreBex, ElreBexFragment.class.getName())
                    .commit();
            mainMenu.closeMenu();
        }
    }
}

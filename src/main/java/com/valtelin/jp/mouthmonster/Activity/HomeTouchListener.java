/*
 * Touch handler for the home layout. Only an ACTION_DOWN while mainMenu exists, is open and is not
 * animating is consumed and passed to onMenuRequested. Any other event returns false, so it
 * reaches other handlers.
 */
package com.valtelin.jp.mouthmonster.Activity;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener
{
	final HomeActivity activity;

    //コンストラクタ
    HomeTouchListener(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {

        boolean handled = true;
        if (event.getAction() != MotionEvent.ACTION_DOWN) {

            handled = false;
        } else if ((activity.mainMenu != null) && (activity.mainMenu.isMenuOpen()) && (!activity.mainMenu.isMenuAnimating())) {

            //メニューオープン
            activity.mainMenu.onMenuRequested();
        } else {

            handled = false;
        }
        return handled;
    }
}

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

        boolean bool = true;
        if (event.getAction() != MotionEvent.ACTION_DOWN) {

            bool = false;
        } else if ((activity.mainMenu != null) && (activity.mainMenu.canOpenMenu()) && (!activity.mainMenu.isMenuOpen())) {

            //メニューオープン
            activity.mainMenu.onMenuRequested();
        } else {

            bool = false;
        }
        return bool;
    }
}

package com.valtelin.jp.mouthmonster.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.mouthmonster.Activity.HomeActivity;

/**
 * Listens for the back key.
 */
class BackKeyListener implements View.OnKeyListener {
    final HomeFragment fragment;

    /**
     * Constructor.
     *
     * @param fragment Calling instance.
     */
    BackKeyListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles keypresses.  On release of the back key, finishes the home activity and the
     * Corona activity.
     *
     * @param v View that spawned the keypress.
     * @param keyCode Integer code of the last key pressed.
     * @param event KeyEvent that triggered the callback.
     * @return A boolean which corresponds to whether this key event has been consumed.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        //ignore back presses within 2 seconds of the last handled one
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            final long currentTime = System.currentTimeMillis();
            // Only a back release more than 2000 ms after the last handled one counts. E.g. last
            // at 10000, a release at 11500 is ignored and returns false.
            if (currentTime - fragment.lastBackPressTime > 2000) {
                fragment.lastBackPressTime = System.currentTimeMillis();
                final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                ((HomeActivity) HomeFragment.activity).setEnabled(false);
                HomeFragment.activity.finish();
                coronaActivity.finish();
                return true;
            }
        }
        // Key-down events, other keys and early back presses are left unconsumed.
        return false;
    }
}

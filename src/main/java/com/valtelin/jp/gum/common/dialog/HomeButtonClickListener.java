/*
 * Forwards home button clicks to the fragment's menu listener through onMenuRequested; with no
 * listener set, a click does nothing.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class HomeButtonClickListener implements View.OnClickListener {
    private final ElreBexFragment fragment;

    HomeButtonClickListener(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onMenuRequested();
        }
    }
}

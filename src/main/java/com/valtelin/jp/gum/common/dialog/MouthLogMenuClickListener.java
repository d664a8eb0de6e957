/*
 * Home button handler that forwards a menu request to the fragment's MenuListener; it does nothing
 * while no listener is set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class MouthLogMenuClickListener implements View.OnClickListener {

    final MouthLogFragment parent;

    MouthLogMenuClickListener(MouthLogFragment parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        if (parent.listener != null) {
            parent.listener.onMenuRequested();
        }
    }
}

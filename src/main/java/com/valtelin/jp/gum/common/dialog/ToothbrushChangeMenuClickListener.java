/*
 * On click, asks the owning fragment's web controller to handle a menu request, and does nothing
 * while the controller is null.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class ToothbrushChangeMenuClickListener implements View.OnClickListener {
    final ToothbrushChangeFragment owner;

    ToothbrushChangeMenuClickListener(ToothbrushChangeFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        if (owner.webController != null)
            owner.webController.onMenuRequested();
    }
}

package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final MouthLogFragment2 owner;

    PanelClickListener(MouthLogFragment2 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        if (owner.webController != null)
            owner.webController.onMenuRequested();
    }
}

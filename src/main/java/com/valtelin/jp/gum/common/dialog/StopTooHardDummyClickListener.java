/*
 * Empty handler: registering it makes the dummy area clickable, so its taps end there with no
 * effect.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class StopTooHardDummyClickListener implements View.OnClickListener {
    final StopTooHardFragment fragment;

    StopTooHardDummyClickListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}

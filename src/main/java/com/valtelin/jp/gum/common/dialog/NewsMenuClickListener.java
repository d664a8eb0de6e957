/*
 * Home button handler that asks the fragment's MenuListener to toggle the menu; clicks do nothing
 * until a listener is set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class NewsMenuClickListener implements View.OnClickListener {

    final NewsInfoFragment parent;

    NewsMenuClickListener(NewsInfoFragment parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        if (parent.listener != null) {
            parent.listener.onMenuRequested();
        }
    }
}

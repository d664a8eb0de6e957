/*
 * When the web client reports that a detail view is showing, this shows the back button and hides
 * home; the back click listener swaps them back.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

import com.valtelin.jp.gum.common.webview.DetailShowListener;

class MouthLogDetailListener implements DetailShowListener {

    final MouthLogFragment parent;

    MouthLogDetailListener(MouthLogFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onDetailShow() {
        parent.backButton.setVisibility(View.VISIBLE);
        parent.homeButton.setVisibility(View.GONE);
    }
}

/*
 * Back button handler that runs the page's MouthLog.backToGraphView script, then hides the back
 * button and shows home again, undoing what the detail listener set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class MouthLogBackClickListener implements View.OnClickListener {

    final MouthLogFragment parent;

    MouthLogBackClickListener(MouthLogFragment parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        parent.webView.loadUrl("javascript:MouthLog.backToGraphView()");
        parent.backButton.setVisibility(View.GONE);
        parent.homeButton.setVisibility(View.VISIBLE);
    }
}

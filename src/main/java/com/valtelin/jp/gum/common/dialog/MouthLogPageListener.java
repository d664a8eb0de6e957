/*
 * Clears the fragment's pageLoading flag when the web client reports a finished page, so the next
 * onResume reloads the page.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.PageFinishedListener;

class MouthLogPageListener implements PageFinishedListener {

    final MouthLogFragment parent;

    MouthLogPageListener(MouthLogFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onAccountPageLoaded(String url) {
        parent.pageLoading = false;
    }
}

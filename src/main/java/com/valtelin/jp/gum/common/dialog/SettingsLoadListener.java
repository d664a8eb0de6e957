/*
 * Clears the fragment's pageLoading flag when a page finishes loading, so the next onResume
 * reloads instead of skipping.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.PageFinishedListener;

class SettingsLoadListener implements PageFinishedListener {

    final SettingsAccountFragment parent;

    SettingsLoadListener(SettingsAccountFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onAccountPageLoaded(String url) {
        parent.pageLoading = false;
    }

}

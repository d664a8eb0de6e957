/*
 * Page-finished handler that clears the terms fragment's loading flag so a later resume reloads.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.PageFinishedListener;

class TermsPageLoadListener implements PageFinishedListener {
    final TermsFragment fragment;

    TermsPageLoadListener(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountPageLoaded(String s) {
        fragment.loading = false;
    }
}

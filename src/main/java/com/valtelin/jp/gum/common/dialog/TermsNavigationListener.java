/*
 * Close handler for the terms web content; both close callbacks just go back.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.CloseListener;

class TermsNavigationListener implements CloseListener {
    final TermsFragment fragment;

    TermsNavigationListener(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        if (fragment.listener != null) {
            fragment.listener.onBack();
        }
    }

    /**
     * The target string is ignored; closing to any destination goes back the same way.
     */
    @Override
    public void onCloseTo(String s) {
        if (fragment.listener != null) {
            fragment.listener.onBack();
        }
    }
}

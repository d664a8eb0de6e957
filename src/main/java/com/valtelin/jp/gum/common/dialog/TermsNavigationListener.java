package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.web.WebCloseListener;

class TermsNavigationListener implements WebCloseListener {
    final TermsFragment fragment;

    TermsNavigationListener(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        if (fragment.listener != null) {
            fragment.listener.onLogout();
        }
    }

    @Override
    public void onCloseTo(String s) {
        if (fragment.listener != null) {
            fragment.listener.onLogout();
        }
    }
}

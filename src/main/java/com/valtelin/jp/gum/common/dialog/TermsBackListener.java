/*
 * Back-button handler for the terms screen; it calls the fragment's back listener only when one is
 * set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class TermsBackListener implements View.OnClickListener {
    final TermsFragment fragment;

    TermsBackListener(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onBack();
        }
    }
}

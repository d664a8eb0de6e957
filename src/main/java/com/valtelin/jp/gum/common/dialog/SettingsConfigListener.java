/*
 * Stub account callback for the settings screen: every callback method has an empty body, so
 * sign-out, loading and error events from the account fetch are received and ignored.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.auth.AccountCallback;
import com.valtelin.jp.gum.common.auth.ErrorKind;

class SettingsConfigListener implements AccountCallback {
    final SettingsFragment fragment;

    SettingsConfigListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSignedOut(boolean effect) {

    }

    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public void onError(ErrorKind errorKind) {

    }
}

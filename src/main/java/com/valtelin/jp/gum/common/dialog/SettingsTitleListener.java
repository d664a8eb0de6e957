package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.IconSelectListener;

class SettingsTitleListener implements IconSelectListener {

    final SettingsAccountFragment parent;

    SettingsTitleListener(SettingsAccountFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onIconSelected(String callback) {
        parent.callbackName = callback;
    }
}

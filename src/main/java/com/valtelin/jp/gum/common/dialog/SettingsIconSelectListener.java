/*
 * Stores the page function name for an icon request; onActivityResult later calls it with the
 * edited icon's data.
 */
package com.valtelin.jp.gum.common.dialog;

import com.valtelin.jp.gum.common.webview.IconSelectListener;

class SettingsIconSelectListener implements IconSelectListener {

    final SettingsAccountFragment parent;

    SettingsIconSelectListener(SettingsAccountFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onIconSelected(String callback) {
        parent.callbackName = callback;
    }
}

/*
 * Stores the JavaScript function name given with an icon selection on the activity as jsCallback.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.webview.IconSelectListener;

class WebViewIconSelectListener implements IconSelectListener {
    final WebViewActivity activity;

    WebViewIconSelectListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onIconSelected(String jsFunc) {
        activity.jsCallback = jsFunc;

    }
}

/*
 * Clears the activity's loaded flag each time the account page finishes loading.
 */
package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.webview.PageFinishedListener;

class WebViewPageFinishedListener implements PageFinishedListener {
    final WebViewActivity activity;

    WebViewPageFinishedListener(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onAccountPageLoaded(String url) {
        activity.loaded = false;
    }
}

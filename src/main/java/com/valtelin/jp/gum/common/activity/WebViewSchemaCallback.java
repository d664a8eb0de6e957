package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.webview.PageFinishedListener;

class WebViewSchemaCallback implements PageFinishedListener {
    final WebViewActivity activity;

    WebViewSchemaCallback(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onAccountPageLoaded(String url) {
        activity.loaded = false;
    }
}

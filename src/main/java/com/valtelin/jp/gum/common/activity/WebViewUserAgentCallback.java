package com.valtelin.jp.gum.common.activity;

import com.valtelin.jp.gum.common.webview.IconSelectListener;

class WebViewUserAgentCallback implements IconSelectListener {
    final WebViewActivity activity;

    WebViewUserAgentCallback(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public void onIconSelected(String jsFunc) {
        activity.jsCallback = jsFunc;

    }
}

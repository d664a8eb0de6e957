/*
 * Back button handler that moves the news WebView one page back in its history; clicks are ignored
 * when there is no earlier page.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class NewsBackClickListener implements View.OnClickListener {

    final NewsInfoFragment parent;

    NewsBackClickListener(NewsInfoFragment parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        if (parent.webView.canGoBack()) {
            parent.webView.goBack();
        }
    }
}

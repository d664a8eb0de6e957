/*
 * Serves the web page's file chooser by launching the chooser intent built by WebView and keeping
 * the page's callback on the activity until a result arrives.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean started;
        // An earlier chooser that was never answered is completed with null first, so only one
        // callback is pending at a time.
        if(activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
            activity.filePathCallback = null;
        }
        activity.filePathCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        try {
            activity.startActivityForResult(intent, 1);
            started = true;
        } catch(ActivityNotFoundException e) {
            // No activity can handle the chooser intent, so the callback is dropped and false is
            // returned.
            activity.filePathCallback = null;
            started = false;
        }
        return started;
    }
}

/*
 * Serves HTML file inputs on the settings page by launching the request's own chooser intent from
 * the owning fragment, whose onActivityResult later answers the stored callback.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SettingsChromeClient extends WebChromeClient {

    final SettingsAccountFragment owner;

    SettingsChromeClient(SettingsAccountFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // An earlier request that is still pending is answered with null first, so only one
        // callback waits at a time.
        if (owner.filePathCallback != null) {
            owner.filePathCallback.onReceiveValue(null);
            owner.filePathCallback = null;
        }

        owner.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            //file upload
            owner.startActivityForResult(intent, SettingsAccountFragment.FILECHOOSER_RESULTCODE);
        }
        catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, the callback is dropped and false tells the
            // WebView the request was not handled.
            owner.filePathCallback = null;
            return false;
        }

        return true;
    }


}

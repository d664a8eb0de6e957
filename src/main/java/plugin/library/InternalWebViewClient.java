/*
 * WebViewClient given by ShowUrlViewRunnable to each web view it opens; it keeps that runnable as
 * owner and leaves link loading to the WebView.
 */
package plugin.library;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InternalWebViewClient extends WebViewClient {

    final ShowUrlViewRunnable owner;

    InternalWebViewClient(ShowUrlViewRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLはこのWebView内で読み込む
        return false;
    }
}

package com.valtelin.jp.gum.common.webview;

/**
 * GumWebViewClient calls this only for account pages and the toothbrush exchange popup under the
 * base URL.
 */
public interface PageFinishedListener {
	/**
	 * アカウント系のページのロード結果通知用のインターフェース
     * 
     * @param url ロードされたページのURL
     */
    void onAccountPageLoaded(String url);
}

package com.valtelin.jp.gum.common.webview;

/**
 * WebViewから画面を閉じる要求を受け取るリスナー
 */
public interface CloseListener {
	/**
	 * 現在のActivityを閉じて１つ前の画面に戻る
	 */
	void onClose();
    /**
     * 今の画面を閉じて目的の画面に遷移する
     * @param destinationClassName 遷移先を示す名前
     */
    void onCloseTo(String destinationClassName);
}

package com.valtelin.jp.gum.common.auth;

/**
 * 未接続ダイアログの結果を受け取るリスナー.
 * onSuccess: 再接続が選ばれた / onCancel: やめるが選ばれた
 */
public interface ConnectionListener {
	void onSuccess();
	void onCancel();
}

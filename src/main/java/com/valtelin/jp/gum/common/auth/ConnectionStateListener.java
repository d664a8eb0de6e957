package com.valtelin.jp.gum.common.auth;

/**
 * ファームウェアダウンロード({@link UploadTask})のリスナー.
 */
public interface ConnectionStateListener {
	void onIdle();
	void onFinish(boolean success);
}

package com.valtelin.jp.gum.common.auth;

/**
 * ファームウェアダウンロード({@link FirmwareDownloadTask})のリスナー.
 */
public interface FirmwareDownloadListener {
	void onIdle();
	void onFinish(boolean success);
}

package com.valtelin.jp.gum.common.auth;

/**
 * 歯みがきログアップロード({@link LogUploader})のリスナー.
 */
public interface LogUploadListener {
	void onUploadLogSuccess(String response);
	void onUploadLogFailed(String message);
}

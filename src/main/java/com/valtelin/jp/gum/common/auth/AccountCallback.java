package com.valtelin.jp.gum.common.auth;

public interface AccountCallback {
	void setLoading(boolean flg);
	void onSignedOut(boolean flg);
	void onError(ErrorKind errorKind);
}

/*
 * Receives AccountManager's loading state, sign-out result and server errors.
 */
package com.valtelin.jp.gum.common.auth;

public interface AccountCallback {
	void setLoading(boolean loading);
	void onSignedOut(boolean signedOut);
	void onError(ErrorKind errorKind);
}

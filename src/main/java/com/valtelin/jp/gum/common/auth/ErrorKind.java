/*
 * Kinds of error reported through AccountCallback.onError; only server errors exist.
 */
package com.valtelin.jp.gum.common.auth;

public enum ErrorKind {
	server_error,
}

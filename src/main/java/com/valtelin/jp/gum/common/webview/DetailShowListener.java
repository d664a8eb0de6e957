/*
 * Called by the web client when a page sends the gumplay /detail/show request.
 */
package com.valtelin.jp.gum.common.webview;

public interface DetailShowListener {
    public abstract void onDetailShow();

}

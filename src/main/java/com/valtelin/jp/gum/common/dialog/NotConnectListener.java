/*
 * Callbacks for the reconnect and cancel buttons of the not-connected dialog.
 */
package com.valtelin.jp.gum.common.dialog;

public interface NotConnectListener {
    void onReconnect();

    void onCancel();
}

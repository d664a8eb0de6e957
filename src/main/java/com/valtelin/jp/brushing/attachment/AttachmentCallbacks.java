/*
 * Callbacks for connection outcomes: connected, connect failed, and disconnected.
 */
package com.valtelin.jp.brushing.attachment;

public interface AttachmentCallbacks {

    void onConnected();

    void onConnectFailed();

    void onDisconnected();
}

/*
 * Callbacks that GumApplication sends to each registered listener for connection results,
 * readiness, firmware status, upload progress, error codes, the scan timeout reset and automatic
 * reconnects.
 */
package com.valtelin.jp.gum.common.application;

import com.valtelin.jp.brushing.attachment.AttachmentController;

public interface GumApplicationListener {
    void onConnectFailed();

    void onConnectionReady(AttachmentController attachment);

    void onAttachmentChanged(AttachmentController attachment);

    void onDisconnected();

    void onStatusChanged(String url, int batteryLevel);

    /**
     * GumApplication sends 0 when an upload starts, -1 when it finishes and raw progress values in
     * between.
     */
    void onProgress(float progress);

    /**
     * GumApplication sends "11" for failed or interrupted firmware uploads and "0" when the
     * firmware check request fails.
     */
    void onErrorCode(String code);

    void onReset();

    void onReconnecting();
}

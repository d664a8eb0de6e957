package com.valtelin.jp.gum.common.application;

import com.valtelin.jp.brushing.attachment.AttachmentController;

public interface GumApplicationListener {
    void onConnectFailed();

    void onConnectionReady(AttachmentController attachmentcontroller);

    void onAttachmentChanged(AttachmentController attachmentcontroller);

    void onDisconnected();

    void onStatusChanged(String s, int i);

    void onProgress(float f);

    void onErrorCode(String s);

    void onReset();

    void onReconnecting();
}

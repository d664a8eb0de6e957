package com.valtelin.jp.brushing.attachment;

class AttachmentGattListener implements AttachmentCallbacks {
    final AttachmentManager manager;

    AttachmentGattListener(AttachmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart() {
        AppLogger.log("Manager", "gattConnectedCallback.didConnectAttachment");
        manager.listener.onAttachmentConnected(manager.connectedAttachment);
    }

    @Override
    public void onStop() {
        manager.listener.onAttachmentReady(manager.connectedAttachment);
    }

    @Override
    public void onError() {
        AttachmentController attachment = manager.connectedAttachment;
        manager.connectedAttachment = null;
        manager.listener.onAttachmentDisconnected(attachment);
    }
}

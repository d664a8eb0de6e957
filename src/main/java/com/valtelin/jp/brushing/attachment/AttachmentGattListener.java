/*
 * Relays connection events from the attachment to the application's AttachmentListener held by the
 * manager, passing the manager's current attachment.
 */
package com.valtelin.jp.brushing.attachment;

class AttachmentGattListener implements AttachmentCallbacks {
    final AttachmentManager manager;

    AttachmentGattListener(AttachmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
        AppLogger.log("Manager", "gattConnectedCallback.didConnectAttachment");
        manager.listener.onAttachmentConnected(manager.connectedAttachment);
    }

    @Override
    public void onConnectFailed() {
        manager.listener.onAttachmentConnectFailed(manager.connectedAttachment);
    }

    @Override
    public void onDisconnected() {
        // The attachment is captured before the field is cleared, so the listener still receives
        // it after the manager stops treating it as connected.
        AttachmentController attachment = manager.connectedAttachment;
        manager.connectedAttachment = null;
        manager.listener.onAttachmentDisconnected(attachment);
    }
}

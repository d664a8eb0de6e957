package com.valtelin.jp.brushing.attachment;

/**
 * Interface definition for callbacks that correspond with the connection state of a given attachment.
 * <p>
 * The attachment listener instance is then passed as an argument to methods that should trigger one of its callbacks
 * when the connection state of an attachment has changed. This currently includes:
 * <p>
 * <ul>
 * <li>AttachmentManager#connect(String, Context, AttachmentListener)
 * </ul>
 *
 */
public interface AttachmentListener {
	
	/**
	 * Callback to execute when an attachment has been successfully connected.
	 * 
	 * @param attachment The connected attachment.
	 */
	void onAttachmentConnected(AttachmentController attachment);

	/**
	 * Callback to execute when an attachment could not be connected and prepared in time.
	 * 
	 * @param attachment The attachment that failed to connect.
	 */
	void onAttachmentConnectFailed(AttachmentController attachment);
	
	/**
	 * Callback to execute when an attachment has been successfully disconnected.
	 * 
	 * @param attachment The disconnected attachment.
	 */
	void onAttachmentDisconnected(AttachmentController attachment);

}

package com.valtelin.jp.brushing.attachment;

/**
 * Interface definition for callbacks that correspond to scanning states of the {@code AttachmentManager}
 * 
 * <p>
 * The scan listener instance is then passed as an argument to methods that would otherwise trigger one of its
 * callbacks at different stages of scanning. This currently includes:
 * 
 * <ul>
 * <li>AttachmentManager#startScan(ScanListener)
 * </ul>
 * 
 */
public interface ScanListener {
	
	/**
	 * Callback to execute when an attachment instance is found during an in-progress scan.
	 * 
	 * @param attachment The attachment found during the in-progress scan.
	 */
	void onAttachmentFound(AttachmentController attachment);

}

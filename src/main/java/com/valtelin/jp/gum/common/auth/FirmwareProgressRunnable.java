/*
 * Shows or updates a non-cancelable progress dialog stored in the FirmwareUploader's
 * progressDialog field. If that dialog exists and is showing, only its message changes. Otherwise
 * a new dialog replaces it; the new dialog is shown unless the activity is finishing, in which
 * case it is stored but never shown.
 */
package com.valtelin.jp.gum.common.auth;

import android.app.Activity;

import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

class FirmwareProgressRunnable implements Runnable {
	final FirmwareUploader uploader;
	final Activity activity;
	final String message;

	FirmwareProgressRunnable(FirmwareUploader firmwareUploader, Activity activity, String message) {
		this.uploader = firmwareUploader;
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (uploader.progressDialog != null && uploader.progressDialog.isShowing()) {
			uploader.progressDialog.setMessage(message);
		} else {
			uploader.progressDialog = new ProgressDialogFragment();
			uploader.progressDialog.setMessage(message);
			uploader.progressDialog.setCancelable(false);
			if (!activity.isFinishing())
				uploader.progressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.class.getName());
		}
	}
}

package com.valtelin.jp.gum.common.auth;

import android.app.Activity;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

class FirmwareProgressRunnable implements Runnable {
	final FirmwareUploader uploader;
	final Activity activity;
	final float percent;

	FirmwareProgressRunnable(FirmwareUploader firmwareUploader, Activity activity, float percent) {
		this.uploader = firmwareUploader;
		this.activity = activity;
		this.percent = percent;
	}

	@Override
	public void run() {
		if (uploader.progressDialog != null && uploader.progressDialog.isShowing()) {
			uploader.progressDialog.setMessage(String.format(activity.getString(StringResourceIds.firmware_upload), (int) percent));
		} else {
			uploader.progressDialog = new ProgressDialogFragment();
			uploader.progressDialog.setMessage(String.format(activity.getString(StringResourceIds.firmware_upload), (int) percent));
			uploader.progressDialog.setCancelable(false);
			if (!activity.isFinishing())
				uploader.progressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.class.getName());
		}
	}
}

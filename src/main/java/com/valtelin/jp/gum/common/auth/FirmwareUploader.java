package com.valtelin.jp.gum.common.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

/**
 * ファームウェア更新の進捗ダイアログ(シングルトン).
 */
public class FirmwareUploader {
	private static FirmwareUploader instance = null;

	ProgressDialogFragment progressDialog;
	private boolean uploading = false;

	public static synchronized FirmwareUploader getInstance() {
		if (instance == null)
			instance = new FirmwareUploader();
		return instance;
	}

	/**
	 * ダウンロード開始前: 進捗ダイアログを表示する.
	 */
	public void showProgress(final Activity activity) {
		uploading = true;
		activity.runOnUiThread(new FirmwareProgressRunnable(this, activity, activity.getString(StringResourceIds.firmware_download)));
	}

	/**
	 * アップロードの進捗(%)を表示する.
	 */
	public void setProgress(Activity activity, float percent) {
		uploading = true;
		activity.runOnUiThread(new FirmwareProgressRunnable(this, activity,
				String.format(activity.getString(StringResourceIds.firmware_upload), (int) percent)));
	}

	/**
	 * 進捗ダイアログを閉じる.
	 */
	public void dismiss() {
		uploading = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
					ConnectionManager.dismissDialog(progressDialog);
				progressDialog = null;
			}
		});
	}

	public boolean isUploading() {
		return uploading;
	}
}

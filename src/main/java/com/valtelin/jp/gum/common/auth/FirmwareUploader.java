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
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setMessage(activity.getString(StringResourceIds.firmware_download));
					return;
				}
				progressDialog = new ProgressDialogFragment();
				progressDialog.setMessage(activity.getString(StringResourceIds.firmware_download));
				progressDialog.setCancelable(false);
				if (!activity.isFinishing())
					progressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.class.getName());
			}
		});
	}

	/**
	 * アップロードの進捗(%)を表示する.
	 */
	public void setProgress(Activity activity, float percent) {
		uploading = true;
		activity.runOnUiThread(new FirmwareProgressRunnable(this, activity, percent));
	}

	/**
	 * 進捗ダイアログを閉じる.
	 */
	public void dismiss() {
		uploading = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 終了中の画面のダイアログは画面と一緒に閉じる
				if (progressDialog != null && progressDialog.getFragmentManager() != null
						&& !(progressDialog.getActivity() != null && progressDialog.getActivity().isFinishing()))
					progressDialog.dismissAllowingStateLoss();
				progressDialog = null;
			}
		});
	}

	public boolean isUploading() {
		return uploading;
	}
}

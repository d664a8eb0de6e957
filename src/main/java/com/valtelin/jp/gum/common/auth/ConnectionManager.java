package com.valtelin.jp.gum.common.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.os.Looper;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.dialog.NotConnectDialogFragment;
import com.valtelin.jp.gum.common.dialog.NotConnectListener;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

/**
 * デバイス接続に関するダイアログ(未接続・接続中)を管理する(シングルトン).
 * BLE のコールバックから呼ばれるので、表示は UI スレッドで行う.
 */
public class ConnectionManager {
	private static ConnectionManager instance = null;

	// 表示中のダイアログ(なければ null)
	public DialogFragment current;

	private ProgressDialogFragment progressDialog;
	private Activity progressActivity;
	private NotConnectDialogFragment notConnectDialog;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}

	/**
	 * 未接続ダイアログを表示する. 再接続で onSuccess、やめるで onCancel.
	 */
	public void connect(final Activity activity, final ConnectionListener connectionListener) {
		AlertUtils.runWhileShown(activity, new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				if (notConnectDialog != null)
					dismissDialog(notConnectDialog);
				final NotConnectDialogFragment dialog = new NotConnectDialogFragment();
				dialog.setCallback(new NotConnectListener() {
					@Override
					public void onReconnect() {
						dismissDialog(dialog);
						if (notConnectDialog == dialog)
							notConnectDialog = null;
						if (current == dialog)
							current = null;
						connectionListener.onSuccess();
					}

					@Override
					public void onCancel() {
						if (notConnectDialog == dialog)
							notConnectDialog = null;
						if (current == dialog)
							current = null;
						connectionListener.onCancel();
					}
				});
				notConnectDialog = dialog;
				current = dialog;
				showDialog(activity, dialog, NotConnectDialogFragment.class.getName());
			}
		});
	}

	/**
	 * 「デバイスに接続中」の進捗を表示する.
	 */
	public void requestConnection(final Activity activity) {
		AlertUtils.runWhileShown(activity, new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing() && progressActivity == activity)
					return;
				dismissProgressDialog();
				progressDialog = new ProgressDialogFragment();
				progressActivity = activity;
				progressDialog.setMessage(activity.getString(StringResourceIds.progless_dialog_connect_device));
				progressDialog.setCancelable(false);
				current = progressDialog;
				showDialog(activity, progressDialog, ProgressDialogFragment.class.getName());
			}
		});
	}

	/**
	 * 接続中・未接続ダイアログを閉じる.
	 */
	public void dismissDialogs(Activity activity) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				dismissAll();
			}
		});
	}

	/**
	 * Bluetooth がオフであることを知らせる.
	 */
	public void showDisconnectDialog(Activity activity) {
		if (activity == null)
			return;
		AlertUtils.showAlert(activity,
				activity.getString(StringResourceIds.dialog_bluetooth_off_title),
				activity.getString(StringResourceIds.dialog_bluetooth_off_message),
				activity.getString(StringResourceIds.alert_dialog_button_ok), null);
	}

	/**
	 * 画面の一時停止時: その画面のダイアログを閉じる.
	 */
	public void refresh(final Activity activity) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressActivity == activity) {
					dismissProgressDialog();
				}
				if (notConnectDialog != null && notConnectDialog.getActivity() == activity) {
					dismissDialog(notConnectDialog);
					notConnectDialog = null;
				}
				if (progressDialog == null && notConnectDialog == null)
					current = null;
			}
		});
	}

	/**
	 * ダイアログをすべて閉じて参照を外す.
	 */
	public void release(Activity activity) {
		reset();
	}

	/**
	 * ダイアログをすべて閉じて参照を外す(画面なし).
	 */
	public void reset() {
		dismissDialogs(null);
	}

	private void dismissAll() {
		dismissProgressDialog();
		if (notConnectDialog != null)
			dismissDialog(notConnectDialog);
		notConnectDialog = null;
		current = null;
	}

	private void dismissProgressDialog() {
		if (progressDialog != null)
			dismissDialog(progressDialog);
		progressDialog = null;
		progressActivity = null;
		if (current != notConnectDialog)
			current = null;
	}

	static void dismissDialog(DialogFragment dialog) {
		// 終了中の画面のダイアログは画面と一緒に閉じる
		if (dialog.getFragmentManager() != null
				&& !(dialog.getActivity() != null && dialog.getActivity().isFinishing()))
			dialog.dismissAllowingStateLoss();
	}

	private static void showDialog(Activity activity, DialogFragment dialog, String tag) {
		try {
			dialog.show(activity.getFragmentManager(), tag);
		} catch (IllegalStateException e) {
			// 画面の状態保存後は表示できない
			Logger.logWarn(e.toString());
		}
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}
}

package com.valtelin.jp.gum.common.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.mouthmonster.R;

/**
 * アラート表示と端末・ユーザー情報の共通処理.
 */
public class AlertUtils {

	/**
	 * アラートを表示する.
	 * codeOrText: アプリのメッセージコード("0","8"-"12")、サーバーの error_id、またはそのまま表示する文字列.
	 * cancel が null のときは OK ボタンのみ.
	 */
	public static void showAlert(final Activity activity, final String codeOrText,
			final DialogInterface.OnClickListener ok, final DialogInterface.OnClickListener cancel) {
		if (activity == null)
			return;
		String[] texts = messageOf(activity, codeOrText);
		show(activity, texts[0], texts[1], false, activity.getString(StringResourceIds.alert_dialog_button_ok), ok,
				cancel != null ? activity.getString(StringResourceIds.dialog_btn_cancel) : null, cancel);
	}

	/**
	 * タイトル・メッセージ・ボタン 1 つのダイアログを表示する.
	 */
	public static void showAlert(final Activity activity, final String title, final String message,
			final String okLabel, final DialogInterface.OnClickListener ok) {
		show(activity, title, message, false, okLabel, ok, null, null);
	}

	/**
	 * 2 択のダイアログを表示する.
	 */
	public static void showOptionsDialog(final Activity activity, final String title, final String message,
			final String option1, final String option2,
			final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
		show(activity, title, message, true, option1, listener1, option2, listener2);
	}

	/**
	 * ログアウトの確認ダイアログを表示する.
	 */
	public static void showLogoutConfirm(final Activity activity, final DialogInterface.OnClickListener ok) {
		if (activity == null)
			return;
		show(activity, null, activity.getString(StringResourceIds.logout_dialog_message), true,
				activity.getString(StringResourceIds.dialog_btn_ok), ok, activity.getString(StringResourceIds.dialog_btn_cancel), null);
	}

	/**
	 * UI スレッドでダイアログを組み立てて表示する. 空のタイトル・メッセージ、null のボタン名は出さない.
	 */
	private static void show(final Activity activity, final String title, final String message, final boolean cancelable,
			final String positive, final DialogInterface.OnClickListener ok,
			final String negative, final DialogInterface.OnClickListener cancel) {
		runWhileShown(activity, new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if (title != null && !title.equals(""))
					builder.setTitle(title);
				if (message != null && !message.equals(""))
					builder.setMessage(message);
				builder.setCancelable(cancelable);
				builder.setPositiveButton(positive, ok);
				if (negative != null)
					builder.setNegativeButton(negative, cancel);
				builder.show();
			}
		});
	}

	/**
	 * activity が閉じていなければ UI スレッドで task を実行する.
	 */
	static void runWhileShown(final Activity activity, final Runnable task) {
		if (activity == null || activity.isFinishing())
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing())
					task.run();
			}
		});
	}

	/**
	 * コードに対応するタイトルとメッセージ({title, message}).
	 */
	private static String[] messageOf(Context context, String code) {
		if (code == null)
			code = "";
		if ("0".equals(code))
			return new String[] {context.getString(StringResourceIds.alert_dialog_network_title),
					context.getString(StringResourceIds.alert_dialog_network_message)};
		if ("8".equals(code))
			return new String[] {context.getString(R.string.alert_title_8), context.getString(R.string.alert_message_8)};
		if ("9".equals(code))
			return new String[] {context.getString(R.string.alert_title_9), context.getString(R.string.alert_message_9)};
		if ("10".equals(code))
			return new String[] {context.getString(R.string.alert_title_10), context.getString(R.string.alert_message_10)};
		if ("11".equals(code))
			return new String[] {context.getString(R.string.alert_title_11), context.getString(R.string.alert_message_11)};
		if ("12".equals(code))
			return new String[] {context.getString(R.string.alert_title_12), context.getString(R.string.alert_message_12)};
		if (code.equals("") || code.matches("[0-9]+"))
			// 未定義のエラーコード
			return new String[] {context.getString(StringResourceIds.api_error_title),
					context.getString(StringResourceIds.error_code_not_difine) + "\n"
							+ String.format(context.getString(StringResourceIds.error_code_to_string), code)};
		return new String[] {null, code};
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * WebView のユーザーエージェントに付ける文字列(gummonster). 先頭は空白.
	 */
	public static String getUserAgent(Context context) {
		return String.format(context.getString(StringResourceIds.user_agent), "gummonster", getAppVersion(context));
	}

	public static String getBandUserAgent(Context context) {
		return String.format(context.getString(StringResourceIds.user_agent), "gumband", getAppVersion(context));
	}

	public static String getNewsUserAgent(Context context) {
		return String.format(context.getString(StringResourceIds.user_agent), "gumnews", getAppVersion(context));
	}

	/**
	 * 現在のユーザーの ID. いなければ "-1".
	 */
	public static String getUserId(Context context) {
		String json = (String) new PreferenceStore(context).get("api_current_user", "");
		if (json.equals(""))
			return "-1";
		User user = new User();
		user.fromJson(json);
		String id = user.getIdUserString();
		return id != null ? id : "-1";
	}

	/**
	 * ユーザーごとのプリファレンスキーの接尾辞.
	 */
	public static String getUserKey(Context context) {
		return "_" + getUserId(context);
	}

	public static boolean isLoggedIn(Context context) {
		PreferenceStore prefs = new PreferenceStore(context);
		return !"-1".equals(prefs.get("parent_id", "-1"))
				&& !"-1".equals(prefs.get("parent_gpToken", "-1"))
				&& !"-1".equals(prefs.get("parent_userAccessToken", "-1"));
	}

	/**
	 * 歯みがきチェックのチュートリアルを表示済みか(ユーザーごと).
	 */
	public static boolean isTutorialShown(Context context) {
		return (Boolean) new PreferenceStore(context).get("pref_elrebex_tutorial" + getUserKey(context), false);
	}

	/**
	 * ギャラリーの Uri からファイルパスを得る. 得られなければ null.
	 */
	public static String getImagePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String selection = null;
		String[] args = null;
		Uri target = uri;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length < 2)
				return null;
			target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] {split[1]};
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(target,
					new String[] {MediaStore.Images.Media.DATA}, selection, args, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
			Logger.logWarn(e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static float dpToPx(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 連携アプリを起動する. 入っていなければストアを開く.
	 */
	public static void openExternalApp(ExternalLink link, Activity activity) {
		String packageName = activity.getString(link.packageNameId);
		Intent intent = new Intent();
		intent.setClassName(packageName, activity.getString(StringResourceIds.start_application_class_name_common));
		if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
			activity.startActivity(intent);
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			Logger.logWarn(e.toString());
		}
	}
}

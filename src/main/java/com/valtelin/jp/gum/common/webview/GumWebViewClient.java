package com.valtelin.jp.gum.common.webview;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtelin.jp.gum.common.app.ForegroundTracker;
import com.valtelin.jp.gum.common.activity.DeviceListViewActivity;
import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.activity.WebViewActivity;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;
import com.valtelin.jp.gum.common.StringResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GumWebViewClient extends WebViewClient {

	private PageFinishedListener pageFinishedListener;
	private DetailShowListener detailListener;
	private IconSelectListener iconSelectListener;
	private CloseListener closeListener;
	/**
	 * Set true on page start and false on finish. LoadTimeoutTask reads it from another thread
	 * after its sleep to decide whether the load timed out.
	 */
	boolean loading;
	private String currentUrl = ""; // 読み込み完了時のURL。/close時のcookie保存に使用
	private String appScheme;
	/**
	 * The activity, context and WebView are package-visible so the listener and task classes can
	 * reach them through their owner reference.
	 */
	Activity activity;
	Context context;
	WebView webView;
	// progressBar
	ProgressDialogFragment progressDialog;
	/**
	 * ネストしたloading hide{ loading show loading hide }ループ に耐えるため
	 * カウンタで表示・非表示を管理
	 */
	private int loadingDepth = 0;

	private GumWebViewClient() {
	}

	public GumWebViewClient(Activity activity, Context context, WebView webView) {
		super();
		this.activity = activity;
		this.context = context;
		this.webView = webView;
		loading = false;
	}

	/**
	 * Splits a raw query on & and then on =, and decodes only the values. For
	 * "callback=cb&message=a%20b" the map is {callback=cb, message=a b}. A pair without = maps to
	 * "", and for "k=a=b" only "a" is kept. A repeated key keeps its last value.
	 */
	public static Map parseQuery(String query) {
		String[] pairs = query.split("&");
		Map params = new HashMap();
		for (String item : pairs) {
			String[] kv = item.split("=");
			params.put(kv[0], kv.length > 1 ? Uri.decode(kv[1]) : "");
		}
		return params;
	}

	/**
	 * 外部アプリから返った値をページのコールバックに渡せる形にする
	 * 
	 * @return JSONとして書き直した値。呼び出し名が識別子でないか、値がJSONでなければ null (実行しない)
	 */
	public static String callbackArgument(String callback, String data) {
		// Only dotted identifiers such as "app.onDone" pass; "done()" or "x;y" returns null. Null
		// data becomes the text "null", which fails to parse and also returns null.
		if (callback == null || !callback.matches("[A-Za-z_$][\\w$.]*")) {
			return null;
		}
		try {
			return new JSONObject(String.valueOf(data)).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Cookieから各種情報を取り出してPrefにセットする
	 * 
	 * @param url
	 *            対象となるURL
	 */
	private void syncCookieToPrefs(String url) {
		Logger.logInfo("setCookieToPrefe");
		// Only the three parent_* cookies are copied and other names are ignored. When the URL has
		// no cookies nothing happens, and no flush runs either.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null && !cookie.equals("")) {
			Logger.logInfo("cookie found");
			String[] cookieList = cookie.split(";");
			PreferenceStore pref = new PreferenceStore(context);
			for (String c : cookieList) {
				// The limit of 2 keeps any = inside the value, so "parent_gpToken=ab=" stores
				// "ab=".
				String[] kv = c.split("=", 2);
				if (kv.length == 2) {
					String key = kv[0].trim();
					String value = kv[1].trim();
					if ("parent_id".equals(key)) {
						pref.put("parent_id", value);
					} else if ("parent_gpToken".equals(key)) {
						pref.put("parent_gpToken", value);
					} else if ("parent_userAccessToken".equals(key)) {
						pref.put("parent_userAccessToken", value);
					}
				}
			}
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				CookieManager.getInstance().flush(); // Lollipop以上ではflush()
			} else {
				CookieSyncManager.getInstance().sync(); // 旧来はsync()
			}
		}
	}

	/**
	 * Prefにあるユーザ情報をcookieにセットする
	 * 
	 * @param url
	 *            対象となるURL
	 */
	private void syncPrefsToCookie(String url) {
		Logger.logInfo("setPrefeToCookie");
		// Runs only when the URL already has cookies. "-1" is the stored default for no value. A
		// name already found in the cookie string, by substring check, is not set again.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null && !"".equals(cookie)) {
			// cookieはあるときだけ
			PreferenceStore pref = new PreferenceStore(context);
			String parentId = (String) pref.get("parent_id", "-1");
			String gpToken = (String) pref.get("parent_gpToken", "-1");
			String accessToken = (String) pref.get("parent_userAccessToken", "-1");
			// setCookieは1回に1つのcookieしか設定できない
			if (!"-1".equals(parentId) && !cookie.contains("parent_id")) {
				CookieManager.getInstance().setCookie(url, "parent_id=" + parentId);
			}
			if (!"-1".equals(gpToken) && !cookie.contains("parent_gpToken")) {
				CookieManager.getInstance().setCookie(url, "parent_gpToken=" + gpToken);
			}
			if (!"-1".equals(accessToken) && !cookie.contains("parent_userAccessToken")) {
				CookieManager.getInstance().setCookie(url, "parent_userAccessToken=" + accessToken);
			}
		}
	}

	public void showProgress(Activity activity) {
		// Only the first call of a nested series shows the dialog, and later calls just count. In
		// the background at depth 0 the call returns before counting, so no dialog appears and the
		// depth stays 0.
		if (loadingDepth == 0) {
			if (ForegroundTracker.isBackground()) {
				return;
			}
			activity.runOnUiThread(new ProgressDialogShowTask(this, activity));
		}
		loadingDepth++;
	}

	public void hideProgress(Activity activity, boolean forceHide) {
		// Example: show, show, hide leaves depth 1 and the dialog up, and the next hide reaches 0
		// and dismisses it. A forced hide, or an extra hide that goes below 0, resets the depth to
		// 0.
		loadingDepth--;
		if (loadingDepth <= 0 || forceHide) {
			loadingDepth = 0;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.onDismiss(progressDialog.getDialog());
				// Clearing the field makes the next show build a new fragment in
				// ProgressDialogShowTask.
				progressDialog = null;
			}
		}
	}

	/**
	 * ダイアログを表示するだけのfunction
	 * 
	 * @param webView
	 *            呼び出し元のWebView
	 * @param uri
	 *            Javascriptから渡されたUri（Webからgumplayへのイベント経由なのでこれにすべて含まれている）
	 */
	public void handleAlert(WebView webView, Uri uri) {
		Logger.logInfo(uri.toString());
		if (ForegroundTracker.isBackground()) {
			return;
		}

		String query = uri.getEncodedQuery();
		Map queryMap = parseQuery(query);
		// An absent callback stays "", which tells both button listeners to send nothing back.
		String callbackName = "";
		if (queryMap.containsKey("callback")) {
			callbackName = (String) queryMap.get("callback");
		}
		String message = (String) queryMap.get("message");
		Logger.logInfo(message);

		AlertUtils.showAlert(activity, message, new ConfirmButtonListener(this, callbackName), new CancelButtonListener(this, callbackName));
	}

	public void setDetailListener(DetailShowListener listener) {
		detailListener = listener;
	}

	public void setPageFinishedListener(PageFinishedListener listener) {
		pageFinishedListener = listener;
	}

	public void setIconSelectListener(IconSelectListener listener) {
		iconSelectListener = listener;
	}

	public void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	public void setAppScheme(String scheme) {
		appScheme = scheme;
	}

	/**
	 * first-launchの値を受け渡すためのroutine
	 * @param webView Webviewのインスタンス
	 * @param uri 渡されたuri
	 */
	public void handleFirstLaunch(WebView webView, Uri uri) {
		String query = uri.getEncodedQuery();
		Map queryMap = parseQuery(query);
		PreferenceStore pref = new PreferenceStore(activity.getApplicationContext());
		// The key joins the callback name with the current user key, so each callback keeps its
		// own flag per user. The flag reads 1 until written and then 0 is stored, so the first
		// request reports first=1 and later ones first=0.
		String keyName = queryMap.get("callback") + AlertUtils.getUserKey(activity.getApplicationContext());
		int first = (Integer) pref.get(keyName, 1);
		pref.put(keyName, 0);
		JSONObject result = new JSONObject();
		JSONObject response = new JSONObject();
		String responseString = "";
		try {
			result.put("errorCode", 0);
			result.put("errorMessage", "");
			result.put("first", first);
			response.put("result", result);
			responseString = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		webView.loadUrl("javascript:" + queryMap.get("callback") + "(" + responseString + ")");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.logInfo("onPageFinished");
		// Clearing the flag here means a timeout thread that wakes later will not stop this
		// finished page.
		loading = false;
		currentUrl = url;
		syncCookieToPrefs(url);
		if (pageFinishedListener != null) {
			// The listener hears only about account pages and the toothbrush exchange popup under
			// the base URL.
			if (url.startsWith(AppUrls.baseUrl + "/system/webview/menu/account/")
					|| url.startsWith(AppUrls.baseUrl + "/system/webview/appPopup/toothbrush_exchange.php")) {
				pageFinishedListener.onAccountPageLoaded(url);
			}
		}
		// The hide is forced so the counter goes back to 0, however many page-script shows are
		// still open.
		hideProgress(activity, true);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.logInfo("onPageStarted");
		showProgress(activity);
		syncPrefsToCookie(url);

		loading = true;
		// Each page start spawns a new thread, and all of them read the same loading flag. An
		// older thread can therefore time out a newer page that is still loading.
		new Thread(new LoadTimeoutTask(this)).start();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.logInfo("onReceivedError");
		// The check task is skipped once the activity is finishing.
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new ConnectionCheckTask(this));
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// 認証情報はアプリのサーバにだけ渡す。他のホストは既定の動作(キャンセル)
		if (Uri.parse(AppUrls.baseUrl).getHost().equals(host)) {
			handler.proceed("BASIC_AUTH_USER_PLACEHOLDER", "BASIC_AUTH_PASSWORD_PLACEHOLDER");
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logInfo("url:" + url);
		// Returning true keeps the WebView from loading the URL, and false lets it load. The
		// Top-URL and registration-mail branches fall through to false.
		Uri uri = Uri.parse(url);
		if (url.equals(AppUrls.START_URL)) { // Topを読み込んだとき画面遷移
			if (!(activity instanceof WebViewActivity)) { // WebViewActivity以外からの発生時のみ有効にする
				view.stopLoading(); // ストップさせる
				PreferenceStore pref = new PreferenceStore(context);
				// Stored user values go back to their defaults before returning to Top: "-1" for
				// most keys and "" for api_current_user.
				pref.put("parent_id", "-1");// 初期値
				pref.put("address", "-1");
				pref.put("device_name", "-1");
				pref.put("api_current_user", "");
				pref.put("parent_userAccessToken", "-1");
				Intent intent = new Intent(activity, TopActivity.class); // Topに戻す
				activity.startActivity(intent);
				activity.finish(); // 現在のActivityは破棄
			}
		} else if ("/system/webview/menu/account/editMail_registration_mail.php".equals(uri.getPath())) {
			// WebViewActivityを起動して本のURLに飛ばす
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The full URI is passed on so the new activity opens this same page.
			intent.setData(uri);
			activity.startActivity(intent);
			activity.finish();
		}
		else if (uri.getScheme().equals("gumplay")) {
			// Every gumplay URL returns true below, including paths with no branch here, so the
			// WebView never tries to load them.
			if ("/alert".equals(uri.getPath())) {
				handleAlert(view, uri);

			} else if ("/device/select".equals(uri.getPath())) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// Without a Bluetooth adapter neither branch runs and the page gets no reply.
				if (bluetoothAdapter != null) {
					// Bluetooth が ON になっているかどうかをチェック
					if (bluetoothAdapter.isEnabled()) {
						// ON のときは処理を実行
						Intent intent = new Intent(activity, DeviceListViewActivity.class);
						String query = uri.getEncodedQuery();
						Map queryMap = parseQuery(query);
						// The page's callback and preselected device go to the picker, with ""
						// when selected is absent. The result comes back to the activity's
						// onActivityResult under request code 1.
						intent.putExtra("callback", (String) queryMap.get("callback"));
						if (queryMap.containsKey("selected")) {
							intent.putExtra("selected", (String) queryMap.get("selected"));
						} else {
							intent.putExtra("selected", "");
						}
						activity.startActivityForResult(intent, 1);
					} else {
						// OFF のときはBluetooth設定画面へ遷移
						Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
						activity.startActivity(intent);
					}

				}
			} else if ("/bluetooth/enabled".equals(uri.getPath())) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
					// Bluetooth が ON になっているかどうかをチェック
					if (bluetoothAdapter.isEnabled()) {
						// ON のときは処理を実行
						JSONObject result = new JSONObject();
						JSONObject response = new JSONObject();
						String responseString = "";
						try {
							result.put("errorCode", 0);
							result.put("errorMessage", "");
							// This branch only ever reports enabled=1. When Bluetooth is off the
							// settings screen opens instead and no callback is sent.
							result.put("enabled", 1);
							response.put("result", result);
							responseString = response.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String query = uri.getEncodedQuery();
						Map queryMap = parseQuery(query);
						view.loadUrl("javascript:" + queryMap.get("callback") + "(" + responseString + ")");
					} else {
						// OFF のときはBluetooth設定画面へ遷移
						Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
						activity.startActivity(intent);
					}

				}

			} else if ("/close".equals(uri.getPath())) {
				// Cookies are read from the last finished page URL, not from this gumplay URL, so
				// that page's values reach preferences before the screen closes.
				syncCookieToPrefs(currentUrl);
				// screenName=home sends the listener to the home screen. Any other value, or no
				// query, closes normally, and with no listener set nothing happens.
				if (uri.getEncodedQuery() != null
						&& "home".equals(parseQuery(uri.getEncodedQuery()).get("screenName"))
						&& closeListener != null) {
					closeListener.onCloseTo("home_activity_name");
				} else {
					if (closeListener != null) {
						closeListener.onClose();
					}
				}
			} else if ("/progress/show".equals(uri.getPath())) {
				showProgress(activity);
			} else if ("/progress/hide".equals(uri.getPath())) {
				if (uri.getEncodedQuery() != null) {
					// Only force=1 forces the hide; any other value or no query does a counted
					// hide.
					if ("1".equals(parseQuery(uri.getEncodedQuery()).get("force"))) {
						hideProgress(activity, true);
					} else {
						hideProgress(activity, false);
					}
				} else {
					hideProgress(activity, false);
				}
			} else if ("/detail/show".equals(uri.getPath())) {
				if (detailListener != null) {
					detailListener.onDetailShow();
				}
			}
			// first-launch
			else if ("/first".equals(uri.getPath())) {
				handleFirstLaunch(view, uri);
			} else if ("/icon/select".equals(uri.getPath())) { // アイコン選択ダイアログを生成
				String query = uri.getEncodedQuery();
				Map queryMap = parseQuery(query);

				// The listener receives the page callback, and then the camera/album choice dialog
				// opens whether or not a listener is set.
				if (iconSelectListener != null) {
					iconSelectListener.onIconSelected((String) queryMap.get("callback"));
				}

				AlertUtils.showOptionsDialog(
						activity,
						context.getString(StringResourceIds.select_app),
						"",
						context.getString(StringResourceIds.select_camera),
						context.getString(StringResourceIds.select_albam),
						new CameraSelectListener(this),
						new AlbumSelectListener(this));
			}
			return true;
		} else if (uri.getScheme().equals(appScheme)) {
			String path = "";
			for (int i = 1; i < uri.getPathSegments().size(); i++) {
				path += "/";
				path += uri.getPathSegments().get(i);
			}

			String query = uri.getEncodedQuery();
			view.loadUrl(AppUrls.baseUrl + path + (query != null ? "?" + query : ""));
			return true;
		} else if (uri.getScheme().equals("https") || uri.getScheme().equals("http")) {
			// YouTubeのURLは外部アプリで開く
			if (uri.getHost().equals("youtu.be")) {
				view.stopLoading();
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				return true;
			}
		} else {
			// Any other scheme, such as tel: or mailto:, goes to whatever app handles ACTION_VIEW.
			view.stopLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			return true;
		}
		// Plain http(s) links other than youtu.be reach this line and load in the WebView.
		return false;
	}
}

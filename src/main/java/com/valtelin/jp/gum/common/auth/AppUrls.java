package com.valtelin.jp.gum.common.auth;

import com.valtelin.jp.gum.network.Environment;

/**
 * 接続先 URL.
 * setBaseUrl でベース URL が決まり、各ページの URL がそこから作られる.
 */
public class AppUrls {
	// 接続先環境
	public static Environment DEFAULT_ENVIRONMENT = Environment.DEBUG1;

	public static String baseUrl;
	public static String START_URL;
	public static String WEB_BASE_URL;
	public static String MOUTH_LOG_URL;
	public static String SETTINGS_ACCOUNT_URL;
	public static String NEWS_INFO_URL;
	public static String TERMS_URL;

	public static void setBaseUrl(String url) {
		baseUrl = url;
		WEB_BASE_URL = baseUrl + "/system/webview";
		START_URL = WEB_BASE_URL + "/";
		MOUTH_LOG_URL = WEB_BASE_URL + "/menu/account/log/";
		SETTINGS_ACCOUNT_URL = WEB_BASE_URL + "/menu/account/";
		NEWS_INFO_URL = WEB_BASE_URL + "/menu/account/info/";
		TERMS_URL = WEB_BASE_URL + "/menu/account/terms/";
	}
}

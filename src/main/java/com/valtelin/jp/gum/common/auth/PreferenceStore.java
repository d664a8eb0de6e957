package com.valtelin.jp.gum.common.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ共通のプリファレンス(1 ファイル).
 */
public class PreferenceStore {
	private final SharedPreferences preferences;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 保存値を取得する. 未保存なら def を返す.
	 */
	public Object get(String key, Object def) {
		Object value = preferences.getAll().get(key);
		return value != null ? value : def;
	}

	/**
	 * 値を保存する. null ならキーを削除する.
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}
}

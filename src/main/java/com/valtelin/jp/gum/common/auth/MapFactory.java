package com.valtelin.jp.gum.common.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * リスナー用マップの生成.
 * コールバック中にリスナーが自分を外せるよう、走査中に変更できるマップを返す.
 */
public class MapFactory {
	public static <K, V> Map<K, V> createMap() {
		return new ConcurrentHashMap<K, V>();
	}
}

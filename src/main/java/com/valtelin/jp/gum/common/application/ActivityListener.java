package com.valtelin.jp.gum.common.application;

/**
 * アプリケーションに登録される画面のリスナー(GumApplicationListener と同じ登録先).
 */
public interface ActivityListener extends GumApplicationListener {
}

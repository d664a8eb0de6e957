package com.valtelin.jp.gum.common.dialog;

public interface ReloadListener {
    void onReload();
}

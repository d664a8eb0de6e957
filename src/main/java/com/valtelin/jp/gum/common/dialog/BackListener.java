package com.valtelin.jp.gum.common.dialog;

public interface BackListener {
    void onBack();
}

package com.valtelin.jp.gum.common.dialog;

public interface NotifyListener {
    void onNotify();
}

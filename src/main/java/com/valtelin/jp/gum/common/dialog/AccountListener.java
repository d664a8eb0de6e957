package com.valtelin.jp.gum.common.dialog;

public interface AccountListener {
    void onLogout();
}

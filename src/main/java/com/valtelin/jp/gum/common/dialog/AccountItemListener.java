package com.valtelin.jp.gum.common.dialog;

public interface AccountItemListener {
    void onAccountSelected();
}

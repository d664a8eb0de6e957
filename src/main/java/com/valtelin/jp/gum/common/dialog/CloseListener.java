package com.valtelin.jp.gum.common.dialog;

public interface CloseListener {
    void onClose();
}

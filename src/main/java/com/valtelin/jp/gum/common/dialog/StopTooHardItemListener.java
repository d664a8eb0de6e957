package com.valtelin.jp.gum.common.dialog;

public interface StopTooHardItemListener {
    void onStopTooHardSelected();
}

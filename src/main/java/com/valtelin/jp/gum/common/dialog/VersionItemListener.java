package com.valtelin.jp.gum.common.dialog;

public interface VersionItemListener {
    void onVersionSelected();
}

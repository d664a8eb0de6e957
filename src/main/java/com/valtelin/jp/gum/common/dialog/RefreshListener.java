package com.valtelin.jp.gum.common.dialog;

public interface RefreshListener {
    void onRefresh();
}

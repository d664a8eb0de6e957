package com.valtelin.jp.gum.common.dialog;

public interface TermsItemListener {
    void onTermsSelected();
}

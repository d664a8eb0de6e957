package com.valtelin.jp.gum.common;

import com.valtelin.jp.mouthmonster.R;

/**
 * スタイルリソースID用のクラス.
 */
public final class StyleResources
{
    // 背景を暗くしないダイアログ (res/values/web.xml)
    public static final int NoDimDialogFragment = R.style.NoDimDialogFragment;
}

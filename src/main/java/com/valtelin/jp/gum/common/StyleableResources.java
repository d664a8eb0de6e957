package com.valtelin.jp.gum.common;

/**
 * styleable用のクラス.
 */
public final class StyleableResources
{
    public static final int[] GumFontTextView = { AttrIds.font };
    public static final int GumFontTextView_font = 0;
}

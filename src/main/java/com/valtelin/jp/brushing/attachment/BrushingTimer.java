package com.valtelin.jp.brushing.attachment;

/**
 * Clock of the current brushing session.
 *
 */
public class BrushingTimer {
    // 経過時間（秒）
    public float elapsed;
}

package com.valtelin.jp.brushing.attachment;

public interface AngleListener {
    void onAngleChanged(float angle);
}

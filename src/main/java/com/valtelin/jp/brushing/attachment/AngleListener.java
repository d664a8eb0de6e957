/*
 * Callback interface that receives a float firmware progress value through onFirmwareProgress.
 */
package com.valtelin.jp.brushing.attachment;

public interface AngleListener {
    void onFirmwareProgress(float percent);
}

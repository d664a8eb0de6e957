/*
 * Callback interface with a single onProgress notification that takes no arguments.
 */
package com.valtelin.jp.brushing.attachment;

public interface ProgressListener {
    void onProgress();
}

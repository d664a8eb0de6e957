/*
 * Callback interface with one onResult notification method that takes no arguments.
 */
package com.valtelin.jp.brushing.attachment;

public interface ResultListener {
    void onResult();
}

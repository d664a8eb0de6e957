/*
 * Callback interface with a single onTimeout notification that takes no arguments.
 */
package com.valtelin.jp.brushing.attachment;

public interface TimeoutListener {
    void onTimeout();
}

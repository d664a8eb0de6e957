package com.valtelin.jp.core.check.model;

/**
 * Receives a notification each time a {@link CheckState} has taken a new measurement.
 */
public interface CheckStateListener {
    void onProgress();
}

package com.valtelin.jp.core.check.model;

/**
 * State of the brushing check: the latest measurement, the score (0..100) and whether brushing is going on.
 */
public class CheckState {
    public int score;
    public boolean active;
    public Measurement measurement = new Measurement();
    protected CheckStateListener listener;

    /**
     * Sets the listener that is notified after each measurement.
     *
     * @param listener The listener, or null to stop notifications.
     */
    public void setListener(CheckStateListener listener) {
        this.listener = listener;
    }
}

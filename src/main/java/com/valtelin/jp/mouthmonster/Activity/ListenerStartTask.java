package com.valtelin.jp.mouthmonster.Activity;

/**
 * Task to notify listeners that the Home is starting.
 */
class ListenerStartTask implements Runnable {
    final HomeActivity activity;

    /**
     * Constructor.
     *
     * @param activity HomeActivity instance
     */
    ListenerStartTask(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This is sent to every registered listener; with none registered, run does nothing.
        for (int k : activity.listeners.keySet()) {
            activity.listeners.get(k).onHomeStart();
        }
    }
}

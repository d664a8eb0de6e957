package com.valtelin.jp.mouthmonster.Activity;

/**
 * Task to notify listeners that the Home is stopping.
 */
class ListenerStopTask implements Runnable {
    final HomeActivity activity;

    /**
     * Constructor.
     *
     * @param activity HomeActivity instance
     */
    ListenerStopTask(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each listener's onHomeStop is called once per run, in the map's key-set order.
        for (int k : activity.listeners.keySet()) {
            activity.listeners.get(k).onHomeStop();
        }
    }
}

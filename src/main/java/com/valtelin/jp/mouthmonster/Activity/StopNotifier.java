/*
 * Posted to the UI thread at the end of onReconnecting. It calls onHomeHide on every listener
 * registered with the home activity, iterating over the map's key set.
 */
package com.valtelin.jp.mouthmonster.Activity;

import java.util.Iterator;

class StopNotifier implements Runnable {

    final HomeActivity activity;

    StopNotifier(HomeActivity homeActivity) {

        activity = homeActivity;
    }

    @Override
    public void run() {

        for (Iterator iterator = activity.listeners.keySet().iterator();
             iterator.hasNext(); ) {

            int i = ((Integer) iterator.next()).intValue();
            activity.listeners.get(Integer.valueOf(i)).onHomeHide();
        }
    }
}

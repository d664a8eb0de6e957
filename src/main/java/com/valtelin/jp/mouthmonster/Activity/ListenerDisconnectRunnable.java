/*
 * Posted to the UI thread by RefreshListener when a connection is cancelled. It calls onHomeShow
 * on every listener registered with the home activity, in the order of the map's keys.
 */
package com.valtelin.jp.mouthmonster.Activity;

import java.util.Iterator;

class ListenerDisconnectRunnable implements Runnable {

    final RefreshListener listener;

    /**
     * コンストラクタ.
     */
    ListenerDisconnectRunnable(RefreshListener refreshListener) {

        listener = refreshListener;
    }

    /**
     * 実行.
     */
    public void run() {

        for (Iterator iterator = listener.activity.listeners.keySet().iterator();
             iterator.hasNext(); ) {

            int i = ((Integer) iterator.next()).intValue();
            listener.activity.listeners.get(Integer.valueOf(i)).onHomeShow();
        }
    }
}

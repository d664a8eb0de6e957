/*
 * Runs when the 10 second scan timeout posted by connectAttachment fires. It removes any further
 * pending copy of itself, then sends onReset to every listener, leaving the scan itself running.
 */
package com.valtelin.jp.gum.common.application;

import java.util.Iterator;

class GumApplicationResetRunnable implements Runnable {
    final GumApplication application;

    GumApplicationResetRunnable(GumApplication gumApplication) {
        application = gumApplication;
    }

    @Override
    public void run() {
        application.handler.removeCallbacks(application.timeoutRunnable);
        Integer integer;
        for (Iterator iterator = application.listeners.keySet().iterator(); iterator.hasNext(); ((GumApplicationListener) application.listeners.get(integer.intValue())).onReset()) {
            integer = (Integer) iterator.next();
            // The flag is cleared inside the loop, so it is cleared only when at least one
            // listener is registered.
            application.isConnectingAttachment = false;
        }
    }
}

/*
 * Connection callback used when the user answers alert 12 after a firmware upload ends. Success
 * refreshes the home activity's state, and cancel calls onHomeShow on every registered listener.
 * It reaches the activity through the prompt listener, that listener's runnable, and the
 * runnable's activity.
 */
package com.valtelin.jp.mouthmonster.Activity;

import com.valtelin.jp.gum.common.auth.ConnectionListener;

import java.util.Iterator;

class ListenerBridge implements ConnectionListener {

    final PromptClickListener clickListener;

    ListenerBridge(PromptClickListener promptClickListener) {
        clickListener = promptClickListener;
    }

    @Override
    public void onSuccess() {
        clickListener.runnable.activity.refreshState();
    }

    @Override
    public void onCancel() {
        for (Iterator iterator = clickListener.runnable.activity.listeners.keySet().iterator();
             iterator.hasNext(); ) {

            int i = ((Integer) iterator.next()).intValue();
            clickListener.runnable.activity.listeners.get(Integer.valueOf(i)).onHomeShow();
        }
    }
}

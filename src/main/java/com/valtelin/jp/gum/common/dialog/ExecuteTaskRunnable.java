/*
 * Runs on the background thread started by SetupDialogClickListener and executes the fragment's
 * pending download task from onStatusChanged.
 */
package com.valtelin.jp.gum.common.dialog;

class ExecuteTaskRunnable implements Runnable {
    private final SetupDialogClickListener listener;

    ExecuteTaskRunnable(SetupDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.uploadTask.execute();
    }
}

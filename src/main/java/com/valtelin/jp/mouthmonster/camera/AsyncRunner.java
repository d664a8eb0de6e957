/*
 * Runs the MainMenu's downloadTask on the thread that FirmwareUpdateClickListener starts for it.
 */
package com.valtelin.jp.mouthmonster.camera;

class AsyncRunner implements Runnable {
    final FirmwareUpdateClickListener listener;

    AsyncRunner(FirmwareUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.mainMenu.downloadTask.execute();
    }
}

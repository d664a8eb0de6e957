/*
 * Runs on the worker thread that UpdateDialogListener starts, and executes the download task
 * prepared by onStatusChanged.
 */
package com.valtelin.jp.mouthmonster.Activity;

class FirmwareUploadRunnable implements Runnable {

    final UpdateDialogListener listener;

    FirmwareUploadRunnable(UpdateDialogListener updateListener) {

        listener = updateListener;
    }

    public void run() {

        listener.activity.downloadTask.execute();
    }
}

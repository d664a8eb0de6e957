package com.valtelin.jp.mouthmonster.camera;

class AsyncRunner implements Runnable {
    final ConfirmClickListener2 listener;

    AsyncRunner(ConfirmClickListener2 l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.mainMenu.downloadTask.execute(new Void[0]);
    }
}

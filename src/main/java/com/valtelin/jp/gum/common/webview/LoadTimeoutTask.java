/*
 * Runs on its own thread for each page start. It sleeps 30 seconds, then posts LoadTimeoutStopTask
 * to the UI thread if the owner is still loading, the activity is not finishing and the app is in
 * the foreground.
 */
package com.valtelin.jp.gum.common.webview;

import com.valtelin.jp.gum.common.app.ForegroundTracker;

class LoadTimeoutTask implements Runnable {

	final GumWebViewClient owner;

	LoadTimeoutTask(GumWebViewClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000 * 30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (owner.loading && !owner.activity.isFinishing() && !ForegroundTracker.isBackground()) {
			owner.activity.runOnUiThread(new LoadTimeoutStopTask(this));
		}
	}
}

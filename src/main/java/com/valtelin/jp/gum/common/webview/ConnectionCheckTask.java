/*
 * Runs on the UI thread after the web client reports a load error, and checks
 * ForegroundTracker.isBackground().
 */
package com.valtelin.jp.gum.common.webview;

import com.valtelin.jp.gum.common.app.ForegroundTracker;

class ConnectionCheckTask implements Runnable {

	final GumWebViewClient owner;

	ConnectionCheckTask(GumWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (ForegroundTracker.isBackground()) {

		}
	}
}

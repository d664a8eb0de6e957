/*
 * Runs on the UI thread when a load is still going 30 seconds after it started. It stops the load,
 * force-hides the progress dialog and shows an alert with no button listeners.
 */
package com.valtelin.jp.gum.common.webview;

import com.valtelin.jp.gum.common.auth.AlertUtils;

class LoadTimeoutStopTask implements Runnable {

	final LoadTimeoutTask loadTimeoutTask;

	LoadTimeoutStopTask(LoadTimeoutTask loadTimeoutTask) {
		super();
		this.loadTimeoutTask = loadTimeoutTask;
	}

	@Override
	public void run() {
		loadTimeoutTask.owner.webView.stopLoading();
		loadTimeoutTask.owner.hideProgress(loadTimeoutTask.owner.activity, true);
		AlertUtils.showAlert(loadTimeoutTask.owner.activity, "0", null, null);
	}

}

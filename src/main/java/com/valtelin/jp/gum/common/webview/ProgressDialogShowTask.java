/*
 * Shows the owner's shared progress dialog on the UI thread. It creates the fragment on first use,
 * so hideProgress can later dismiss the same instance. It skips the show when the activity is
 * finishing or the dialog is already up.
 */
package com.valtelin.jp.gum.common.webview;

import android.app.Activity;

import com.valtelin.jp.gum.common.StringResourceIds;
import com.valtelin.jp.gum.common.dialog.ProgressDialogFragment;

class ProgressDialogShowTask implements Runnable {

	final GumWebViewClient owner;
	final Activity activity;

	ProgressDialogShowTask(GumWebViewClient owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (owner.progressDialog == null) {
			owner.progressDialog = new ProgressDialogFragment();
		}

		if (!activity.isFinishing() && !owner.progressDialog.isShowing()) {
			owner.progressDialog.setMessage(owner.context
					.getString(StringResourceIds.progless_dialog_connect_webview));
			// The dialog is not cancelable, so only hideProgress dismisses it.
			owner.progressDialog.setCancelable(false);
			owner.progressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.class.getName());
		}
	}

}

/*
 * Dialog handler for a failed toothbrush request: it ends loading by calling setLoading(false) on
 * the manager's callback.
 */
package com.valtelin.jp.gum.common.auth;

import android.content.DialogInterface;

class ToothbrushErrorListener implements DialogInterface.OnClickListener
{
	final AccountManager manager;
	
	ToothbrushErrorListener(AccountManager accountManager) {
		manager = accountManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		manager.callback.setLoading(false);
	}
}

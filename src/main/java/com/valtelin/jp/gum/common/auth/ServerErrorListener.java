/*
 * Dialog handler for a failed network call: when clicked, it reports ErrorKind.server_error to the
 * AccountManager's callback.
 */
package com.valtelin.jp.gum.common.auth;

import android.content.DialogInterface;

class ServerErrorListener implements DialogInterface.OnClickListener
{
	final AccountManager manager;
	
	ServerErrorListener(AccountManager accountManager) {
		manager = accountManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		manager.callback.onError(ErrorKind.server_error);
	}
}

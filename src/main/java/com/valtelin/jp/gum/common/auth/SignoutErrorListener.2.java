package com.valtelin.jp.gum.common.auth;

import android.content.DialogInterface;

class SignoutErrorListener implements DialogInterface.OnClickListener
{
	final AccountManager manager;
	
	SignoutErrorListener(AccountManager accountManager) {
		manager = accountManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		manager.callback.setLoading(false);
	}
}

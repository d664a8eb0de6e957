/*
 * Dialog handler for the alert fetchData shows when no network is available: it opens TopActivity
 * and finishes the AccountManager's activity, so the request chain never starts.
 */
package com.valtelin.jp.gum.common.auth;

import android.content.DialogInterface;
import android.content.Intent;

import com.valtelin.jp.gum.common.activity.TopActivity;

class OfflineReturnToTopListener implements DialogInterface.OnClickListener
{
	final AccountManager manager;
	
	OfflineReturnToTopListener(AccountManager accountManager) {
		manager = accountManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent verifyIntent = new Intent(manager.activity.getApplicationContext(), TopActivity.class);
		manager.activity.startActivity(verifyIntent);
		manager.activity.finish();
	}
}

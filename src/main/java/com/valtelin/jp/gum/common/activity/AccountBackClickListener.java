/*
 * Closes the account list screen when its back button is tapped, by finishing the activity it
 * holds.
 */
package com.valtelin.jp.gum.common.activity;

import android.view.View;

class AccountBackClickListener implements android.view.View.OnClickListener {
    final AccountListViewActivity activity;

    AccountBackClickListener(AccountListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }


}

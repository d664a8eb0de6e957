/*
 * Redraws the visible rows of the account list, and does nothing while the activity's list view is
 * still null.
 */
package com.valtelin.jp.gum.common.activity;

class AccountListInvalidateRunnable implements Runnable {
    final AccountListViewActivity activity;

    AccountListInvalidateRunnable(AccountListViewActivity accountListViewActivity) {
        activity = accountListViewActivity;
    }

    @Override
    public void run() {
        if (activity.listView != null) {
            activity.listView.invalidateViews();
        }
    }
}

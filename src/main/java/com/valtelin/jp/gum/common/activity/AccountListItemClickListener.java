/*
 * Switches the app to the account tapped in the account list and then starts a new device lookup
 * for it. The tapped user's JSON is saved as the current user, and any open attachment connection
 * is dropped before the activity fetches that user's toothbrush.
 */
package com.valtelin.jp.gum.common.activity;

import android.view.View;
import android.widget.AdapterView;

import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.pojo.user.info.User;

class AccountListItemClickListener implements AdapterView.OnItemClickListener {
    final AccountListViewActivity activity;

    AccountListItemClickListener(AccountListViewActivity accountListViewActivity) {
        activity = accountListViewActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int pos, long id) {
        Logger.logInfo("click acount:" + pos);
        User user = activity.adapter.getUser(pos);
        activity.prefs.put("api_current_user", user.toJson());
        // Clearing device_name makes the next connectAttachment skip the previous account's saved
        // device. It tries the new user's device ids, or a scan, instead.
        activity.prefs.put("device_name", "");
        Logger.logInfo("next user:" + user.name);
        ((GumApplication) activity.getApplication()).disconnectAttachment();
        activity.fetchToothbrush();
    }
}

/*
 * Handles the settings page's close requests. A plain close calls the fragment's BackListener if
 * one is set; closing to a target resets the stored login values and restarts at the top activity.
 */
package com.valtelin.jp.gum.common.dialog;

import android.content.Intent;

import com.valtelin.jp.gum.common.activity.TopActivity;
import com.valtelin.jp.gum.common.auth.PreferenceStore;
import com.valtelin.jp.gum.common.webview.CloseListener;

class SettingsAccountNavListener implements CloseListener {

    final SettingsAccountFragment parent;

    SettingsAccountNavListener(SettingsAccountFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClose() {
        if (parent.listener != null) {
            parent.listener.onBack();
        }
    }

    @Override
    public void onCloseTo(String callback_name) {
        //ログイン情報を消して遷移
        PreferenceStore preference = new PreferenceStore(SettingsAccountFragment.hostActivity.getApplicationContext());
        // Overwrites the stored login entries with the value -1, except the current user, which is
        // set to an empty string.
        preference.put("parent_id", "-1");
        preference.put("address", "-1");
        preference.put("device_name", "-1");
        preference.put("api_current_user", "");
        preference.put("parent_userAccessToken", "-1");

        // The target name travels to the top activity as intent_class_name. The host activity is
        // finished afterwards, which needs the static hostActivity still set.
        Intent intent = new Intent(SettingsAccountFragment.hostActivity, TopActivity.class);
        intent.putExtra("intent_class_name", callback_name);
        parent.startActivity(intent);
        SettingsAccountFragment.hostActivity.finish();

    }

}

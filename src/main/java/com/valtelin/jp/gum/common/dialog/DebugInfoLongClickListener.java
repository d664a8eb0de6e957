/*
 * Builds a multi-line debug report and shows it in an alert with an "ok" button. The report holds
 * the API base URL, fixed version strings, the web base URL, the app version and the stored device
 * name. Returning true consumes the long press.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.PreferenceStore;

class DebugInfoLongClickListener implements View.OnLongClickListener {
    final SettingsVersionFragment fragment;

    DebugInfoLongClickListener(SettingsVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        String msg = "SDK DB BASE URL => " + fragment.apiClient.baseUrl;
        String musicVersion = "16/02/09版";
        msg += ("\nSDK VERSION => リビジョン 1e421ff0de");
        msg += ("\nMUSIC SDK VERSION => " + musicVersion);
        msg += ("\nWEB BASE URL => " + AppUrls.WEB_BASE_URL);
        msg += ("\nAPP VERSION => " +
                AlertUtils.getAppVersion(SettingsVersionFragment.activity.getApplicationContext()));
        // The preference default is "-1", so a missing device name is shown as "not connected".
        // This relies on SettingsVersionFragment's static activity having been set.
        String deviceName = (String) new PreferenceStore(SettingsVersionFragment.activity.getApplicationContext()).get
                ("device_name", "-1");
        if (deviceName.equals("-1")) {
            deviceName = "not connected";
        }
        msg += ("\nDEVICE NAME => " + deviceName);
        AlertUtils.showAlert(SettingsVersionFragment.activity,
                "Debug Info", msg, "ok", null);
        return true;
    }
}

/*
 * Returns the tapped device to the caller of the device list. The device name is saved under
 * device_name, which connectAttachment reads first on its next attempt. The result carries a JSON
 * reply, the callback name and a device_connect flag.
 */
package com.valtelin.jp.gum.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valtelin.jp.gum.common.auth.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceListItemSelectListener implements  AdapterView.OnItemClickListener {
    final DeviceListViewActivity activity;

    DeviceListItemSelectListener(DeviceListViewActivity deviceListViewActivity) {
        activity = deviceListViewActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String name = activity.adapter.getDeviceName(position);
        // The reply has the form {"result":{"errorCode":0,"errorMessage":"","selected":name}}. If
        // a put throws, the stack trace is printed and whatever was already added is still sent.
        JSONObject response = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", 0);
            result.put("errorMessage", "");
            result.put("selected", name);
            response.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceStore prefs = new PreferenceStore(activity.activity.getApplicationContext());
        prefs.put("device_name", name);
        Intent intent = new Intent();
        intent.putExtra("callback", activity.callbackName);
        intent.putExtra("data", response.toString());
        intent.putExtra("device_connect", true);
        // The result code is 0, the value of Activity.RESULT_CANCELED. The caller tells a
        // selection apart by the extras, such as device_connect being true.
        activity.setResult(0, intent);
        activity.finish();
    }
}

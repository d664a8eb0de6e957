/*
 * Holds a per-user enable flag and an hour and minutes pair, stored as one JSON string in
 * PreferenceStore under a key with the user key appended. The constructor loads any saved string,
 * and save replaces the three fields and writes toJson back under the same key. saveLastTime
 * records the current TimeStamp value under a separate per-user key. Defaults are disabled, hour 0
 * and minutes 30.
 */
package com.valtelin.jp.gum.common.stoptoohard;

import android.content.Context;

import com.valtelin.jp.gum.common.auth.AlertUtils;
import com.valtelin.jp.gum.common.auth.PreferenceStore;

import lib.date.time.TimeStamp;

import org.json.JSONException;
import org.json.JSONObject;

public class StopTooHardSettings {


    private final Context context;
    private PreferenceStore prefs;
    private boolean enabled = false;
    private int hour = 0;
    private int minutes = 30;
    private int reservedFirst = 0;
    private int reservedSecond = 0;

    public StopTooHardSettings(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(this.context);
        // The empty-string default marks that nothing was saved, so the field defaults stay.
        String saved = (String) prefs.get("pref_stop_too_hard" + AlertUtils.getUserKey(this.context), "");
        if (!saved.equals("")) {
            load(saved);
        }
    }

    public void saveLastTime() {
        TimeStamp t = new TimeStamp();
        prefs.put("pref_stop_too_hard_last_time" + AlertUtils.getUserKey(context), t.getValue());
    }

    /**
     * Applies each key only if present, so {"hour":2} sets hour to 2 and keeps enabled and
     * minutes. Malformed text throws in the JSONObject constructor before any field changes, so
     * all values stay as they were.
     */
    public void load(String JSONString) {
        try {
            JSONObject settings = new JSONObject(JSONString);
            if (settings.has(StopTooHardSettingKey.is_enable.name())) {
                enabled = settings.optBoolean(StopTooHardSettingKey.is_enable.name());
            }
            if (settings.has(StopTooHardSettingKey.hour.name())) {
                hour = settings.optInt(StopTooHardSettingKey.hour.name());
            }
            if (settings.has(StopTooHardSettingKey.minutes.name())) {
                minutes = settings.optInt(StopTooHardSettingKey.minutes.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are updated first so that toJson writes the new values.
     */
    public void save(boolean isEnable, int hour, int minutes) {
        this.enabled = isEnable;
        this.hour = hour;
        this.minutes = minutes;
        prefs.put("pref_stop_too_hard" + AlertUtils.getUserKey(context), this.toJson());
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Produces text such as {"is_enable":true,"hour":1,"minutes":30}, which load reads back;
     * JSONObject does not fix the key order.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StopTooHardSettingKey.is_enable.name(), enabled);
            json.put(StopTooHardSettingKey.hour.name(), hour);
            json.put(StopTooHardSettingKey.minutes.name(), minutes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json.toString();
    }

}

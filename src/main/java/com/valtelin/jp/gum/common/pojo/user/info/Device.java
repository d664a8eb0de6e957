package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bluetooth ID
 */
public class Device implements Parcelable {

    // bluetoothId
    public String bluetoothId;

    public Device() {}

    protected Device(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(DeviceKey.bluetoothId.name(), bluetoothId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(DeviceKey.bluetoothId.name())) {
                bluetoothId = o.optString(DeviceKey.bluetoothId.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new DeviceCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}

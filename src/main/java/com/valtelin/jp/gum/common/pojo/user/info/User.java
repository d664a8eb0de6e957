package com.valtelin.jp.gum.common.pojo.user.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【オブジェクト】
 *  - icon
 *  - exchange_at
 *  - id__user
 *  - devices
 *  - families
 *  - name
 */
public class User implements Parcelable {

    // icon
    public String icon;
    // exchangeAt
    public String exchangeAt;
    // idUser
    public int idUser;
    // devices
    public ArrayList<Device> devices = new ArrayList<>();
    // families
    public ArrayList<User> families = new ArrayList<>();
    // name
    public String name;

    public User() {}

    protected User(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(UserKey.name.name(), name);
            o.put(UserKey.icon.name(), icon);
            o.put(UserKey.exchange_at.name(), exchangeAt);
            o.put(UserKey.id__user.name(), idUser);

            JSONArray deviceArray = new JSONArray();
            for (Device device : devices)
                deviceArray.put(new JSONObject(device.toJson()));
            o.put(UserKey.devices.name(), deviceArray);

            JSONArray familyArray = new JSONArray();
            for (User family : families)
                familyArray.put(new JSONObject(family.toJson()));
            o.put(UserKey.families.name(), familyArray);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(UserKey.name.name())) {
                name = o.optString(UserKey.name.name());
            }
            if (o.has(UserKey.icon.name())) {
                icon = o.optString(UserKey.icon.name());
            }
            if (o.has(UserKey.exchange_at.name())) {
                exchangeAt = o.optString(UserKey.exchange_at.name());
            }
            if (o.has(UserKey.id__user.name())) {
                idUser = o.optInt(UserKey.id__user.name());
            }
            if (o.optJSONArray(UserKey.devices.name()) != null) {
                JSONArray deviceArray = o.optJSONArray(UserKey.devices.name());
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject deviceJson = deviceArray.optJSONObject(i);
                    if (deviceJson == null) {
                        continue;
                    }
                    Device device = new Device();
                    device.fromJson(deviceJson.toString());
                    devices.add(device);
                }
            }
            if (o.optJSONArray(UserKey.families.name()) != null) {
                JSONArray familyArray = o.optJSONArray(UserKey.families.name());
                for (int i = 0; i < familyArray.length(); i++) {
                    JSONObject familyJson = familyArray.optJSONObject(i);
                    if (familyJson == null) {
                        continue;
                    }
                    User family = new User();
                    family.fromJson(familyJson.toString());
                    families.add(family);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * idUser を文字列で返す。
     * 未設定の場合は null が返る。
     */
    public String getIdUserString() {
        return idUser == 0 ? null : String.valueOf(idUser);
    }

    public static final Creator CREATOR = new UserCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}

package com.valtelin.jp.gum.common.pojo.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheck implements Parcelable {

    // result_code
    public int resultCode;
    // endpoint
    public String endpoint;
    // is_newest
    public int isNewest;
    // error_id
    public String errorId;
    // url
    public String url;

    public VersionCheck() {}

    protected VersionCheck(Parcel in) {
        fromJson(in.readString());
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(VersionCheckKey.result_code.name(), resultCode);
            o.put(VersionCheckKey.endpoint.name(), endpoint);
            o.put(VersionCheckKey.is_newest.name(), isNewest);
            o.put(VersionCheckKey.error_id.name(), errorId);
            o.put(VersionCheckKey.url.name(), url);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has(VersionCheckKey.result_code.name())) {
                resultCode = o.optInt(VersionCheckKey.result_code.name());
            }
            if (o.has(VersionCheckKey.endpoint.name())) {
                endpoint = o.optString(VersionCheckKey.endpoint.name());
            }
            if (o.has(VersionCheckKey.is_newest.name())) {
                isNewest = o.optInt(VersionCheckKey.is_newest.name());
            }
            if (o.has(VersionCheckKey.error_id.name())) {
                errorId = o.optString(VersionCheckKey.error_id.name());
            }
            if (o.has(VersionCheckKey.url.name())) {
                url = o.optString(VersionCheckKey.url.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator CREATOR = new VersionCheckCreator();

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
